/*
 * Shows a paged goods list under a set of header elements built from one header-info result. A
 * full refresh restarts the header loader (id 0); its callback stores each valid result in
 * mLastHeaderInfos and rebuilds the banner, video, playlist, middle-banner and tabs elements in
 * mAEM. The first valid result then starts a goods-only refresh. Goods come from the paging
 * superclass's timeline loaders, id 1 for recommended and id 2 for hot sales, chosen by the
 * current tab. mAdapterWrapper shows the element adapter followed by whichever of the two goods
 * adapters belongs to that tab. mAEM is created in onCreate and must exist before
 * onFragmentActivityCreated uses it.
 */
package com.zalvidor.activity.tvlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.common.VideoActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.v4.ScrollDetectorWithIndicator;
import com.zalvidor.activity.tvlive.element.HeaderBannerElement;
import com.zalvidor.activity.tvlive.element.MiddleBannerElement;
import com.zalvidor.activity.tvlive.element.PlaylistElement;
import com.zalvidor.activity.tvlive.element.TabsElement;
import com.zalvidor.activity.tvlive.element.VideoElement;
import com.zalvidor.component.fragment.SimplePagingFragment;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.loader.TimelineResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.widget.SimpleMediaController;
import com.zalvidor.loader.tvlive.HeaderInfosLoader;
import com.zalvidor.loader.tvlive.HotSalesLoader;
import com.zalvidor.loader.tvlive.RecommendedLoader;
import com.zalvidor.manager.AccessTokenUtils;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.model.tvlive.Banner1;
import com.zalvidor.model.tvlive.Banner2;
import com.zalvidor.model.tvlive.Goods;
import com.zalvidor.model.tvlive.HeaderInfos;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.OnAdapterItemActionListener;
import com.zalvidor.widget.ScrollToTopListIndicator;
import com.zalvidor.widget.adapter.AdapterElement;
import com.zalvidor.widget.adapter.AdapterElementManager;
import com.zalvidor.widget.adapter.ListAdapterWrapper;
import com.zalvidor.widget.adapter.OnElementActionListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class TVLiveListFragment extends SimplePagingFragment<Goods> {
    private static final String TAG = "TVLiveListFragment";

    private static final int LOAD_THRESHOLD = 5;

    /**
     * Page size set on every goods loader built in onCreateTimelineLoader.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * Id 0 is used directly with the LoaderManager; ids 1 and 2 are timeline ids for the paging
     * superclass and also pick the loader class and the goods adapter.
     */
    private static final int LOADER_HEADER_INFOS = 0;

    private static final int LOADER_RECOMMENDED = 1;

    private static final int LOADER_HOT_SALES = 2;

    private static final String ELEMENTS_TAG = "app:elements";

    /**
     * These keys are looked up with mAEM.findElement before any element is built, so each header
     * element is added at most once and is afterwards only updated or removed.
     */
    private static final String ELEMENT_KEY_BANNER_1 = "banner1";

    private static final String ELEMENT_KEY_VIDEO = "video";

    private static final String ELEMENT_KEY_BANNER_2 = "banner2";

    private static final String ELEMENT_KEY_TABS = "tabs";

    private static final String ELEMENT_KEY_PLAYLIST_GOODS = "playlist_goods";

    /**
     * One shared empty intent, passed to the target fragment's onActivityResult each time a
     * refresh starts.
     */
    private static final Intent EMPTY_INTENT = new Intent();

    private ScrollToTopListIndicator mScrollUpIndicator;

    private ScrollDetectorWithIndicator mScrollDetector;

    /**
     * Holds only header infos that passed isValid; stays null until the first success. Gates
     * canRefresh and the first automatic refresh.
     */
    private HeaderInfos mLastHeaderInfos;

    /**
     * Element adapter first, then exactly one goods adapter; tab changes remove one goods adapter
     * before adding the other.
     */
    private ListAdapterWrapper mAdapterWrapper;

    private GoodsAdapter mRecommendedAdapter;

    private GoodsAdapter mHotSalesAdapter;

    /**
     * Created in onCreate, not with the view, so it outlives onDestroyView, where only its
     * elements are recycled.
     */
    private AdapterElementManager mAEM;

    public TVLiveListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAEM = AdapterElementManager.newInstance(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustListViewStyles();
        initEmptyLayout();
        initScrollUpIndicator();

        // Enables both pull-to-refresh and load-more on the paging superclass.
        setRefreshEnabled(true);
        setLoadEnabled(true);
        setLoadThreshold(LOAD_THRESHOLD);
        setShowIndicatorWhenLoadFinished(true);

        // Built once, from the indicator made by initScrollUpIndicator, so that call must come
        // first; on later view creation the existing detector is reused.
        ensureScrollDetector();
        setOnScrollListener(mScrollDetector);
    }

    private void adjustListViewStyles() {
        ListView listView = getListView();
        // No divider, so header elements and goods rows sit flush against each other.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    private void initEmptyLayout() {
    }

    private void initScrollUpIndicator() {
        mScrollUpIndicator = new ScrollToTopListIndicator(getContext());
        mScrollUpIndicator.setTargetView(getListView());
        mScrollUpIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Tapping the indicator smoothly scrolls the list back to the first row.
                getListView().smoothScrollToPosition(0);
            }
        });
    }

    private void ensureScrollDetector() {
        if (mScrollDetector == null)
            mScrollDetector = new ScrollDetectorWithIndicator(mScrollUpIndicator);
    }

    @Override
    protected void onFragmentActivityCreated(Bundle savedInstanceState) {
        super.onFragmentActivityCreated(savedInstanceState);
        Context context = getContext();

        // The element adapter is added first so the header elements always come before the goods
        // rows.
        mAdapterWrapper = new ListAdapterWrapper();
        mAdapterWrapper.addAdapter(mAEM.getAdapter());

        // The two goods adapters differ only in empty text. Each gets a listener bound to itself,
        // so a tapped position is resolved in the adapter that was shown.
        mRecommendedAdapter = new GoodsAdapter(context) {
            @Override
            protected CharSequence getEmptyText() {
                return getString(R.string.tvlive_recommended_empty);
            }
        };
        mRecommendedAdapter.setOnItemActionListener(new ItemActionListener(mRecommendedAdapter));

        mHotSalesAdapter = new GoodsAdapter(context) {
            @Override
            protected CharSequence getEmptyText() {
                return getString(R.string.tvlive_hot_sales_empty);
            }
        };
        mHotSalesAdapter.setOnItemActionListener(new ItemActionListener(mHotSalesAdapter));

        // Adds the goods adapter and picks the page provider before the wrapper is attached to the
        // list.
        initCurrentPage();
        setListAdapter(mAdapterWrapper);
    }

    private void initCurrentPage() {
        String currentTab = getCurrentTab();
        // With no tabs element, getCurrentTab gives "recommended", so hot sales is chosen only
        // when an existing tabs element reports "hot_sales".
        boolean isHotSalesTabSelected = "hot_sales".equals(currentTab);
        mAdapterWrapper.addAdapter(isHotSalesTabSelected ? mHotSalesAdapter : mRecommendedAdapter);
        initPageProvider(isHotSalesTabSelected ? LOADER_HOT_SALES : LOADER_RECOMMENDED);
    }

    private String getCurrentTab() {
        TabsElement element = (TabsElement) mAEM.findElement(ELEMENT_KEY_TABS);
        return element == null ? "recommended" : element.getCurrentTab();
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // Loads only while no valid header has arrived; after that, becoming visible again keeps
        // the data shown.
        if (mLastHeaderInfos == null)
            onRefresh();
    }

    @Override
    protected boolean canRefresh() {
        // Pull-to-refresh is refused until a valid header info has been stored, on top of the
        // superclass's own conditions.
        return mLastHeaderInfos != null && mLastHeaderInfos.isValid() && super.canRefresh();
    }

    @Override
    protected void onRefresh() {
        notifyTargetFragmentRefreshStart();

        // Hides the empty view of the current tab's adapter, so a stale empty message is not shown
        // while its goods reload.
        if (getTimelineId() == LOADER_HOT_SALES) {
            mHotSalesAdapter.setEmptyViewShown(false);
        } else {
            mRecommendedAdapter.setEmptyViewShown(false);
        }
        setShowIndicatorWhenLoadFinished(true);

        // A user or first refresh reloads the header infos as well as the goods.
        onRefresh(false);
    }

    private void notifyTargetFragmentRefreshStart() {
        Fragment f = getTargetFragment();
        if (f != null) {
            int requestCode = getTargetRequestCode();
            f.onActivityResult(requestCode, Activity.RESULT_OK, EMPTY_INTENT);
        }
    }

    /**
     * True skips the header loader. Used after the first valid header arrives and when load-more
     * finds no loaded page yet.
     */
    private void onRefresh(boolean refreshGoodsOnly) {
        if (!refreshGoodsOnly) {
            initHeaderInfosLoader();
        }
        super.onRefresh();
    }

    @Override
    protected void onLoadMore() {
        int currentTimelineId = getTimelineId();
        int nextPage = getNextPage(currentTimelineId);
        // A next page of 0 means the current timeline has no page yet, so load-more turns into a
        // goods-only refresh instead of a page request.
        if (nextPage == 0) {
            onRefresh(true);
        } else {
            super.onLoadMore();
        }
    }

    @Override
    protected Bundle onCreateTimelineLoaderArgs(int timelineId, int action) {
        // The args carry the access token, which onCreateTimelineLoader reads back out.
        return AccessTokenUtils.newArgs(getContext());
    }

    @Override
    protected AbstractOnePageLoader<Goods> onCreateTimelineLoader(int timelineId, int action,
            Bundle args) {
        Context context = getContext();
        AccessToken accessToken = AccessTokenUtils.getAccessToken(args);
        AbstractOnePageLoader<Goods> loader;
        // Any id other than hot sales gets the recommended loader.
        if (timelineId == LOADER_HOT_SALES) {
            loader = new HotSalesLoader(context, accessToken);
        } else {
            loader = new RecommendedLoader(context, accessToken);
        }
        loader.setPageCount(PAGE_COUNT);
        return loader;
    }

    @Override
    protected void onTimelineLoadFinished(int timelineId, int action, TimelineResult<Goods> result) {
        super.onTimelineLoadFinished(timelineId, action, result);
        // Only a failed refresh stops auto load-more; a failed load-more leaves it as it was.
        if (!result.isOK() && action == ACTION_REFRESH) {
            // 加载失败时，不继续自动加载更多
            setAutoLoadEnabled(false);
        }
    }

    @Override
    protected void onTimelineChanged(int timelineId, List<Goods> data) {
        super.onTimelineChanged(timelineId, data);

        boolean isEmpty = ListUtils.isEmpty(data);
        switch (timelineId) {
            case LOADER_RECOMMENDED:
                mRecommendedAdapter.setEmptyViewShown(isEmpty);
                mRecommendedAdapter.swapList(data);
                break;

            case LOADER_HOT_SALES:
                mHotSalesAdapter.setEmptyViewShown(isEmpty);
                mHotSalesAdapter.swapList(data);
                break;
        }
        setShowIndicatorWhenLoadFinished(!isEmpty);
    }

    /**
     * Created lazily by ensureHeaderInfosLoaderCallbacks and reused for every header load.
     */
    private LoaderManager.LoaderCallbacks<LoadResult<HeaderInfos>> mHeaderInfosLCBs;

    private void initHeaderInfosLoader() {
        ensureHeaderInfosLoaderCallbacks();
        // If the header loader already exists, onContentChanged makes it load again with the token
        // it was built with. Otherwise a new one is created with fresh token args.
        Loader<?> loader = getLoaderManager().getLoader(LOADER_HEADER_INFOS);
        if (loader instanceof HeaderInfosLoader) {
            HeaderInfosLoader hdrInfosLoader = (HeaderInfosLoader) loader;
            hdrInfosLoader.onContentChanged();
        } else {
            getLoaderManager().initLoader(LOADER_HEADER_INFOS,
                    AccessTokenUtils.newArgs(getContext()),
                    mHeaderInfosLCBs);
        }
    }

    private void ensureHeaderInfosLoaderCallbacks() {
        if (mHeaderInfosLCBs == null) {
            mHeaderInfosLCBs = new SimpleLoaderCallbacks<LoadResult<HeaderInfos>>() {
                @Override
                public Loader<LoadResult<HeaderInfos>> onCreateLoader(int id, Bundle args) {
                    return new HeaderInfosLoader(getContext(),
                            AccessTokenUtils.getAccessToken(args));
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<HeaderInfos>> loader,
                        LoadResult<HeaderInfos> data) {
                    HeaderInfos infos = data.data;
                    // A result counts only if it is OK, has data, and that data is valid; anything
                    // else leaves the stored header and the elements untouched.
                    if (data.isOK() && infos != null && infos.isValid()) {
                        HeaderInfos lastHdrInfos = mLastHeaderInfos;
                        mLastHeaderInfos = infos;
                        updateHeaderElements(infos);
                        // Goods start only on the change from no valid header to a valid one;
                        // later header results just refresh the elements.
                        if (lastHdrInfos == null || !lastHdrInfos.isValid()) {
                            // 初始化成功才加载商品
                            onRefresh(true);
                        }
                    } else if (mLastHeaderInfos == null) {
                        setRefreshing(false);
                        updateLoadingState(data);
                    }
                }
            };
        }
    }

    private void updateHeaderElements(HeaderInfos infos) {
        Context context = getContext();
        // Invalid or null infos change no element.
        if (infos != null && infos.isValid()) {
            // 大头照轮播
            HeaderBannerElement hdrBannerElement = (HeaderBannerElement) mAEM
                    .findElement(ELEMENT_KEY_BANNER_1);
            List<Banner1.Item> banner1Items = infos.banner1.getList();
            // The header banner is created once with its click listener, then refilled on each
            // result; it is removed when the banner list is empty.
            if (!ListUtils.isEmpty(banner1Items)) {
                if (hdrBannerElement == null) {
                    hdrBannerElement = new HeaderBannerElement(context);
                    hdrBannerElement.setKey(ELEMENT_KEY_BANNER_1);
                    hdrBannerElement.setOnBannerItemClickListener(
                            new HeaderBannerElement.OnBannerItemClickListener() {
                                @Override
                                public void onBannerItemClick(int position, Banner1.Item item) {
                                    // Opens the banner item's link in WebActivity, titled with the
                                    // item name.
                                    WebActivity.startActivity(getContext(), item.link, item.name);
                                }
                            });
                    mAEM.addElement(hdrBannerElement);
                }
                hdrBannerElement.setBanner(infos.banner1.getList());
            } else if (hdrBannerElement != null) {
                mAEM.removeElement(hdrBannerElement);
            }

            // 视频
            VideoElement videoElement = (VideoElement) mAEM.findElement(ELEMENT_KEY_VIDEO);
            List<TVGoods.Goods> playlistGoods = infos.goods.getList();
            int currentPlayingIndex = infos.currentPlayingIndex;
            // Unlike the other elements, the video element is never removed here; once a valid
            // header arrives it always exists.
            if (videoElement == null) {
                videoElement = new VideoElement(context);
                videoElement.setKey(ELEMENT_KEY_VIDEO);
                videoElement.setOnElementActionListener(new OnElementActionListener() {
                    @Override
                    public void onElementAction(AdapterElement element, int action) {
                        VideoElement videoElement = (VideoElement) element;
                        switch (action) {
                            case VideoElement.ACTION_OPEN_PLAYLIST:
                                String url = videoElement.getPlaylistUrl();
                                WebActivity.startActivity(getContext(), url);
                                break;
                        }
                    }
                });
                videoElement.setFullScreenModeCallback(
                        new SimpleMediaController.FullScreenModeCallback() {
                            @Override
                            public boolean beforeFullScreenModeChanged(boolean isInFullScreenMode) {
                                // Looks the video element up by key at click time instead of
                                // capturing it, and does nothing when it or its URI is missing.
                                VideoElement videoElement = (VideoElement) mAEM
                                        .findElement(ELEMENT_KEY_VIDEO);
                                if (videoElement != null) {
                                    Uri videoUri = videoElement.getVideoUri();
                                    if (videoUri != null) {
                                        String videoUrl = videoUri.toString();
                                        if (!TextUtils.isEmpty(videoUrl)) {
                                            Context context = getContext();
                                            Intent intent = new Intent(context, VideoActivity.class);
                                            // Full screen is handled by starting VideoActivity
                                            // with the video URI as a string extra. The callback
                                            // returns true whether or not an activity was started.
                                            intent.putExtra("com.zalvidor.EXTRAVIDEO_URL", videoUrl);
                                            startActivity(intent);
                                        }
                                    }
                                }

                                return true;
                            }

                            @Override
                            public void afterScreenModeChanged(boolean isInFullScreenMode) {
                                // do nothing
                            }
                        });
                mAEM.addElement(videoElement);
            }

            // Video source, thumbnail and playlist URL are overwritten from the settings on every
            // valid header result.
            videoElement.setVideoUri(infos.settings.video_source);
            videoElement.setThumbnailUri(infos.settings.screenshot);
            videoElement.setPlaylistUrl(infos.settings.program_url);

            videoElement.setGoodsList(playlistGoods);
            videoElement.setCurrentPlayingIndex(currentPlayingIndex);

            // 播放列表
            PlaylistElement playlistElement = (PlaylistElement) mAEM
                    .findElement(ELEMENT_KEY_PLAYLIST_GOODS);
            // The playlist element is shown only for a non-empty goods list and shares the current
            // playing index with the video element.
            if (!ListUtils.isEmpty(playlistGoods)) {
                if (playlistElement == null) {
                    playlistElement = new PlaylistElement(context);
                    playlistElement.setKey(ELEMENT_KEY_PLAYLIST_GOODS);
                    mAEM.addElement(playlistElement);
                }
                playlistElement.setGoodsList(playlistGoods);
                playlistElement.setCurrentPlayingIndex(currentPlayingIndex);
            } else if (playlistElement != null) {
                mAEM.removeElement(playlistElement);
            }

            // 中部大图
            MiddleBannerElement middleBannerElement =
                    (MiddleBannerElement) mAEM.findElement(ELEMENT_KEY_BANNER_2);
            // The middle banner exists only while banner2 is non-null. Its click listener is reset
            // on each update and reads the banner from the element at click time, so it uses the
            // latest link.
            if (infos.banner2 != null) {
                if (middleBannerElement == null) {
                    middleBannerElement = new MiddleBannerElement(context);
                    middleBannerElement.setKey(ELEMENT_KEY_BANNER_2);
                    mAEM.addElement(middleBannerElement);
                }
                middleBannerElement.setBanner(infos.banner2);
                middleBannerElement.setOnElementClickListener(
                        new AdapterElement.OnElementClickListener() {
                            @Override
                            public boolean onElementClick(AdapterElement element) {
                                MiddleBannerElement middleBannerElement = (MiddleBannerElement) element;
                                Banner2 banner2 = middleBannerElement.getBanner();
                                // A banner without a link is not opened, but the click still
                                // returns true.
                                if (banner2 != null && !TextUtils.isEmpty(banner2.link)) {
                                    WebActivity.startActivity(getContext(), banner2.link);
                                }
                                return true;
                            }
                        });
            } else if (middleBannerElement != null) {
                mAEM.removeElement(middleBannerElement);
            }

            // 标签
            TabsElement tabsElement = (TabsElement) mAEM.findElement(ELEMENT_KEY_TABS);
            // The tabs element is created once and never removed by this method.
            if (tabsElement == null) {
                tabsElement = new TabsElement(context);
                tabsElement.setKey(ELEMENT_KEY_TABS);
                tabsElement.setOnTabChangeListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        // -1 marks a tab id matching neither case; such a change is ignored.
                        int timelineId = -1;
                        switch (tabId) {
                            case "recommended":
                                // Remove before add, so the wrapper never holds both goods
                                // adapters.
                                mAdapterWrapper.removeAdapter(mHotSalesAdapter);
                                mAdapterWrapper.addAdapter(mRecommendedAdapter);
                                timelineId = LOADER_RECOMMENDED;
                                break;

                            case "hot_sales":
                                mAdapterWrapper.removeAdapter(mRecommendedAdapter);
                                mAdapterWrapper.addAdapter(mHotSalesAdapter);
                                timelineId = LOADER_HOT_SALES;
                                break;
                        }

                        if (timelineId != -1) {
                            initPageProvider(timelineId);
                            // Reloads only when the new tab's timeline has no data and is not
                            // finished. For example, after recommended has loaded, the first
                            // switch to hot sales finds that timeline empty, resets the load state
                            // if load is enabled, and does a full refresh. Switching back to a
                            // filled recommended timeline reloads nothing.
                            if (isTimelineEmpty(timelineId)
                                    && !isTimelineFinished(timelineId)) {
                                if (isLoadEnabled()) {
                                    resetLoadState();
                                }
                                onRefresh();
                            }
                        }
                    }
                });
                mAEM.addElement(tabsElement);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers a visibility hint that arrives before onCreate has created mAEM.
        if (!isVisibleToUser && mAEM != null) {
            pauseVideoIfExisted();
        }
    }

    private void pauseVideoIfExisted() {
        VideoElement videoElement = (VideoElement) mAEM.findElement(ELEMENT_KEY_VIDEO);
        if (videoElement != null) {
            // Pauses playback whenever the fragment is hidden or paused.
            videoElement.setPaused(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a launch trace on every resume.
        LaunchTraceService.executeTrace(getContext(), "Home_TVLive");
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideoIfExisted();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScrollUpIndicator = null;
        // Recycles the elements with the view; the manager itself is kept for the next view.
        mAEM.recycleElements();
    }

    /**
     * Bound to one goods adapter, so the position passed in is read from that adapter.
     */
    private class ItemActionListener extends OnAdapterItemActionListener<GoodsAdapter> {
        public ItemActionListener(GoodsAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemAction(View view, int action, int position) {
            Goods item = getAdapter().getItem(position);
            // A goods_source of "1", in any case, maps to "__qqg__"; any other value, including
            // null, maps to "goodsid".
            String source = "1".equalsIgnoreCase(item.goods_source)
                    ? "__qqg__"
                    : "goodsid";

            GoodsActivity.startActivity(getContext(), item.goods_common_id, item.goods_name,
                    source);
        }
    }
}
