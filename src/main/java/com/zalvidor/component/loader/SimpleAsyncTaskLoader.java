package com.zalvidor.component.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalvidor.component.bus.BusProvider;

/**
 * An AsyncTaskLoader that keeps its last result in {@link #mData}, delivers it again on start and
 * loads when it has none or its content changed.
 */
public abstract class SimpleAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    protected D mData;

    public SimpleAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // A result arriving after reset is dropped, not cached.
        if (isReset()) {
            return;
        }
        // Cached even while stopped, so the next start delivers it at once.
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
        // Reloads when content changed while stopped or nothing is cached. Any cached data has
        // already been delivered meanwhile.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels a running load before the cache is cleared.
        onStopLoading();
        mData = null;
    }

    /**
     * Posts the event on the bus from the main thread.
     */
    protected void postBusEvent(Object event) {
        BusProvider.postOnUiThread(event);
    }
}
