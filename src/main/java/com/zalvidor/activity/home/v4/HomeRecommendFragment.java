/*
 * Shows a paged, pull-to-refresh list of recommended goods, two per row, under a header that hosts
 * several child fragments. onCreateView inflates the layout once and calls init, which wires up
 * the list, the footer and the scroll-to-top indicator and then starts the first load. Every load
 * goes through one LoaderManager id: getRecommendGoodsList starts the loader, the loader reads
 * pageIndex and pageSize when it is created, and onLoadFinished pairs the goods into rows, appends
 * them and works out totalCount in rows. The flags isLoadingMore and isLoadingFinish gate paging.
 * Pull-to-refresh resets them and pageIndex before reloading the header and the first page.
 */
package com.zalvidor.activity.home.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.loader.home.RecommendGoodsLoader;
import com.zalvidor.model.home.RecommendGoods;
import com.zalvidor.model.home.RecommendGoodsItem;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.widget.LoadingMoreLayout;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.ScrollToTopListIndicator;
import com.zalvidor.widget.pulltorefresh.RefreshListview;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends BaseFragment {
    /**
     * The single loader id shared by first-page, next-page and refresh loads, so only one goods
     * request is tracked at a time.
     */
    private static final int LOADER_RECOMMEND_GOODS = 1;
    private View contentView;
    private LoadingMoreLayout mLoadingMoreLayout;
    private RefreshListview refreshListview;
    private ListView listView;
    private LoadingTip loadingTip;

    private InnerHandler innerHandler;
    private ScrollToTopListIndicator mScrollToTopListIndicator;

    private List<RecommendGoodsItem> recommendGoodsItems;
    private HomeRecommendHeaderView headerView;
    private HomeRecommendGoodsAdapter adapter;
    /**
     * Set once the server has no further rows, either because totalCount is reached or a page came
     * back empty; loadMore then stops requesting.
     */
    private boolean isLoadingFinish;
    /**
     * Guards against overlapping requests: set when a load starts and cleared in onLoadFinished or
     * by a pull-to-refresh.
     */
    private boolean isLoadingMore;
    /**
     * Zero-based page number sent to the loader; it is stepped back after a failed or empty page
     * so the next loadMore asks for the same page again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Expected number of list rows, not goods: half the server's count, rounded up.
     */
    private int totalCount = 0;
    /**
     * When the list goes idle and the last visible position is more than adapter count minus this
     * value, the next page is requested; with 20 rows that means a position above 15.
     */
    private int mLoadThreshold = 5;

    /**
     * Created lazily by ensureRecommendGoodsListCallBack and reused for every initLoader and
     * restartLoader call.
     */
    private LoaderManager.LoaderCallbacks topRecommendLCB;

    public HomeRecommendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so init, and with it the first network
        // load, runs only once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
            init();
        }
        return contentView;
    }

    @Override
    public void onResume(){
        super.onResume();
        LaunchTraceService.executeTrace(getActivity(),"Home");
    }

    /**
     * The footer and header are added before setAdapter, which ListView requires on older platform
     * versions. The list stays hidden until the first successful load makes it visible.
     */
    private void init() {
        innerHandler = new InnerHandler(this);
        mLoadingMoreLayout = new LoadingMoreLayout(getActivity());
        loadingTip = (LoadingTip) contentView.findViewById(R.id.loading_tip);
        // The error tip's reload button retries with a full refresh, which also reloads the header
        // fragments.
        Button reloadView = (Button) loadingTip.findViewById(R.id.reload_when_error);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                pullToRefreshData();
            }
        });

        recommendGoodsItems = new ArrayList<RecommendGoodsItem>();
        headerView = new HomeRecommendHeaderView(getContext());
        refreshListview = (RefreshListview) contentView.findViewById(R.id.recommend_good_list);
        refreshListview.setVisibility(View.GONE);
        refreshListview.setPullToRefreshOverScrollEnabled(false);
        refreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pullToRefreshData();
            }
        });
        listView = refreshListview.getRefreshableView();
        listView.addFooterView(mLoadingMoreLayout);
        mScrollToTopListIndicator = new ScrollToTopListIndicator(getContext());
        mScrollToTopListIndicator.setTargetView(listView);
        mScrollToTopListIndicator.setmWillShowPosition(1);
        mScrollToTopListIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                scrollToListviewTop();
            }
        });
        listView.setOnScrollListener(new ScrollDetectorWithIndicator(mScrollToTopListIndicator) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrolllState) {
                super.onScrollStateChanged(view, scrolllState);
                switch (scrolllState) {
                    // Paging is only checked when scrolling stops, not on every onScroll frame.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        int lastVisibleItemPosition = listView.getLastVisiblePosition();
                        if (lastVisibleItemPosition > (adapter.getCount() - mLoadThreshold)) {
                            loadMore();
                        }
                        // With no goods loaded, pull-to-refresh is disabled when position 1 is
                        // first visible and the header's top lies above the list. Otherwise
                        // pulling from the start is always allowed.
                        if (null == recommendGoodsItems || recommendGoodsItems.size() == 0) {
                            refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (listView.getFirstVisiblePosition() == 1 && headerView != null) {
                                if (headerView.getTop() < 0) {
                                    refreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            }
                        } else {
                            refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.addHeaderView(headerView);
        adapter = new HomeRecommendGoodsAdapter(getContext(), recommendGoodsItems);
        listView.setAdapter(adapter);
        getRecommendGoodsList();
    }

    /**
     * Smooth scrolling may not reach the top of a long list. After 200 ms the list jumps straight
     * to position 0 if it is still not there.
     */
    private void scrollToListviewTop(){
        listView.smoothScrollToPosition(0);
        innerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listView.getFirstVisiblePosition() > 0){
                    listView.setSelection(0);
                }
            }
        },200);
    }

    /**
     * A refresh clears isLoadingMore so it is not blocked by a page load still in progress.
     * Setting pageIndex to 0 makes updateListView clear the list rather than append to it.
     */
    private void pullToRefreshData() {
        notifyTargetFragmentRefreshStart();
        isLoadingFinish = false;
        isLoadingMore = false;
        mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_LOADING);
        pageIndex = 0;
        headerView.refreshHeaderView();
        getRecommendGoodsList();
    }


    private void notifyTargetFragmentRefreshStart() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            int requestCode = getTargetRequestCode();
            // The target fragment learns about the refresh through onActivityResult with the
            // request code it set on this fragment and an empty intent.
            targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, EMPTY_INTENT);
        }
    }

    /**
     * The full-screen loading tip appears only while the list is empty, so later pages load under
     * the visible list with just the footer showing progress.
     */
    private void getRecommendGoodsList() {
        if(isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        if (null == recommendGoodsItems || recommendGoodsItems.size() == 0) {
            loadingTip.setLoadingState(LoadingTip.STATE_LOADING);
        }
        ensureRecommendGoodsListCallBack();
        // onLoadFinished destroys the loader, so a new load normally finds none and calls
        // initLoader. restartLoader handles a loader that is still present, creating a fresh one
        // with the current pageIndex.
        Loader loader = getLoaderManager().getLoader(LOADER_RECOMMEND_GOODS);
        if (null == loader) {
            getLoaderManager().initLoader(LOADER_RECOMMEND_GOODS, null, topRecommendLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_RECOMMEND_GOODS, null, topRecommendLCB);
        }
    }

    private void ensureRecommendGoodsListCallBack() {
        if (null == topRecommendLCB) {
            topRecommendLCB = new SimpleLoaderCallbacks<LoadResult<RecommendGoods>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    // pageIndex is read only here, so callers must set it before
                    // getRecommendGoodsList; changing it afterwards does not affect a load already
                    // created.
                    return new RecommendGoodsLoader(getActivity(), pageIndex, pageSize);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<RecommendGoods>> loader, LoadResult<RecommendGoods> recommendGoodsLoadResult) {
                    // Destroying the loader after each result makes the next request build a new
                    // RecommendGoodsLoader; otherwise it would keep the page index it was created
                    // with.
                    isLoadingMore = false;
                    getLoaderManager().destroyLoader(loader.getId());
                    // verifyLoadResult dereferences the result, so this relies on the loader never
                    // delivering null.
                    if (verifyLoadResult(LOADER_RECOMMEND_GOODS, recommendGoodsLoadResult)) {
                        // If the result is valid but any nested part is null, the list, totalCount
                        // and pageIndex are all left unchanged.
                        if (null != recommendGoodsLoadResult && null != recommendGoodsLoadResult.data &&
                                null != recommendGoodsLoadResult.data.ECHomeGoodsResults &&
                                null != recommendGoodsLoadResult.data.ECHomeGoodsResults.ECHomeGoodsResult) {
                            refreshListview.setVisibility(View.VISIBLE);
                            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                            // each list row holds two goods
                            if (recommendGoodsLoadResult.data.count % 2 == 0) {
                                totalCount = recommendGoodsLoadResult.data.count / 2;
                            } else {
                                totalCount = recommendGoodsLoadResult.data.count / 2 + 1;
                            }
                            updateListView(recommendGoodsLoadResult.data.ECHomeGoodsResults.ECHomeGoodsResult);
                        }
                    } else {
                        // On failure, rows already shown stay visible and only an empty list shows
                        // the failure tip. Decrementing pageIndex lets the next loadMore increment
                        // ask for the same page again; a failed first page leaves it at -1, which
                        // the next increment brings back to 0.
                        if (null != recommendGoodsItems && recommendGoodsItems.size() > 0) {
                            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                        } else {
                            loadingTip.setLoadingState(LoadingTip.STATE_FAILED);
                        }
                        pageIndex--;
                    }
                    if (null != refreshListview) {
                        refreshComplete();
                    }
                }
            };
        }
    }

    /**
     * Each server page is paired separately, so 20 goods become 10 rows. With totalCount 21, two
     * full pages give 20 rows, and a third page holding one good reaches 21 and marks the list
     * finished.
     */
    private void updateListView(List<RecommendGoods.ECHomeGoodsResults.HomeGoodsItem> homeGoodsItems) {
        List<RecommendGoodsItem> tempList = singleToDouble(homeGoodsItems);
        // A page-0 result replaces the existing rows, which is how a refresh swaps out the old
        // list. An empty first page shows the finished footer at once.
        if (pageIndex == 0) {
            recommendGoodsItems.clear();
            if (tempList.size() == 0) {
                mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
                mLoadingMoreLayout.setFinishViewShow(true);
            }
        }
        // An empty page means there is nothing more to load, and pageIndex goes back to the last
        // page that had data.
        if (tempList != null && tempList.size() == 0) {
            isLoadingFinish = true;
            pageIndex--;
        }
        if (null != tempList) {
            recommendGoodsItems.addAll(tempList);
        }
        if (totalCount == adapter.getCount()) {
            isLoadingFinish = true;
            mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
            mLoadingMoreLayout.setFinishViewShow(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * If a request is already running, pageIndex is left unchanged and getRecommendGoodsList
     * returns at its guard, so a page is never skipped.
     */
    private void loadMore() {
        if (totalCount == adapter.getCount()) {
            isLoadingFinish = true;
        }
        // Once finished, the footer shows its end state and any pending pull indicator is closed
        // instead of sending a request.
        if (isLoadingFinish) {
            mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
            mLoadingMoreLayout.setFinishViewShow(true);
            refreshComplete();
            return;
        }
        if (!isLoadingMore) {
            pageIndex++;
        }
        getRecommendGoodsList();
    }

    /**
     * Ends the pull-to-refresh indicator 100 ms later, posted on the list view itself.
     */
    private void refreshComplete(){
        refreshListview.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListview.onRefreshComplete();
            }
        }, 100);
    }


    /**
     * Groups goods two per row in order. Five goods give three rows, (0,1), (2,3) and (4,null), so
     * only the last row of an odd-sized page has an empty right slot. An empty input gives an
     * empty list.
     */
    private List<RecommendGoodsItem> singleToDouble(List<RecommendGoods.ECHomeGoodsResults.HomeGoodsItem> homeGoodsItems) {
        List<RecommendGoodsItem> recommendGoodsItems = new ArrayList<RecommendGoodsItem>();
        int size;
        if (homeGoodsItems.size() % 2 == 0) {
            size = homeGoodsItems.size() / 2;
        } else {
            size = homeGoodsItems.size() / 2 + 1;
        }
        for (int i = 0; i < size; i++) {
            RecommendGoodsItem recommendGoodsItem = new RecommendGoodsItem();
            if (i * 2 < homeGoodsItems.size()) {
                recommendGoodsItem.leftRecommendGoods = homeGoodsItems.get(i * 2);
            } else {
                recommendGoodsItem.leftRecommendGoods = null;
            }
            if (i * 2 + 1 < homeGoodsItems.size()) {
                recommendGoodsItem.rightRecommendGoods = homeGoodsItems.get(i * 2 + 1);
            } else {
                recommendGoodsItem.rightRecommendGoods = null;
            }
            recommendGoodsItems.add(recommendGoodsItem);
        }
        return recommendGoodsItems;
    }

    /**
     * Returns false when the result carries an exception and clears that exception on the result
     * object. The id argument is not used.
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean isVaild;
        if (data.exception != null) {
            isVaild = false;
            data.exception = null;
        } else {
            isVaild = true;
        }
        return isVaild;
    }


    /**
     * Only used to post the delayed jump to the top in scrollToListviewTop.
     */
    private static class InnerHandler extends UIHandler<HomeRecommendFragment> {

        public InnerHandler(HomeRecommendFragment object) {
            super(object);
        }
    }


    /**
     * Declared as an inner class so it can use the fragment's child fragment manager. It inflates
     * the header layout and adds five child fragments, in this order, to the same container inside
     * it. commitAllowingStateLoss lets the transactions go ahead even if the fragment's state has
     * already been saved.
     */
    public class HomeRecommendHeaderView extends LinearLayout {
        private View rootView;
        private HomeTopAdFragment homeTopAdFragment;
        private HomeMenuFragmentV4 homeMenuFragmentV4;
        private HomeZtFragmentV4 homeZtFragmentV4;
        private HomeTVLiveFragment homeTVLiveFragment;
        private HomeFloorFragment homeFloorFragment;

        public HomeRecommendHeaderView(Context context) {
            super(context);
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_home_recommend_head, this, false);
            if (null == homeTopAdFragment) {
                homeTopAdFragment = new HomeTopAdFragment();
                getChildFragmentManager().beginTransaction().add(R.id.recommend_fragment_container, homeTopAdFragment).commitAllowingStateLoss();
            }
            if (null == homeMenuFragmentV4) {
                homeMenuFragmentV4 = new HomeMenuFragmentV4();
                getChildFragmentManager().beginTransaction().add(R.id.recommend_fragment_container, homeMenuFragmentV4).commitAllowingStateLoss();
            }
            if (null == homeZtFragmentV4) {
                homeZtFragmentV4 = new HomeZtFragmentV4();
                getChildFragmentManager().beginTransaction().add(R.id.recommend_fragment_container, homeZtFragmentV4).commitAllowingStateLoss();
            }
            if (null == homeTVLiveFragment) {
                homeTVLiveFragment = new HomeTVLiveFragment();
                getChildFragmentManager().beginTransaction().add(R.id.recommend_fragment_container, homeTVLiveFragment).commitAllowingStateLoss();
            }
            if (null == homeFloorFragment) {
                homeFloorFragment = new HomeFloorFragment();
                getChildFragmentManager().beginTransaction().add(R.id.recommend_fragment_container, homeFloorFragment).commitAllowingStateLoss();
            }
            addView(rootView);
        }

        /**
         * Called from pullToRefreshData so that a pull refreshes every header section along with
         * the goods list.
         */
        private void refreshHeaderView() {
            if (null != homeTopAdFragment) {
                homeTopAdFragment.refresh();
            }
            if (null != homeMenuFragmentV4) {
                homeMenuFragmentV4.refresh();
            }
            if (null != homeZtFragmentV4) {
                homeZtFragmentV4.refresh();
            }
            if (null != homeTVLiveFragment) {
                homeTVLiveFragment.refresh();
            }
            if (null != homeFloorFragment) {
                homeFloorFragment.refresh();
            }

        }
    }

    /**
     * Shared, empty intent passed to the target fragment as the result data in
     * notifyTargetFragmentRefreshStart.
     */
    private static final Intent EMPTY_INTENT = new Intent();
}
