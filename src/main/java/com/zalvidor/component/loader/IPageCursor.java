/*
 * Read and write access to an integer next-page cursor.
 */
package com.zalvidor.component.loader;

public interface IPageCursor {

    int getNextPage();

    void setNextPage(int nextPage);
}
