/*
 * UI listener that stores a parent category id given at construction.
 */
package com.zalvidor.activity.category;

import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.UIListener;

/**
 * 记录所请求二级分类的父分类ID。
 */
public abstract class CategoryListener extends UIListener {
    public String parentID;

    public CategoryListener(String id) {
        parentID = id;
    }

    /**
     * Errors are ignored here unless a subclass overrides this.
     */
    @Override
    protected void onUIException(RestException e) {

    }
}
