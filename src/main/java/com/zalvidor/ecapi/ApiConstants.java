package com.zalvidor.ecapi;

/**
 * Server addresses, all from the system property zalvidor.server; each ends with '/'.
 */
public final class ApiConstants {

    /**
     * Read once when the class loads. The default applies when the property is unset, and a value
     * without a trailing '/' gets one appended.
     */
    public static final String SERVER = withSlash(System.getProperty("zalvidor.server", "http://127.0.0.1:8080/"));

    /**
     * Same address as SERVER.
     */
    public static final String WEB_SERVER = SERVER;

    private ApiConstants() {
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
