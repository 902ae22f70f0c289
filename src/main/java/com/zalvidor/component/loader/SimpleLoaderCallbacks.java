package com.zalvidor.component.loader;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * LoaderCallbacks for which a loader reset needs no action.
 */
public abstract class SimpleLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<D> {

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }
}
