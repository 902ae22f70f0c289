/*
 * Read and write access to a since-id and max-id bound pair.
 */
package com.zalvidor.component.loader;

public interface ITimelineCursor {

    long getSinceId();

    void setSinceId(long sinceId);

    long getMaxId();

    void setMaxId(long maxId);
}
