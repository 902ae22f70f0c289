/*
 * Loads one object in the background and wraps it in a LoadResult with an optional tag computed
 * from it. A ZalvidorException from singleObject() or onCreateLoadTag() is caught and stored in
 * the result with data and tag cleared, so callers test isOK() instead of catching.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.exception.ZalvidorException;

/**
 * @project The loader base class.
 */
public abstract class AbstractSingleObjectLoader<E> extends AbstractAsyncLoaderBase<LoadResult<E>> {

    /**
     * The tag.
     */
    private static final String TAG = "AbstractSingleObjectLoader";

    /**
     * Instantiates a new abstract simple loader.
     *
     * @param context
     *            the context
     * @param accessToken
     *            the access token
     */
    public AbstractSingleObjectLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    public LoadResult<E> loadInBackground() {
        LoadResult<E> obj = new LoadResult<E>();

        try {
            E data = singleObject();
            Object tag = onCreateLoadTag(data);
            obj.data = data;
            obj.tag = tag;
        } catch (ZalvidorException e) {
            e.printStackTrace();
            obj.exception = e;
            obj.data = null;
            obj.tag = null;
        }

        return obj;
    }

    protected abstract E singleObject() throws ZalvidorException;

    /**
     * The default returns null, so the tag stays null unless a subclass overrides this.
     */
    protected Object onCreateLoadTag(E obj) throws ZalvidorException {
        return null;
    }

    @Override
    public void deliverResult(LoadResult<E> newData) {
        super.deliverResult(newData);

        // The exception is cleared on the delivered object only after it has been passed on.
        if (newData.exception != null) {
            newData.exception = null;
        }
    }

    /**
     * 重新投递数据(用于刷新数据)
     */
    public void redeliverResult() {
        // Builds a new result from the cached mData, copying data and exception but not the tag,
        // and delivers it again. Nothing happens before a first result is cached.
        if (mData != null) {
            LoadResult<E> newData = new LoadResult<E>();
            newData.data = mData.data;
            newData.exception = mData.exception;
            deliverResult(newData);
        }
    }

}
