package com.zalvidor.component.loader;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * LoaderCallbacks whose finish and reset need no action unless overridden.
 */
public abstract class SimpleLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<D> {

    /**
     * Subclasses supply onCreateLoader and override these only when they act on results or reset.
     */
    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }
}
