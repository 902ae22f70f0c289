package com.zalvidor.component.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zalvidor.component.loader.AbstractTimelineLoaderBase;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.loader.TimelineResult;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.ErrorCode;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.LoadingTip;

import java.util.List;

/**
 * A base implementation for timeline fragment. The fragment support multiple timelines. Each timeline has
 * two loader actions: refresh action and loadmore action. If there is no loader in the state of running,
 * onCreateTimelineLoaderArgs, onCreateTimelineLoader, onTimelineLoadFinished will be called and pass along with the
 * timelineId and action. The implementation may: (1)prepare for the creation of the
 * loader, creating the Bundle instance and passing necessary data into it. (2)from the
 * timelineId and action indicator, create the corresponding loader with the necessary data from the Bundle instance.
 * (3)handle loaded data.
 * The loader id is computed as (action - timelineId * 2).
 *
 * @param <E> item entity
 * @param <D> data entity
 */
public abstract class AbstractTimelineFragmentBase<E, D, L extends AbstractTimelineLoaderBase<E>> extends ListFragment {

    private static final String TAG = "AbstractTimelineFragment";

    public static final int ACTION_REFRESH = -1;
    public static final int ACTION_LOAD_MORE = -2;

    public final static int LOADER_FIRST = 0;

    private int mTimelineId = 0;

    private Runnable mListViewLayoutPostRunnable;

    public void setTimelineId(int timelineId) {
        mTimelineId = timelineId;
    }

    public int getTimelineId() {
        return mTimelineId;
    }

    /**
     * Get loader id from timelineId and action type.
     * we ensure that different action type has unique loader id even if they are in the same timeline
     * @param timelineId id of different timeline in the same ui.
     * @param action action type of loader, ACTION_REFRESH or ACTION_LOAD_MORE
     */
    protected int getLoaderId(int timelineId, int action) {
        // Both actions are negative, so ids stay unique and never overlap the non-negative ids
        // from LOADER_FIRST. For example, timeline 0 uses -1 and -2, and timeline 1 uses -3 and
        // -4.
        return action - (timelineId * 2);
    }

    /**
     * Refresh is refused while a refresh loader still exists. Each loader is destroyed after its
     * result is handled, so an existing loader means one is still in flight.
     */
    protected boolean canRefresh() {
        int loaderId = getLoaderId(mTimelineId, ACTION_REFRESH);
        Loader<?> loader = getLoaderManager().getLoader(loaderId);
        if (loader != null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (canRefresh()) {
            startActionLoader(mTimelineId, ACTION_REFRESH);
        }
    }

    /**
     * Start the loader with action @action on timeline @timeline_id.
     *
     * @param timeline_id id of different timeline in the same ui.
     * @param action      Loader action, ACTION_REFRESH or ACTION_LOAD_MORE
     */
    private void startActionLoader(int timeline_id, int action) {
        int loaderId = getLoaderId(timeline_id, action);
        // The subclass creates the args first and the prepare hook then adds to them; the paging
        // subclass adds its page number at this step.
        Bundle args = onCreateTimelineLoaderArgs(timeline_id, action);
        args = onPrepareTimelineLoaderArgs(timeline_id, action, args);
        LoaderManager.LoaderCallbacks<TimelineResult<E>> callbacks = new MyLoaderCallbacks(timeline_id, action);
        // initLoader reuses an existing loader with the same id. The canRefresh and canLoadMore
        // checks keep a stale loader from being reused.
        getLoaderManager().initLoader(loaderId, args, callbacks);
    }

    protected boolean canLoadMore() {
        int loaderId = getLoaderId(mTimelineId, ACTION_LOAD_MORE);
        Loader<?> loader = getLoaderManager().getLoader(loaderId);
        if (loader != null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (canLoadMore()) {
            startActionLoader(mTimelineId, ACTION_LOAD_MORE);
        }
    }

    /**
     * Create the arguments of loader.
     *
     * @param timelineId id of different timeline in the same ui.
     * @param action     action type of loader, ACTION_REFRESH or ACTION_LOAD_MORE
     */
    protected Bundle onCreateTimelineLoaderArgs(int timelineId, int action) {
        return null;
    }

    /**
     * Prepare the arguments of loader
     *
     * @param timelineId id of different timeline in the same ui.
     * @param action     action type of loader, ACTION_REFRESH or ACTION_LOAD_MORE
     * @param args       the arguments of created loader
     */
    protected Bundle onPrepareTimelineLoaderArgs(int timelineId, int action, Bundle args) {
        return args;
    }

    /**
     * Create direct loader
     *
     * @param timelineId id of different timelines in the same ui.
     * @param action     action type of loaders, ACTION_REFRESH or ACTION_LOAD_MORE
     * @param args       arguments of created loader
     * @return Timeline loader
     */
    protected L onCreateTimelineLoader(int timelineId, int action, Bundle args) {
        return null;
    }

    /**
     * Prepare the timeline loader before starting it.
     *
     * @param timelineId id of different timelines in the same ui.
     * @param action     action type of loaders, ACTION_REFRESH or ACTION_LOAD_MORE
     * @param args       args bundler of the loader
     * @param loader     the prepared loader
     */
    protected void onPrepareTimelineLoader(int timelineId, int action, L loader, Bundle args) {
    }

    private void handleTimelineResult(int timelineId, int action, int loaderId, TimelineResult<E> data) {
        switch (action) {
            case ACTION_LOAD_MORE:
                if (data.isOK()) {
                    boolean finished = isTimelineFinished(timelineId, action, data);
                    setTimelineFinished(timelineId, finished);
                } else {
                    // A failed load-more turns off auto-loading so that scrolling does not retry
                    // in a loop.
                    setAutoLoadEnabled(false);
                }
                break;
            case ACTION_REFRESH:
                setRefreshing(false);
                if (data.isOK()) {
                    final int loadMoreLoaderId = getLoaderId(timelineId, ACTION_LOAD_MORE);
                    // A load-more still running against the old data is dropped after a successful
                    // refresh, so its page cannot be appended after the new first page.
                    getLoaderManager().destroyLoader(loadMoreLoaderId);
                    if (isLoadEnabled()) {
                        resetLoadState();
                        boolean finished = isTimelineFinished(timelineId, action, data);
                        setTimelineFinished(timelineId, finished);
                    }
                }
                break;
        }
        // The subclass handler runs before the loader is destroyed, because getPageCountOfLoader
        // looks up the live loader to read its page count.
        onTimelineLoadFinished(timelineId, action, data);
        getLoaderManager().destroyLoader(loaderId);

        //Update loading tip state.
        updateLoadingState(data);
    }

    protected void updateLoadingState(LoadResult<?> data) {
        // States passed to setLoadingState: STATE_LOADING (set in onCreateLoader), STATE_EMPTY
        // when done, STATE_FAILED on error.
        int state = LoadingTip.STATE_EMPTY;
        ZalvidorException ex = data.exception;
        // A network-unavailable error switches the tip to the error state
        if (!data.isOK() && ex.getErrorCode() == ErrorCode.NETWORK_UNAVAILABLE) {
            state = LoadingTip.STATE_FAILED;
        }
        getDefaultEmptyView().setLoadingState(state);
    }

    /**
     * Check timeline loadfinished
     *
     * @param timelineId id of different timeline in the same interface.
     * @param action     action type of loader, ACTION_REFRESH or ACTION_LOAD_MORE
     * @return true if timeline load finished
     */
    protected boolean isTimelineFinished(int timelineId, int action, TimelineResult<E> data) {
        // A null or empty page counts as finished. Otherwise a page shorter than the page size
        // ends the timeline. For example, 5 items with a page count of 8 is finished, while 8
        // items is not.
        boolean isFinished = true;
        if (data.data != null) {
            List<E> list = data.data.getList();
            if (!ListUtils.isEmpty(list)) {
                int pcount = getPageCountOfLoader(timelineId, action);
                isFinished = list.size() < pcount;
            }
        }
        return isFinished;
    }

    private int getPageCountOfLoader(int timelineId, int action) {
        int loaderId = getLoaderId(timelineId, action);
        Loader<?> loader = getLoaderManager().getLoader(loaderId);
        if (loader instanceof AbstractTimelineLoaderBase) {
            return ((AbstractTimelineLoaderBase<?>) loader).getPageCount();
        }
        //Return default page size of timeline loader if there are no running load actions.
        return 8;
    }

    /**
     * Called when timeline loaded result delivered.
     *
     * @param timelineId id of different timelines in the same ui.
     * @param action     action type of loaders, ACTION_REFRESH or ACTION_LOAD_MORE
     * @param data       data loaded by loader
     */
    protected void onTimelineLoadFinished(int timelineId, int action, TimelineResult<E> data) {
    }

    /**
     * Timeline data have changed
     *
     * @param timelineId id of different timelines in the same ui.
     * @param data       cooked timeline data
     */
    protected void onTimelineChanged(int timelineId, D data) {
        if (isLoadEnabled()) {
            if (isTimelineFinished(timelineId)) {
                setLoadCompleted(true);
            } else {
                if (!isTimelineDataEmpty(data)) {
                    // The runnable is posted after the list has laid out the new data, so
                    // loadMoreIfNeeded sees the updated size. Removing it first keeps only one
                    // pending post.
                    removeListViewLayoutPostRunnable();
                    ensureListViewLayoutPostRunnable();
                    getListView().post(mListViewLayoutPostRunnable);
                }
            }
        }
    }

    private void removeListViewLayoutPostRunnable() {
        if (mListViewLayoutPostRunnable != null) {
            getListView().removeCallbacks(mListViewLayoutPostRunnable);
        }
    }

    private void ensureListViewLayoutPostRunnable() {
        if (mListViewLayoutPostRunnable == null) {
            mListViewLayoutPostRunnable = new Runnable() {

                @Override
                public void run() {
                    loadMoreIfNeeded();
                }
            };
        }
    }

    protected abstract boolean isTimelineDataEmpty(D data);

    protected void onTimelineReset(int timelineId) {
    }

    public void setTimelineFinished(int timelineid, boolean completed) {
        setLoadCompleted(completed);
    }

    public abstract boolean isTimelineEmpty(int timelineId);

    public abstract boolean isTimelineFinished(int timelineid);

    private class MyLoaderCallbacks extends SimpleLoaderCallbacks<TimelineResult<E>> {
        private final int mTimelineId;
        private final int mAction;

        public MyLoaderCallbacks(int timelineId, int action) {
            mTimelineId = timelineId;
            mAction = action;
        }

        @Override
        public Loader<TimelineResult<E>> onCreateLoader(int id, Bundle args) {
            // The empty view goes into the loading state each time a new loader is created.
            getDefaultEmptyView().setLoadingState(LoadingTip.STATE_LOADING);
            L loader = onCreateTimelineLoader(mTimelineId, mAction, args);
            onPrepareTimelineLoader(mTimelineId, mAction, loader, args);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TimelineResult<E>> loader, TimelineResult<E> data) {
            handleTimelineResult(mTimelineId, mAction, loader.getId(), data);
        }

    }

    @Override
    public void onDestroyView() {
        // The pending runnable is removed before the view goes away so it never runs against a
        // destroyed list.
        removeListViewLayoutPostRunnable();
        super.onDestroyView();
    }
}
