package com.zalvidor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loaders deliver as a fresh instance on every change.
 */
public class WrapperList<E> extends ArrayList<E> {

    public WrapperList() {
    }

    /**
     * Copies the elements; later changes to list are not seen here.
     */
    public WrapperList(List<E> list) {
        super(list);
    }
}
