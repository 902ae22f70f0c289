package com.zalvidor.activity.portion.address.model;

import java.util.List;

/**
 * Cities of one province; prov is the province name, filled in by the adapter.
 */
public class DictionaryCity {
    /**
     * info holds the cities of the one province.
     */
    public List<DictionCity> info;

    /**
     * parent is the code of the entry one level up.
     */
    public static class DictionCity implements Wrapper {
        public String code;
        public String text;
        public String parent;
        public String prov;

        @Override
        public int getLevel() {
            // The level tells the picker which step of the dictionary this entry belongs to.
            return LEVEL_CITY;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getHelp() {
            // The help value is the parent code, which links a city to its province.
            return parent;
        }
    }
}
