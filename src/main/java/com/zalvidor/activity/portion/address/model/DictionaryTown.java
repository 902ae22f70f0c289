package com.zalvidor.activity.portion.address.model;

import java.util.List;

/**
 * Towns (districts) of one city.
 */
public class DictionaryTown {
    /**
     * info holds the towns of the one city.
     */
    public List<DictionTown> info;

    /**
     * parent is the code of the entry one level up.
     */
    public static class DictionTown implements Wrapper {
        public String code;
        public String text;
        public String parent;

        @Override
        public int getLevel() {
            // Towns are the step below cities.
            return LEVEL_TOWN;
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
            // The help value is the parent code, which links a town to its city.
            return parent;
        }
    }
}
