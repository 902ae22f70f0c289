/*
 * Plain data holders for an address list reply. The reply carries a list of UserAddress records
 * made of string fields. The inline comments show that the field names follow the JSON keys.
 */
package com.zalvidor.activity.portion.address.model;

import java.util.List;

public class AddressConfirm {
    public List<UserAddress> Address;//"Address": []

    public static class UserAddress {
        public String addrnumber;
        public String adr_kind;
        public String name;
        public String city;
        public String area;
        public String street;
        public String mobile;
        public String tel;
        public String province;
        public String town;
        public String zone1;//"zone1": "CN",
        public String zone2;
        public String zone3;
        public String transpzone;
    }
}
