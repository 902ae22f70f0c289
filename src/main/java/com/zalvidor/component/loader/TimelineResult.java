/*
 * A LoadResult holding an IList. The copy constructor copies the exception and data but not the
 * tag.
 */
package com.zalvidor.component.loader;

import com.zalvidor.util.IList;

/**
 * The loading result.
 */
public class TimelineResult<E> extends LoadResult<IList<E>> {

    public TimelineResult() {
        super();
    }

    public TimelineResult(TimelineResult<E> other) {
        exception = other.exception;
        data = other.data;
    }
}
