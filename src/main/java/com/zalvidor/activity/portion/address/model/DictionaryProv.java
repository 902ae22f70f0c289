package com.zalvidor.activity.portion.address.model;

import java.util.List;

/**
 * Provinces, the top level of the region dictionary.
 */
public class DictionaryProv {
    /**
     * info is the full list of provinces.
     */
    public List<DictionProv> info;

    /**
     * parent is the code of the entry one level up.
     */
    public static class DictionProv implements Wrapper {
        public String code;
        public String text;
        public String parent;

        @Override
        public int getLevel() {
            // Provinces are the first step of the picker.
            return LEVEL_PROV;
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
            // The help value is the parent code as the data carries it.
            return parent;
        }
    }
}
