/*
 * A model with one field, defaultValue, that carries the default post text a page supplies.
 */
package com.zalvidor.javascript.model;

/**
 * 网页发帖的默认内容
 */
public class JSContent {
    public String defaultValue;
}
