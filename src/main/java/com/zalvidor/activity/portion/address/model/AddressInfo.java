/*
 * Holds a province, a city and a town, each as a code paired with its display name.
 */
package com.zalvidor.activity.portion.address.model;

public class AddressInfo {
    public String code_city;
    public String code_prov;
    public String code_town;
    public String name_city;
    public String name_prov;
    public String name_town;
}
