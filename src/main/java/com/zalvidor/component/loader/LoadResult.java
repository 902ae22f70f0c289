package com.zalvidor.component.loader;

import com.zalvidor.exception.ZalvidorException;

/**
 * @project 加载结果
 */
public class LoadResult<T> {

    public ZalvidorException exception;
    public T data;
    public Object tag;

    /**
     * Checks if is ok.
     *
     * @return true, if is ok
     */
    public boolean isOK() {
        // Only the exception is checked, so the data may still be null when this returns true.
        return exception == null;
    }

}
