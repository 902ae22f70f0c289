/*
 * Name/value string pair, used for example as a goods attribute entry.
 */
package com.zalvidor.model.common;

public class KeyValue {

    @SuppressWarnings("unused")
    private static final String TAG = "KeyValue";

    public String Name;
    public String Value;
}
