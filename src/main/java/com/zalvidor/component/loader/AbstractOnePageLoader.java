/*
 * Timeline loader that also keeps an integer page cursor, starting at 0, which callers set and
 * read through IPageCursor; the loader never changes it itself.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;

/**
 * @project Paging a page by cursor.
 */
public abstract class AbstractOnePageLoader<E> extends AbstractTimelineLoaderBase<E> implements IPageCursor {

    private static final String TAG = "AbstractPageLoader";

    private int mNextPage = 0;

    public AbstractOnePageLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    public int getNextPage() {
        return mNextPage;
    }

    @Override
    public void setNextPage(int cursor) {
        mNextPage = cursor;
    }
}
