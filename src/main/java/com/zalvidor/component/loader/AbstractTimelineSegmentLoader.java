/*
 * Timeline loader that also stores a since-id and max-id pair through ITimelineCursor. Both start
 * at 0, and the loader only holds them; it never changes them itself.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;

/**
 * @project Paging a segment by the cursor, the base class.
 */
public abstract class AbstractTimelineSegmentLoader<E> extends AbstractTimelineLoaderBase<E> implements ITimelineCursor {

    private static final String TAG = "AbstractTimelineLoader";

    private long mSinceId = 0;
    private long mMaxId = 0;

    public AbstractTimelineSegmentLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    public long getSinceId() {
        return mSinceId;
    }

    @Override
    public void setSinceId(long sinceId) {
        mSinceId = sinceId;
    }

    @Override
    public long getMaxId() {
        return mMaxId;
    }

    @Override
    public void setMaxId(long maxId) {
        mMaxId = maxId;
    }
}
