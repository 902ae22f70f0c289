package com.zalvidor.component.loader;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * A Loader whose data is pushed in by its subclass; it keeps the last result in {@link #mData}
 * and delivers it again on start.
 */
public abstract class SimpleLoader<D> extends Loader<D> {

    protected D mData;

    public SimpleLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            // On a plain Loader this calls onForceLoad, which the subclass implements to fetch and
            // call deliverResult.
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // mData is kept here, so a later start delivers the old result before loading again.
        stopLoading();
    }
}
