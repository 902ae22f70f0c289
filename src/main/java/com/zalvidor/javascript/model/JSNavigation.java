/*
 * Holds one navigation result string, which the constructor sets from its path argument.
 */
package com.zalvidor.javascript.model;

import android.app.Activity;

/**
 * 返回给网页 onPostBack 的导航结果，如 "Login"、"NOLogin"、"CreateBlog"
 */
public class JSNavigation {

    public String path;

    public JSNavigation(Activity activity, String path) {
        this.path = path;
    }
}
