/*
 * Shows a channel group's goods as a pull-to-refresh list of two-column rows, with a header
 * hosting a child floor fragment and a footer for load-more. Once visible with a group id,
 * onActivityCreatedAndVisible adds the header and adapter and starts the first page; idle
 * scrolling near the end calls loadMore, while pulling or the reload button calls
 * pullToRefreshData. Both paths go through getChannelGoodsList, which runs one loader at a time
 * guarded by isLoadingMore. onLoadFinished derives totalCount in rows and hands the page to
 * updateListView, which pairs items with singleToDouble and either replaces or appends rows.
 * pageIndex, isLoadingMore and isLoadingFinish are shared state that these methods step in a fixed
 * order.
 */
package com.zalvidor.activity.home.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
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
import com.zalvidor.loader.home.ChannelLoader;
import com.zalvidor.model.home.ChannelGoods;
import com.zalvidor.model.home.ChannelGoodsItem;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.widget.LoadingMoreLayout;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.ScrollToTopListIndicator;
import com.zalvidor.widget.pulltorefresh.RefreshListview;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeChannelFragment extends BaseFragment {

    /**
     * Single loader id used for init, restart and destroy, so only one channel-goods request
     * exists at a time.
     */
    private static final int LOADER_CHANNEL_GOODS = 1;

    private View contentView;// 内容
    private LoadingTip loadingTip;// 加载提示
    private ListView listView;
    private ScrollToTopListIndicator mScrollToTopListIndicator;

    private InnerHandler innerHandler;
    private RefreshListview refreshListview;
    private LoadingMoreLayout mLoadingMoreLayout;// 加载更多的布局

    private HomeChannelFloorFragment homeChannelFloorFragment;// 头部活动fragment


    private HomeChannelHeaderView headerView;
    private HomeChannelAdapter adapter;

    protected static final String ARG_GROUP_ID = "group_id";

    /**
     * Zero-based page read by onCreateLoader when the loader is created; loadMore increments it,
     * and a failed or empty page decrements it to undo that step.
     */
    private int pageIndex = 0;
    private int pageSize = 20;// 每次加载pagesize件商品
    /**
     * Holds rows, not items: onLoadFinished halves the server count rounding up, matching the
     * two-per-row pairing, and it is compared against the adapter's count.
     */
    private int totalCount = 0;// 共totalCount件商品

    private String groupId;
    private List<ChannelGoodsItem> channelGoodsItems;

    private boolean isLoadingMore;// 是否正在异步获取数据，若正在获取数据就不能再请求分一页
    private boolean isLoadingFinish;// 是否已经获取完所有数据

    /**
     * With an adapter count of 20, loading starts once the last visible position exceeds 15.
     */
    private int mLoadThreshold = 5;// 还剩几项就加载下一页

    private LoaderManager.LoaderCallbacks channelGoodsLCB;// 获取频道商品数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so init runs once per fragment instance even if onCreateView is
        // called again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_channel, container, false);
            init();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(getActivity(), "Channel", getArguments().getString(ARG_GROUP_ID));
    }

    private void init() {
        innerHandler = new InnerHandler(this);
        mLoadingMoreLayout = new LoadingMoreLayout(getActivity());
        // Cleared here and reset again on every pull-to-refresh.
        isLoadingFinish = false;
        channelGoodsItems = new ArrayList<>();

        if (getArguments() != null) {
            groupId = getArguments().getString(ARG_GROUP_ID);
        }

        // 初始化加载提示
        loadingTip = (LoadingTip) contentView.findViewById(R.id.loading_tip);
        Button reloadView = (Button) loadingTip.findViewById(R.id.reload_when_error);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                pullToRefreshData();
            }
        });

        // 初始化refreshListview
        refreshListview = (RefreshListview) contentView.findViewById(R.id.channel_good_list);
        refreshListview.setVisibility(View.GONE);
        refreshListview.setPullToRefreshOverScrollEnabled(false);
        refreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pullToRefreshData();
            }
        });

        listView = refreshListview.getRefreshableView();
        // The footer is added here, before onActivityCreatedAndVisible sets the adapter.
        listView.addFooterView(mLoadingMoreLayout);

        // 初始化“返回列表顶部”
        mScrollToTopListIndicator = new ScrollToTopListIndicator(getContext());
        mScrollToTopListIndicator.setTargetView(listView);
        mScrollToTopListIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                scrollToListviewTop();
            }
        });

        listView.setOnScrollListener(new ScrollDetectorWithIndicator(mScrollToTopListIndicator) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 1.加载更多的处理
                        final int lastVisibleItemPosition = listView.getLastVisiblePosition();
                        // Checked only when scrolling stops, so a fling triggers at most one
                        // loadMore; loadMore itself ignores calls while a load is in flight.
                        if (lastVisibleItemPosition > adapter.getCount() - mLoadThreshold) {
                            loadMore();
                        }
                        // 2.刷新时顶部菜单的处理
                        if ((channelGoodsItems != null && channelGoodsItems.size() != 0)) {
                            refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            // 头部已滚出顶部时禁止刷新
                            if (listView.getFirstVisiblePosition() == 1
                                    && headerView != null
                                    && headerView.getTop() < 0) {
                                refreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    // 返回listview顶部
    private void scrollToListviewTop() {
        listView.smoothScrollToPosition(0);

        // Fallback after 200 ms: if the smooth scroll has not reached the top, jump there
        // directly.
        innerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果还没到顶部则直接跳到顶部
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 200);
    }

    private void pullToRefreshData() {
        // Resetting isLoadingMore lets getChannelGoodsList start a new request even while one is
        // running; restartLoader then replaces the running loader with one for page 0.
        pageIndex = 0;
        isLoadingFinish = false;
        isLoadingMore = false;
        mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_LOADING);

        // 刷新头部
        headerView.refreshHeaderView();

        getChannelGoodsList();
    }

    private void loadMore() {
        // When the row count already equals totalCount, no request is made and the footer switches
        // to its finished state.
        if (totalCount == adapter.getCount()){
            isLoadingFinish = true;
        }
        if (isLoadingFinish) {
            mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
            mLoadingMoreLayout.setFinishViewShow(true);
            refreshComplete();
        } else {
            // The page is stepped only when no load is running, so repeated idle scrolls during a
            // request do not skip pages.
            if (!isLoadingMore) {
                pageIndex++;
            }
            getChannelGoodsList();
        }
    }

    private void refreshComplete() {
        // The 100 ms delay lets the list settle before the pull-to-refresh header is closed.
        refreshListview.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListview.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        // Runs only with a group id, no goods yet and exactly one header view; adding the channel
        // header raises the header count, so later visits do not add it again.
        if (!TextUtils.isEmpty(groupId)
                && (channelGoodsItems == null || channelGoodsItems.size() == 0) && listView.getHeaderViewsCount() == 1) {
            headerView = new HomeChannelHeaderView(getContext());
            homeChannelFloorFragment = headerView.getHomeChannelFloorFragment();
            listView.addHeaderView(headerView);

            adapter = new HomeChannelAdapter(getContext(), channelGoodsItems);
            listView.setAdapter(adapter);

            getChannelGoodsList();
        }
    }

    private void getChannelGoodsList() {
        // A second call while a request is running does nothing; the loading tip is shown only
        // when there is nothing on screen yet.
        if (!isLoadingMore) {
            isLoadingMore = true;
            if (channelGoodsItems == null || channelGoodsItems.size() == 0) {
                loadingTip.setLoadingState(LoadingTip.STATE_LOADING);
            }
            ensureChannelGoodsListCallBack();
            // onLoadFinished destroys the loader, so a fresh one is normally created, reading the
            // current pageIndex in onCreateLoader; restartLoader covers a loader that still
            // exists.
            Loader loader = getLoaderManager().getLoader(LOADER_CHANNEL_GOODS);
            if (loader == null) {
                getLoaderManager().initLoader(LOADER_CHANNEL_GOODS, null, channelGoodsLCB);
            } else {
                getLoaderManager().restartLoader(LOADER_CHANNEL_GOODS, null, channelGoodsLCB);
            }
        }
    }

    private void ensureChannelGoodsListCallBack() {
        if (channelGoodsLCB == null) {
            channelGoodsLCB = new SimpleLoaderCallbacks<LoadResult<ChannelGoods>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new ChannelLoader(getActivity(), groupId, pageIndex, pageSize);
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<ChannelGoods>> loader, LoadResult<ChannelGoods> data) {
                    // Destroying the loader first lets the next request build a new ChannelLoader
                    // with the updated pageIndex instead of reusing the old one.
                    getLoaderManager().destroyLoader(loader.getId());
                    isLoadingMore = false;
                    if (verifyLoadResult(LOADER_CHANNEL_GOODS, data)) {
                        if (data != null && data.data != null && data.data.ECHomeChannelGoodsResults != null && data.data.ECHomeChannelGoodsResults.ECHomeChannelGoodsResult != null) {
                            // 数据
                            refreshListview.setVisibility(View.VISIBLE);
                            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                            // A count of 7 gives 4 rows; a count of 8 also gives 4.
                            if (data.data.count % 2 == 0) {
                                totalCount = data.data.count / 2;
                            } else {
                                totalCount = (data.data.count / 2) + 1;
                            }


                            updateListView(data.data.ECHomeChannelGoodsResults.ECHomeChannelGoodsResult);
                        }
                    } else {
                        // On failure the tip shows STATE_EMPTY if goods are already visible,
                        // otherwise STATE_FAILED with its reload button, and the page step taken
                        // by loadMore is undone.
                        if (channelGoodsItems != null && channelGoodsItems.size() > 0) {
                            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                        } else {
                            loadingTip.setLoadingState(LoadingTip.STATE_FAILED);
                        }
                        pageIndex--;
                    }

                    if (refreshListview != null) {
                        refreshComplete();
                    }
                }
            };
        }
    }

    public class HomeChannelHeaderView extends LinearLayout {
        private HomeChannelFloorFragment homeChannelFloorFragment;
        private View rootView;

        public HomeChannelHeaderView(Context context) {
            super(context);
            // Inflated without attaching, then added below as this layout's only child.
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_home_channel_head, this, false);
            if (homeChannelFloorFragment == null) {
                homeChannelFloorFragment = new HomeChannelFloorFragment();
                Bundle args = new Bundle();
                args.putString(ARG_GROUP_ID, groupId);
                homeChannelFloorFragment.setArguments(args);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.channel_fragment_container, homeChannelFloorFragment)
                        .commitAllowingStateLoss();
            }
            addView(rootView);
        }

        /**
         * Called from pullToRefreshData so the floor fragment reloads alongside the goods list.
         */
        private void refreshHeaderView() {
            if (homeChannelFloorFragment != null) {
                homeChannelFloorFragment.refresh();
            }
        }

        protected HomeChannelFloorFragment getHomeChannelFloorFragment() {
            return homeChannelFloorFragment;
        }
    }


    private void updateListView(List<ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem> homeGoodsItems) {
        List<ChannelGoodsItem> tempList = singleToDouble(homeGoodsItems);
        if (tempList.size() > 0) {
            // The goods title icon in the floor fragment follows whether this page returned any
            // rows.
            homeChannelFloorFragment.showGoodsTitleIcon();
        } else {
            homeChannelFloorFragment.hideGoodsTitleIcon();
        }
        // Page 0 replaces all rows; an empty first page shows the finished footer right away.
        if (pageIndex == 0) {
            channelGoodsItems.clear();
            if (tempList.size() == 0) {
                mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
                mLoadingMoreLayout.setFinishViewShow(true);
            }
        }

        // An empty page ends paging and undoes the page step, so a later refresh starts from a
        // consistent index.
        if (tempList.size() == 0) {
            isLoadingFinish = true;
            pageIndex--;
        }

        channelGoodsItems.addAll(tempList);
        // The adapter was built on channelGoodsItems, so its count reflects the rows just added;
        // reaching totalCount marks the list finished.
        if (totalCount == adapter.getCount()){
            isLoadingFinish = true;
            mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_FINISHED);
            mLoadingMoreLayout.setFinishViewShow(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 将结果值从单列变成双列
     */
    private List<ChannelGoodsItem> singleToDouble(List<ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem> homeGoodsItems) {
        // Pairs items into rows: 5 items give 3 rows, (0,1), (2,3) and (4, null); an empty list
        // gives no rows.
        List<ChannelGoodsItem> channelGoodsItems = new ArrayList<>();
        int listSize;

        if (homeGoodsItems.size() % 2 == 0) {
            listSize = homeGoodsItems.size() / 2;
        } else {
            listSize = homeGoodsItems.size() / 2 + 1;
        }

        for (int i = 0; i < listSize; i++) {
            ChannelGoodsItem channelGoodsItem = new ChannelGoodsItem();

            // The left slot is always filled for i below listSize; only the last row of an odd
            // list gets a null right slot.
            if (i * 2 < homeGoodsItems.size()) {
                channelGoodsItem.leftChannelGoods = homeGoodsItems.get(i * 2);
            } else {
                channelGoodsItem.leftChannelGoods = null;
            }

            if (i * 2 + 1 < homeGoodsItems.size()) {
                channelGoodsItem.rightChannelGoods = homeGoodsItems.get(i * 2 + 1);
            } else {
                channelGoodsItem.rightChannelGoods = null;
            }

            channelGoodsItems.add(channelGoodsItem);
        }
        return channelGoodsItems;
    }

    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean result;
        // A result with an exception counts as failed, and the exception is cleared on the result
        // object.
        if (data.exception != null) {
            data.exception = null;
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Carries the delayed scroll-to-top check posted by scrollToListviewTop.
     */
    private static class InnerHandler extends UIHandler<HomeChannelFragment> {
        public InnerHandler(HomeChannelFragment fragment) {
            super(fragment);
        }
    }

}
