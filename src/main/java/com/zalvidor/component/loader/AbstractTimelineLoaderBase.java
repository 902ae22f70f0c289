/*
 * Background loader for one page of a list. timeline() supplies the items, and loadInBackground
 * wraps them in a TimelineResult or stores a ZalvidorException with null data. complete() then
 * judges from the cached result whether more pages remain, comparing its size with the page count,
 * which is 8 unless changed.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.util.IList;
import com.zalvidor.util.ListUtils;

import java.util.List;

/**
 * @project Paging a page by count, the base class.
 */
public abstract class AbstractTimelineLoaderBase<E> extends AbstractAsyncLoaderBase<TimelineResult<E>> {

    private static final String TAG = "AbstractTimelineLoaderBase";

    private int mPageCount = 8;

    public AbstractTimelineLoaderBase(Context context) {
        this(context, null);
    }

    public AbstractTimelineLoaderBase(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    public TimelineResult<E> loadInBackground() {
        TimelineResult<E> result = new TimelineResult<E>();

        try {
            result.data = timeline();
        } catch (ZalvidorException e) {
            e.printStackTrace();
            result.exception = e;
            result.data = null;
        }

        return result;
    }

    protected abstract IList<E> timeline() throws ZalvidorException;

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int count) {
        mPageCount = count;
    }

    /**
     * Returns true when no further page is expected: data is null, the list is empty, or it holds
     * fewer items than mPageCount. With a page count of 8, 5 items give true and 8 give false. It
     * reads mData, so a result must already be cached.
     */
    public boolean complete() {
        // result.data == null
        if (mData.data == null) {
            return true;
        }

        List<E> list = mData.data.getList();

        // result's empty
        if (ListUtils.isEmpty(list)) {
            return true;
        }

        // result's size small then pageCount
        if (list.size() < mPageCount) {
            return true;
        }

        // default incomplete.
        return false;
    }
}
