/*
 * Adds page-number tracking to the timeline fragment base. Before a load-more, the next page
 * number is read from a per-timeline page provider and carried in the loader args bundle, then set
 * on the loader as it is created. When any load succeeds, the provider's page counter is advanced
 * and the items are appended; a refresh first clears the provider's data and cursor.
 */
package com.zalvidor.component.fragment;

import android.os.Bundle;

import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.loader.IPageProvider;
import com.zalvidor.component.loader.TimelineResult;
import com.zalvidor.util.IList;

import java.util.List;

public abstract class AbstractPagingFragment<E, D, L extends IPageProvider<List<E>>>
        extends AbstractTimelineFragmentBase<E, D, AbstractOnePageLoader<E>> {

    private static final String TAG = "AbstractPagingFragment";
    /**
     * Bundle key that carries the page number from the args step to the loader-preparation step.
     */
    private static final String LOADER_ARG_NEXT_PAGE = "apf.next_page";

    @Override
    protected Bundle onPrepareTimelineLoaderArgs(int timelineId, int action, Bundle params) {
        params = super.onPrepareTimelineLoaderArgs(timelineId, action, params);
        if (action == ACTION_LOAD_MORE) {
            if (params == null) {
                params = new Bundle();
            }
            params.putInt(LOADER_ARG_NEXT_PAGE, getNextPage(timelineId));
        }
        return params;
    }

    @Override
    protected void onPrepareTimelineLoader(int timelineId, int action, AbstractOnePageLoader<E> loader, Bundle args) {
        super.onPrepareTimelineLoader(timelineId, action, loader, args);
        if (loader != null && args != null) {
            if (action == ACTION_LOAD_MORE) {
                // A missing key yields 0, the same value getNextPage returns when no provider
                // exists.
                int nextPage = args.getInt(LOADER_ARG_NEXT_PAGE, 0);
                loader.setNextPage(nextPage);
            }
        }
    }

    @Override
    protected void onTimelineLoadFinished(int timelineId, int action, TimelineResult<E> result) {
        super.onTimelineLoadFinished(timelineId, action, result);
        L provider = getPageProvider(timelineId);
        if (provider != null) {
            if (result.isOK()) {
                if (action == ACTION_REFRESH) {
                    provider.clearData();
                    provider.resetCursor();
                }
                // The counter only moves on success, so a failed load-more asks for the same page
                // again; e.g. a provider at 3 requests page 3, then moves to 4 once that page
                // arrives.
                final int lastNextPage = provider.getNextPage();
                provider.setNextPage(lastNextPage + 1);
                IList<E> elist = result.data;
                List<E> dataList = elist != null ? elist.getList() : null;
                provider.appendData(dataList);
            }
        }
    }

    /**
     * Returns null here, so unless a subclass overrides it no paging state is kept and every
     * load-more requests page 0.
     */
    public L getPageProvider(int timeline) {
        return null;
    }

    public int getNextPage(int index) {
        L provider = getPageProvider(index);
        return provider != null ? provider.getNextPage() : 0;
    }
}
