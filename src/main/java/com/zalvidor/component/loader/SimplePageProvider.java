/*
 * Holds page data that callers append to and pushes each change out as a new loader result; it
 * fetches nothing itself. appendData adds items to the cached WrapperList and delivers a newly
 * built WrapperList, not the cached object. onReset clears both the data and the page cursor. The
 * finished flag is set only by callers through setFinished.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.WrapperList;

import java.util.List;

/**
 * @project 向UI提供分页显示数据，强制显示最新的数据，而不是cursor所对应的数据。
 */
public class SimplePageProvider<E> extends AbstractLoaderBase<WrapperList<E>> implements IPageProvider<List<E>> {

    private static final String TAG = "SimplePageDataProvider";

    private int mNextPage = 0;
    private boolean mFinished = false;

    public SimplePageProvider(Context context) {
        this(context, null);
    }

    public SimplePageProvider(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    /**
     * Empty, so a forced load never replaces the accumulated data.
     */
    @Override
    protected void onForceLoad() {
        // NONE
    }

    @Override
    public void appendData(List<E> data) {
        WrapperList<E> oldData = mData;

        // A null or empty batch adds nothing but still redelivers the current data. If no data
        // exists yet, an empty list is delivered.
        if (!ListUtils.isEmpty(data)) {
            if (oldData == null) {
                oldData = new WrapperList<E>();
            }
            oldData.addAll(data);
        }

        // deliverResult
        forceDeliverResult(oldData);
    }

    private void forceDeliverResult(WrapperList<E> data) {
        WrapperList<E> list = null;

        if (data != null) {
            // A new WrapperList object is built from the current data on every delivery.
            list = new WrapperList<E>(data);
        } else {
            list = new WrapperList<E>();
        }

        deliverResult(list);
    }

    public void redeliverResult() {
        forceDeliverResult(mData);
    }

    @Override
    protected void onReset() {
        super.onReset();
        clearData();
        resetCursor();
    }

    @Override
    public void clearData() {
        List<E> tdata = mData;
        mData = null;

        if (tdata != null) {
            tdata.clear();
        }
    }

    @Override
    public void resetCursor() {
        // Only the page cursor goes back to 0; mFinished keeps its value.
        mNextPage = 0;
    }

    @Override
    public boolean isEmpty() {
        return ListUtils.isEmpty(mData);
    }

    @Override
    public int getNextPage() {
        return mNextPage;
    }

    @Override
    public void setNextPage(int nextPage) {
        mNextPage = nextPage;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }
}
