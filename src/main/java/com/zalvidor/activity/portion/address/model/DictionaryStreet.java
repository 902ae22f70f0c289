/*
 * Holds a list of street entries, each pairing a code with its display text.
 */
package com.zalvidor.activity.portion.address.model;

import java.util.List;

public class DictionaryStreet {
    public List<DictionStreet> info;

    public static class DictionStreet {
        public String code;
        public String text;
    }
}
