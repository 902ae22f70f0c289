/*
 * A page cursor plus operations to append, clear and query the accumulated page data.
 */
package com.zalvidor.component.loader;

/**
 * The pager provider interface.
 */
public interface IPageProvider<D> extends IPageCursor {

    void appendData(D data);

    void clearData();

    void resetCursor();

    boolean isEmpty();

    boolean isFinished();
}
