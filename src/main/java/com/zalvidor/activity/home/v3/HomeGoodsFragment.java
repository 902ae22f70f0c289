/*
 * Shows a group's goods as a vertically scrolling list of two-item rows and pages more in as the
 * user scrolls. onCreateView builds the pull-to-refresh list once, and init binds an adapter to
 * the shared goodsItems list. onActivityCreatedAndVisible or the reload button calls getGoodsList,
 * which starts a GroupItemLoader for the current pageIndex. onLoadFinished destroys that loader,
 * pairs the returned goods into rows, appends them and updates the loading tip. loadMore is fired
 * by an idle scroll near the end or by a pull-up, and it advances pageIndex only while no loader
 * exists and the list is not marked finished.
 */
package com.zalvidor.activity.home.v3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.GroupItemLoader;
import com.zalvidor.model.home.GoodsItem;
import com.zalvidor.model.home.GroupItem;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表
 */
public class HomeGoodsFragment extends BaseFragment {
    /**
     * Fragments are re-created through this no-argument constructor; the group id travels in the
     * arguments set by newInstance.
     */
    public HomeGoodsFragment() {
    }

    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private LinearLayout recyclerViewLayout;
    private RecyclerView recyclerView;
    private View contentView;

    private LoadingTip loadingTip;

    /**
     * Zero-based page handed to the loader. It is advanced in loadMore before the request and
     * stepped back when a page comes back empty or fails, so a retry asks for the same page.
     */
    private int pageIndex;
    /**
     * Set once the end is reached, either by an empty page or by the adapter count reaching
     * totalCount; once true, loadMore only shows a toast.
     */
    private boolean isLoadingFinish;
    /**
     * Rows shown by the adapter, each holding up to two goods; the adapter is built on this same
     * list, so changes to it need notifyDataSetChanged.
     */
    private List<GoodsItem> goodsItems;

    private HomeGoodsAdapter adapter;

    public static final String ARG_GROUP_ID = "arg_group_id";
    private final String KEY_GROUP_ID = "key_group_id";
    private final int LOADER_GOODS_LIST = 1;
    private final int pageSize = 20;
    /**
     * Row count derived from the server total, half of TotalCounts rounded up; loadMore compares
     * it with the adapter count.
     */
    private int totalCount = 0; // 总长度
    /**
     * How many rows from the end an idle scroll may stop before loadMore is triggered.
     */
    private int mLoadThreshold = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused when the fragment's view is created again, so the
        // list, the adapter and the loaded pages survive.
        if (this.contentView == null) {
            this.contentView = inflater
                    .inflate(R.layout.fragment_home_goods_v3, container, false);
            this.recyclerViewLayout = (LinearLayout) contentView
                    .findViewById(R.id.recycler_view_layout);
            this.pullToRefreshRecyclerView = new PullToRefreshRecyclerView(getContext());
            this.recyclerViewLayout.addView(this.pullToRefreshRecyclerView);
            // Pull-up stays off until the first scroll, when onScrolled switches the mode to
            // PULL_FROM_END.
            this.pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            this.pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    //暂时不使用
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    loadMore();
                }
            });
            this.recyclerView = this.pullToRefreshRecyclerView.getRefreshableView();
            this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        //加载更多功能的代码
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition(); //获取最后一个可见的ItemPosition
                        // Example: with 40 rows and a threshold of 5, loading starts when the last
                        // visible position is 36 or more.
                        if (lastVisibleItemPosition > (layoutManager.getItemCount() - mLoadThreshold)) {
                            if (!isLoadingFinish) {
                                loadMore();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (onRebundListener != null) {
                            onRebundListener.onRebund();
                        }
                    }
                    // Returning false leaves the event to the list so that scrolling still works;
                    // the listener is only told when the finger lifts.
                    return false;
                }
            });
            init();
        }
        return this.contentView;
    }

    private OnRebundListener onRebundListener;

    public interface OnRebundListener {
        void onRebund();
    }

    public void setOnRebundListener(OnRebundListener onRebundListener) {
        this.onRebundListener = onRebundListener;
    }

    /**
     * Pull-up and the scroll listener both land here. An existing loader means a page is still in
     * flight, so nothing is requested; onLoadFinished destroys the loader, which clears this
     * guard. When the list is finished, onRefreshComplete ends the pull-up indicator.
     */
    private void loadMore() {
        // Example: TotalCounts 41 gives totalCount 21, so once the adapter reports 21 items no
        // further page is requested.
        if (totalCount == adapter.getItemCount()) {
            isLoadingFinish = true;
        }
        if (isLoadingFinish) {
            showToast(getString(R.string.no_more_data));
            pullToRefreshRecyclerView.onRefreshComplete();
        } else if (getLoaderManager().getLoader(LOADER_GOODS_LIST) == null) {
            // pageIndex must move before getGoodsList, because onCreateLoader reads it when the
            // loader is built.
            pageIndex++;
            getGoodsList(getArguments().getString(ARG_GROUP_ID));
        }
    }

    /**
     * 滚动到容器顶端
     */
    protected void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 滚动到容器顶端
     */
    protected void smoothScrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Called once from onCreateView after recyclerView exists. It resets paging and binds the
     * shared goodsItems list to a new adapter.
     */
    private void init() {
        isLoadingFinish = false;
        pageIndex = 0;
        goodsItems = new ArrayList<>();
        adapter = new HomeGoodsAdapter(getActivity(), goodsItems);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadingTip = (LoadingTip) contentView.findViewById(R.id.loading_tip);
        Button reloadView = (Button) loadingTip.findViewById(R.id.reload_when_error);
        // The reload button retries with the current pageIndex, which a failed load has already
        // stepped back.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                getGoodsList(getArguments().getString(ARG_GROUP_ID));
            }
        });
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        // Fetches only when nothing is loaded yet, so becoming visible again neither reloads the
        // list nor resets paging.
        if (goodsItems == null || goodsItems.size() == 0) {
            getGoodsList(getArguments().getString(ARG_GROUP_ID));
        }
    }


    public static HomeGoodsFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        HomeGoodsFragment fragment = new HomeGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loading state shows only for the first fill, and later pages load behind the existing
     * rows. groupId must parse as an int, because Integer.valueOf throws NumberFormatException
     * otherwise.
     */
    public void getGoodsList(String groupId) {
        if (goodsItems == null || goodsItems.size() == 0) {
            loadingTip.setLoadingState(LoadingTip.STATE_LOADING);
        }
        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_ID, Integer.valueOf(groupId));
        ensureGroupsoaderCallBack();
        // The loader is destroyed in onLoadFinished, so initLoader is the usual path;
        // restartLoader is only a fallback, since loadMore does not request while a load is
        // active.
        if (this.getLoaderManager().getLoader(LOADER_GOODS_LIST) == null) {
            this.getLoaderManager().initLoader(LOADER_GOODS_LIST, args, goodsListLCB);
        } else {
            this.getLoaderManager().restartLoader(LOADER_GOODS_LIST, args, goodsListLCB);
        }
    }

    private LoaderManager.LoaderCallbacks goodsListLCB;

    /**
     * Creates the callbacks once and keeps them in goodsListLCB, so every request shares one
     * handler.
     */
    private void ensureGroupsoaderCallBack() {
        if (this.goodsListLCB == null) {
            this.goodsListLCB = new SimpleLoaderCallbacks<LoadResult<GroupItem>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    // pageIndex is read when the loader is created rather than passed in args, so
                    // it must already hold the wanted page.
                    return new GroupItemLoader(getActivity(), pageIndex, pageSize, args.getInt(KEY_GROUP_ID));
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<GroupItem>> loader, LoadResult<GroupItem> data) {
                    // Destroying the loader first lets the next getGoodsList use initLoader, and
                    // lets loadMore treat a missing loader as idle.
                    getLoaderManager().destroyLoader(LOADER_GOODS_LIST);
                    boolean fetchSuccess = verifyLoadResult(LOADER_GOODS_LIST, data);

                    if (fetchSuccess) {
                        loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                        if (data != null && data.data != null) {
                            // Each row holds two goods, so the total is halved and rounded up: 40
                            // gives 20 and 41 gives 21.
                            if (Integer.valueOf(data.data.TotalCounts) % 2 == 0) {
                                totalCount = Integer.valueOf(data.data.TotalCounts) / 2;
                            } else {
                                totalCount = Integer.valueOf(data.data.TotalCounts) / 2 + 1;
                            }
                            List<GoodsItem> tempList = singleToDouble(data.data.HomeGroupItems.HomeGroupItem);
                            // Page 0 replaces whatever is shown instead of appending to it.
                            if (pageIndex == 0) {
                                goodsItems.clear();
                            }
                            // An empty page means the end was reached, and pageIndex goes back so
                            // that it names the last page that had data.
                            if (tempList != null && tempList.size() == 0) {
                                isLoadingFinish = true;
                                pageIndex--;
                            }
                            if (tempList != null) {
                                goodsItems.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On failure, rows already loaded stay on screen, and only an empty list
                        // gets the failed state.
                        if (goodsItems != null && goodsItems.size() > 0) {
                            loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
                        } else {
                            loadingTip.setLoadingState(LoadingTip.STATE_FAILED);
                        }
                        // The failed page is stepped back so the next request asks for it again;
                        // page 0 never goes negative.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }

                    if (pullToRefreshRecyclerView != null) {
                        pullToRefreshRecyclerView.onRefreshComplete();
                        // The list is hidden while it has no rows.
                        if (goodsItems == null || goodsItems.size() <= 0) {
                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                        } else {
                            pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
    }

    /**
     * A result counts as failed only when it carries an exception, and that exception is cleared
     * on the result object once read.
     */
    private boolean verifyLoadResult(int id, LoadResult<?> data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        }
        return true;
    }

    //单列转双列
    private List<GoodsItem> singleToDouble(List<GroupItem.HomeGroupItems.HomeGroupItem> homeGroupItems) {
        List<GoodsItem> data = new ArrayList<>();
        int size;
        if (homeGroupItems.size() % 2 == 0) {
            size = homeGroupItems.size() / 2;
        } else {
            size = homeGroupItems.size() / 2 + 1;
        }
        for (int i = 0; i < size; i++) {
            GoodsItem goodsItem = new GoodsItem();
            if (i * 2 < homeGroupItems.size()) {
                goodsItem.leftItem = homeGroupItems.get(i * 2);
            } else {
                goodsItem.leftItem = null;
            }
            if ((i * 2 + 1) < homeGroupItems.size()) {
                goodsItem.rightItem = homeGroupItems.get(i * 2 + 1);
            } else {
                goodsItem.rightItem = null;
            }
            data.add(goodsItem);
        }
        return data;
    }
}
