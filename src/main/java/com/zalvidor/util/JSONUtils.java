/*
 * Converts between JSON and Java objects with a default-configured Gson, routing each call through
 * NBSGsonInstrumentation; a new Gson is created on every call, so no state is shared between
 * calls.
 */
package com.zalvidor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;

public class JSONUtils {

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();

        return builder
                .create();
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, java.lang.reflect.Type typeOfT) {
        Gson gson = createGson();
        return (T) NBSGsonInstrumentation.fromJson(gson, json, typeOfT);
    }

    /**
     * Same as fromJson, but any exception is printed and null returned, so null means either a
     * failure or JSON that decodes to null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJsonNoThrow(String json, java.lang.reflect.Type typeOfT) {
        T t = null;
        try {
            t = fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> String toJson(T src) {
        Gson gson = createGson();
        return NBSGsonInstrumentation.toJson(gson, src);
    }

    public static <T> String toJson(T src, java.lang.reflect.Type typeOfSrc) {
        Gson gson = createGson();
        return NBSGsonInstrumentation.toJson(gson, src, typeOfSrc);
    }
}
