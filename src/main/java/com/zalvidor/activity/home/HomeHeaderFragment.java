/*
 * Builds the home screen header: a looping banner carousel, four menu entrances, a looping
 * countdown topic pager, a horizontal list of live TV goods, image ads, and a horizontal strip of
 * goods groups. The data comes from a chain of loaders that run one after another. Big-eye banners
 * load first, then menu bars, then topics, then the TV live list, then ads, then groups. Each
 * onLoadFinished destroys its own loader and starts the next one only after verifyLoadResult
 * accepts the result. Results and choices go out on the Otto bus as events: load errors, the group
 * list, group clicks and the selected group id. A one-second runnable on innerHandler counts down
 * the topic timestamps until onDestroy removes it.
 */
package com.zalvidor.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.part.WrapperActivity;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.ecapi.Server;
import com.zalvidor.event.HomeGoodsUpdateEvent;
import com.zalvidor.event.HomeGroupClickEvent;
import com.zalvidor.event.HomeGroupsEvent;
import com.zalvidor.event.HomeLoadErrorEvent;
import com.zalvidor.loader.home.AdLoader;
import com.zalvidor.loader.home.BigEyeLoader;
import com.zalvidor.loader.home.GroupLoader;
import com.zalvidor.loader.home.MenuBarLoader;
import com.zalvidor.loader.home.TVLiveLoader;
import com.zalvidor.loader.home.ZtLoader;
import com.zalvidor.model.home.Ad;
import com.zalvidor.model.home.BigEye;
import com.zalvidor.model.home.Group;
import com.zalvidor.model.home.MenuBar;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.model.home.ZT;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.ObservableScrollView;
import com.zalvidor.widget.WrapViewPager;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderFragment extends BaseFragment implements View.OnClickListener {
    private static final int WHAT_TV_LIVE = 8;

    /**
     * Bundle key telling the TV-list callbacks whether the load was a periodic onResume refresh. A
     * refresh must not restart the ads and groups part of the chain.
     */
    private static final String ARG_FROM_RESUME_KEY = "from_resume_key";

    private RelativeLayout ztLayout;

    private LinearLayout adsLayout;
    private LinearLayout adBelowLayout;
    private WrapViewPager viewPager;
    private LinearLayout groupContainer;
    private ImageView ad1View;
    private ImageView ad2View;
    private ImageView ad0View;

    private LinearLayout indicatorLayout;
    /**
     * Banner pages with wrap copies for circular paging. For n banners this holds n + 2 views: a
     * copy of the last banner at index 0, the real banners at 1..n, and a copy of the first banner
     * at n + 1.
     */
    private List<ImageView> bigEyeViews;
    private LinearLayout entranceLayout;
    /**
     * The loader callbacks are created lazily by the ensure... methods and then reused for every
     * initLoader or restartLoader call with the same id.
     */
    private LoaderManager.LoaderCallbacks bigEyeLCB;
    private LoaderManager.LoaderCallbacks menuBarsLCB;
    private LoaderManager.LoaderCallbacks groupsLCB;
    private LoaderManager.LoaderCallbacks ztLCB;
    private LoaderManager.LoaderCallbacks adLCB;
    /**
     * Id of the currently selected goods group. produceHomeGoodsUpdateEvent reads it, so it must
     * be set before that event is posted.
     */
    private int groupId;
    /**
     * Index of the highlighted group in groupContainer. It is reset to 0 on every group load and
     * changed by setSelectStyle.
     */
    public int selectPosition;
    /**
     * Group list last drawn by updateGroupUI. It stays null until the first group load that
     * carries a list, and produceHomeGroupsEvent posts it as is.
     */
    private List<Group.HomeGroups.HomeGroup> homeGroups;

    /**
     * Topic list with one padding copy at each end. It is index-aligned with ztViews, and
     * timeRunnable decrements the timestamps inside it in place.
     */
    private List<ZT.AppZts.AppZt> appZtList;
    private List<View> ztViews;
    private WrapViewPager ztViewPager;

    private InnerHandler innerHandler;
    /**
     * Keeps timeRunnable from being started twice. Two copies would each subtract 1000 ms per
     * second and make the countdown run at double speed.
     */
    private boolean isTimeStart;
    /**
     * Loader ids must be distinct within this fragment's LoaderManager, because getLoader,
     * initLoader and restartLoader all look loaders up by id.
     */
    private static final int LOADER_BIG_EYE = 0;
    private static final int LOADER_MENU_BARS = 1;
    private static final int LOADER_GROUPS = 3;
    private TextView entranceFirstView;
    private TextView entranceSecondView;
    private TextView entranceThirdView;
    private LinearLayout entranceFourthLayout;
    private TextView entranceFourthView;
    private LinearLayout entranceThirdLayout;
    private ImageView entranceFirstIconView;
    private ImageView entranceSecondIconView;
    private ImageView entranceThirdIconView;
    private LinearLayout entranceSecondLayout;
    private View entranceFirstLayout;
    private ImageView entranceFourthIconView;
    /**
     * Index of the group the user last tapped. It is carried by HomeGroupClickEvent.
     */
    private int clickPosition;
    /**
     * Horizontal scroller wrapping groupContainer. It is public so other code can read it, and it
     * is scrolled to the tapped group.
     */
    public ObservableScrollView horizontalScrollView;


    private LoaderManager.LoaderCallbacks tvListLCB;

    private HomeLiveAdapter homeLiveAdapter;

    /**
     * Static, so every instance of this fragment shares it. onResume compares it with the current
     * time to throttle TV-list refreshes to one per 120000 ms.
     */
    private static long tvListRequestTime;

    /**
     * The inflated header is cached, so re-creating the view returns the same tree with its loaded
     * content instead of inflating and loading again.
     */
    private View rootView;
    /**
     * This same list object is handed to HomeLiveAdapter. updateTVLiveGoods therefore clears and
     * refills it rather than assigning a new list.
     */
    private List<TVGoods.Goods> goodsList;

    private static final int LOADER_ZT = 5;
    private static final int LOADER_AD = 6;
    private static final int LOADER_TV_LIST = 7;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is not kept across configuration changes, so its fields and cached
        // rootView go away with it.
        setRetainInstance(false);
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Zeroing the shared timestamp makes the next instance's onResume see more than 120000 ms
        // elapsed. Its TV list is then refetched once its banners are loaded.
        tvListRequestTime = 0L;

        if (innerHandler != null) {
            // Stops the countdown. Clearing the flag also lets a later topic load start it again.
            isTimeStart = false;
            innerHandler.removeCallbacks(timeRunnable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init() runs only on first inflation, so the listeners, adapters and the loader chain are
        // set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_header, container, false);
            init();
        }
        // A View can have only one parent. A cached rootView still attached to the previous
        // container is detached before it is returned for reattachment.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Returns the group strip's current laid-out height. It is 0 before the first layout pass.
     */
    public int getHScrollViewHeight() {
        return horizontalScrollView.getHeight();
    }

    /**
     * Finds and wires every header view, installs the pager adapters and listeners, then starts
     * the loader chain with getBigEyes. It is called once from onCreateView, after rootView
     * exists.
     */
    private void init() {
        TextView toTVListView = (TextView) rootView.findViewById(R.id.tv_list);

        toTVListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Opens the TV list web page in WebActivity, with the URL and title passed as
                // extras.
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_LIST);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.tv_list));
                startActivity(intent);
            }
        });
        // The handler that timeRunnable reposts itself on each second.
        innerHandler = new InnerHandler(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.live_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal layout so the live goods scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created before the adapter because the adapter is built around this exact list.
        goodsList = new ArrayList<>();

        homeLiveAdapter = new HomeLiveAdapter(getContext(), goodsList);
        recyclerView.setAdapter(homeLiveAdapter);

        bigEyeViews = new ArrayList<>(); // 眼睛
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.big_eye_indicator_layout);
        adBelowLayout = (LinearLayout) rootView.findViewById(R.id.ad_below_layout);

        adsLayout = (LinearLayout) rootView.findViewById(R.id.ad_layout);

        // 广告1
        ad1View = (ImageView) rootView.findViewById(R.id.ad_1);
        ad1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Ad slots carry their AppAdItem as a tag only once update1to3Ad has filled them.
                // Taps on an untagged slot are ignored, so adClick never casts a null tag.
                if (view.getTag() != null) {
                    adClick(view);
                }
            }
        });

        // 广告2
        ad2View = (ImageView) rootView.findViewById(R.id.ad_2);
        ad2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (view.getTag() != null) {
                    adClick(view);
                }
            }
        });

        // 广告0
        ad0View = (ImageView) rootView.findViewById(R.id.ad_0);
        ad0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (view.getTag() != null) {
                    adClick(view);
                }
            }
        });

        viewPager = (WrapViewPager) rootView.findViewById(R.id.big_eye_view); // 眼睛轮播
        viewPager.setAdapter(bigEyeAdapter);
        // Keeps two pages on each side of the current one attached, so the wrap copies next to the
        // visible page are already laid out.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.startAutoScroll();

        ztLayout = (RelativeLayout) rootView.findViewById(R.id.zt_layout);
        ztViews = new ArrayList<>();
        ztViewPager = (WrapViewPager) rootView.findViewById(R.id.zt_view);
        ztViewPager.setAdapter(ztAdapter);
        ztViewPager.setOffscreenPageLimit(2);
        ztViewPager.addOnPageChangeListener(ztPageChangeListener);
        // Gap in pixels between topic pages.
        ztViewPager.setPageMargin(20);
        // Touches anywhere on ztLayout are forwarded to ztViewPager, so swipes that land outside
        // the pager's own bounds still page the topics.
        ztLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                NBSEventTrace.onTouchEvent(view, motionEvent);
                return ztViewPager.dispatchTouchEvent(motionEvent);
            }
        });

        entranceLayout = (LinearLayout) rootView.findViewById(R.id.entrance_layout);
        entranceFirstLayout = rootView.findViewById(R.id.entrance_first_layout);
        entranceSecondLayout = (LinearLayout) rootView.findViewById(R.id.entrance_second_layout);
        entranceThirdLayout = (LinearLayout) rootView.findViewById(R.id.entrance_third_layout);
        entranceFourthLayout = (LinearLayout) rootView.findViewById(R.id.entrance_fourth_layout);

        entranceFirstView = (TextView) rootView.findViewById(R.id.entrance_first);
        entranceSecondView = (TextView) rootView.findViewById(R.id.entrance_second);
        entranceThirdView = (TextView) rootView.findViewById(R.id.entrance_third);
        entranceFourthView = (TextView) rootView.findViewById(R.id.entrance_fourth);

        entranceFirstIconView = (ImageView) rootView.findViewById(R.id.entrance_first_icon);
        entranceSecondIconView = (ImageView) rootView.findViewById(R.id.entrance_second_icon);
        entranceThirdIconView = (ImageView) rootView.findViewById(R.id.entrance_third_icon);
        entranceFourthIconView = (ImageView) rootView.findViewById(R.id.entrance_fourth_icon);

        horizontalScrollView = (ObservableScrollView) rootView.findViewById(R.id.group_scroll_view);
        groupContainer = (LinearLayout) rootView.findViewById(R.id.group_container);
        // Clears any placeholder children so the strip holds only the groups added by
        // updateGroupUI.
        groupContainer.removeAllViews();
        isTimeStart = false;

        // Starts the loader chain. Every later section loads only after the one before it
        // succeeds.
        getBigEyes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the TV list only after banners have loaded and more than two minutes have
        // passed since the last request. For example, a request at time t followed by a resume at
        // t + 90 s does nothing, while a resume at t + 150 s reloads with isFromOnResume true.
        // Math.abs also triggers a refresh if the clock has moved backwards by more than two
        // minutes.
        if (bigEyeViews != null && bigEyeViews.size() > 0
                && Math.abs(System.currentTimeMillis() - tvListRequestTime) > 120000) {
            getTVLiveList(true);
        }
    }

    /**
     * 直播列表
     */
    private void getTVLiveList(boolean isFromOnResume) {
        // Stamped when the request is made, not when it finishes, so a slow load does not cause
        // repeated refreshes.
        tvListRequestTime = System.currentTimeMillis();
        ensureTVLiveListCallBack();

        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_RESUME_KEY, isFromOnResume);

        // Because each callback destroys its loader after delivery, getLoader normally returns
        // null here and initLoader creates a fresh loader. restartLoader covers a load that is
        // still running and discards its pending result.
        Loader loader = getLoaderManager().getLoader(LOADER_TV_LIST);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_TV_LIST, args, tvListLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_TV_LIST, args, tvListLCB);
        }
    }

    private void ensureTVLiveListCallBack() {
        if (tvListLCB == null) {
            tvListLCB = new SimpleLoaderCallbacks<LoadResult<TVGoods>>() {

                // Set from the args of the latest request. This one callback object is shared by
                // all TV-list loads, so a newer request overwrites the flag for any earlier one
                // still running.
                private boolean isFromOnResume;

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    isFromOnResume = args.getBoolean(ARG_FROM_RESUME_KEY);
                    return new TVLiveLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<TVGoods>> loader,
                                           LoadResult<TVGoods> data) {
                    // Destroying the loader stops its result from being delivered again on a later
                    // start of the fragment, and makes the next request create a new load.
                    getLoaderManager().destroyLoader(loader.getId());

                    if (verifyLoadResult(LOADER_TV_LIST, data)) {

                        // Only the chain-driven load moves the chain on to ads. A resume refresh
                        // just updates the goods.
                        if (!isFromOnResume) {
                            getAds();
                        }

                        // An empty or missing goods list leaves the previously shown goods in
                        // place.
                        if (data != null && data.data != null && data.data.Goods != null
                                && data.data.Goods.size() > 0) {
                            updateTVLiveGoods(data.data.Goods);
                        }
                    }
                }
            };
        }
    }

    /**
     * Replaces the adapter's goods with the new list, then scrolls to the first item marked live
     * and installs a click handler that opens that item in GoodsActivity.
     */
    private void updateTVLiveGoods(final List<TVGoods.Goods> goodsList) {
        this.goodsList.clear();
        this.goodsList.addAll(goodsList);
        homeLiveAdapter.notifyDataSetChanged();

        // pos stays -1 when no item is flagged live.
        int pos = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isNowLive) {
                pos = i;
                break;
            }
        }

        recyclerView.scrollToPosition(pos);
        // The listener is reinstalled on every update. It indexes into the list passed to this
        // call, which has the same contents as this.goodsList at this moment.
        homeLiveAdapter.setOnItemClickLitener(new HomeLiveAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), GoodsActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.ID", goodsList.get(position).goods_commonid);
                intent.putExtra("com.zalvidor.EXTRA.NAME", goodsList.get(position).tv_name);
                getContext().startActivity(intent);
            }

            @Override
            public void onItemMoreClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.more_brand_layout:
                Intent r = new Intent(getActivity(), WebActivity.class);
                r.putExtra("com.zalvidor.EXTRA.URL", Server.Page.RECOMMEND_LIST_SERVER);
                r.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.main_page_brand));
                startActivity(r);
                break;
            case R.id.video_pic:
                Intent i = new Intent(getActivity(), WrapperActivity.class);
                i.putExtra(WrapperActivity.EXTRA_ACTION, WrapperActivity.ACTION_VIDEO);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Assumes groupContainer has one child per homeGroups entry, in the same order, as
     * updateGroupUI builds it. The selected group turns red and shows its indicator; the others
     * turn grey with the indicator INVISIBLE, which keeps its space so the row does not shift. A
     * position outside the list leaves every group unhighlighted.
     */
    public void setSelectStyle(int position) {
        selectPosition = position;
        if (homeGroups != null) {
            for (int i = 0; i < homeGroups.size(); i++) {
                View v = groupContainer.getChildAt(i);
                TextView nameV = (TextView) v.findViewById(R.id.group_name);
                TextView indicator = (TextView) v.findViewById(R.id.group_indicator);
                if (i == position) {
                    nameV.setTextColor(ContextCompat.getColor(getContext(), R.color.red_light));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    nameV.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text_1));
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * zt
     */
    private void getZtList() {
        ensureZtloaderCallBack();

        // Same reuse rule as the other loaders: create the loader if none exists, otherwise
        // restart it.
        Loader loader = getLoaderManager().getLoader(LOADER_ZT);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_ZT, null, ztLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_ZT, null, ztLCB);
        }
    }

    private void ensureZtloaderCallBack() {
        if (ztLCB == null) {
            ztLCB = new SimpleLoaderCallbacks<LoadResult<ZT>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new ZtLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<ZT>> loader, LoadResult<ZT> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_ZT, data)) {

                        //直播列表
                        getTVLiveList(false);

                        if (data != null && data.data != null && data.data.AppZts != null
                                && data.data.AppZts.AppZt != null) {
                            appZtList = data.data.AppZts.AppZt;
                            // Padding example: [A, B, C] becomes [A, B, C, A'] after the first
                            // add. Index size - 2 is then C, so it becomes [C', A, B, C, A'].
                            // Clones are used so each slot is a separate object. If the same
                            // object sat in two slots, timeRunnable would subtract 2000 ms from it
                            // per tick.
                            if (appZtList.size() > 0) {
                                // pad both ends with copies for circular paging
                                appZtList.add(appZtList.get(0).clone());
                                appZtList.add(0, appZtList.get(appZtList.size() - 2).clone());
                                updateZtUI(appZtList);

                                // The countdown is started only once, however many times topics
                                // reload.
                                if (!isTimeStart) {
                                    isTimeStart = true;
                                    timeRunnable.run();
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Group
     */
    private void getGroups() {
        ensureGroupsoaderCallBack();

        Loader loader = getLoaderManager().getLoader(LOADER_GROUPS);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_GROUPS, null, groupsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_GROUPS, null, groupsLCB);
        }
    }

    private void ensureGroupsoaderCallBack() {
        if (groupsLCB == null) {
            groupsLCB = new SimpleLoaderCallbacks<LoadResult<Group>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new GroupLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Group>> loader,
                                           LoadResult<Group> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_GROUPS, data)) {
                        // Every group load restarts the selection at the first group.
                        selectPosition = 0;
                        // The group list is drawn only when the response carries one. The
                        // auto-select of the first group also needs at least one group.
                        if (data.data != null && data.data.HomeGroups != null
                                && data.data.HomeGroups.HomeGroup != null) {
                            updateGroupUI(data.data.HomeGroups.HomeGroup);
                        }
                        // The group list is posted even when this response had none. Subscribers
                        // then receive whatever homeGroups holds, which may be null.
                        BusProvider.getInstance().post(produceHomeGroupsEvent());

                        if (data.data != null && data.data.HomeGroups != null
                                && data.data.HomeGroups.HomeGroup != null
                                && data.data.HomeGroups.HomeGroup.size() > 0) {
                            // Integer.valueOf parses the string Id. A non-numeric Id throws
                            // NumberFormatException here.
                            groupId = Integer.valueOf(data.data.HomeGroups.HomeGroup.get(0).Id);
                            // Selects the first group automatically, which posts a goods update
                            // for it.
                            sendClickEvent(groupId);
                        }
                    }
                }
            };
        }
    }

    /**
     * Rebuilds the group strip from scratch. Each child is tagged with its index, so its click
     * handler can look up the group, the highlight and the scroll target.
     */
    private void updateGroupUI(final List<Group.HomeGroups.HomeGroup> homeGroups) {
        groupContainer.removeAllViews();
        this.homeGroups = homeGroups;
        for (int i = 0; i < homeGroups.size(); i++) {
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_goods_group, groupContainer, false);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // The tag set during the build is the child's index in both homeGroups and
                    // groupContainer.
                    int position = (int) view.getTag();
                    setSelectStyle(position);
                    clickPosition = position;
                    groupId = Integer.valueOf(homeGroups.get(position).Id);
                    // The click event is posted before the goods update, while clickPosition
                    // already holds the new index.
                    BusProvider.getInstance().post(produceHomeGroupClickEvent());
                    sendClickEvent(groupId);
                    // Scrolls so the tapped group's left edge lines up with the strip's left edge.
                    horizontalScrollView.smoothScrollTo(view.getLeft(), 0);
                }
            });
            TextView nameV = (TextView) v.findViewById(R.id.group_name);
            nameV.setText(homeGroups.get(i).Name);
            groupContainer.addView(v);

        }
        // Applies the highlight to selectPosition, which the group callback has reset to 0.
        setSelectStyle(selectPosition);
        if (horizontalScrollView != null && groupContainer != null && groupContainer.getChildCount() > 0) {
            // Returns the strip to its start after a rebuild.
            horizontalScrollView.smoothScrollTo(groupContainer.getChildAt(0).getLeft(), 0);
        }
    }

    /**
     * Ad
     */
    private void getAds() {
        ensureAdLoaderCallBack();

        Loader loader = getLoaderManager().getLoader(LOADER_AD);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_AD, null, adLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_AD, null, adLCB);
        }
    }

    private void ensureAdLoaderCallBack() {
        if (adLCB == null) {
            adLCB = new SimpleLoaderCallbacks<LoadResult<Ad>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new AdLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Ad>> loader, LoadResult<Ad> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_AD, data)) {
                        //获取group
                        getGroups();

                        if (data != null && data.data != null && data.data.AppAds != null
                                && data.data.AppAds.AppAd != null) {
                            // Indices 0 to 2 go to the three fixed ad slots. Ads are shown below
                            // only when there are more than 3.
                            update1to3Ad(data.data.AppAds.AppAd);
                            if (data.data.AppAds.AppAd.size() > 3) {
                                updataAdsUI(data.data.AppAds.AppAd);
                                adBelowLayout.setVisibility(View.VISIBLE);
                            } else {
                                adBelowLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Fills the three fixed ad slots from the front of the list and hides the unused ones. A size
     * of 3 or more falls into default and uses exactly three. Slot 0 uses the default display
     * options; slots 1 and 2 use the landscape options.
     */
    private void update1to3Ad(final List<Ad.AppAds.AppAdItem> adList) {
        switch (adList.size()) {
            case 0:
                ad0View.setVisibility(View.GONE);
                ad1View.setVisibility(View.GONE);
                ad2View.setVisibility(View.GONE);
                break;
            case 1:
                ImageUtils.display(adList.get(0).pic, ad0View, ImageUtils.DISPLAY_OPTIONS_DEFAULT);
                // The tag is what adClick reads. Slots that are hidden keep their old tag, but a
                // hidden view receives no taps.
                ad0View.setTag(adList.get(0));
                ad0View.setVisibility(View.VISIBLE);
                ad1View.setVisibility(View.GONE);
                ad2View.setVisibility(View.GONE);
                break;
            case 2:
                ImageUtils.display(adList.get(0).pic, ad0View, ImageUtils.DISPLAY_OPTIONS_DEFAULT);
                ad0View.setTag(adList.get(0));
                ImageUtils.display(adList.get(1).pic, ad1View,
                        ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                ad1View.setTag(adList.get(1));
                ad0View.setVisibility(View.VISIBLE);
                ad1View.setVisibility(View.VISIBLE);
                ad2View.setVisibility(View.GONE);
                break;
            default:
                ImageUtils.display(adList.get(0).pic, ad0View, ImageUtils.DISPLAY_OPTIONS_DEFAULT);
                ad0View.setTag(adList.get(0));
                ImageUtils.display(adList.get(1).pic, ad1View,
                        ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                ad1View.setTag(adList.get(1));
                ImageUtils.display(adList.get(2).pic, ad2View,
                        ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
                ad2View.setTag(adList.get(2));
                ad0View.setVisibility(View.VISIBLE);
                ad1View.setVisibility(View.VISIBLE);
                ad2View.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rebuilds the lower ad list from index 3 onward, one full-width image per ad. Each image is
     * tagged with its item for adClick.
     */
    private void updataAdsUI(final List<Ad.AppAds.AppAdItem> adList) {
        adsLayout.removeAllViews();
        for (int i = 3; i < adList.size(); i++) {
            ImageView adView = new AdjustableImageView(getActivity());
            adView.setTag(adList.get(i));
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    adClick(view);
                }
            });

            adView.setAdjustViewBounds(true);
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first lower ad gets no top margin and every later one gets 10 px top and bottom,
            // so consecutive ads sit 20 px apart.
            if (i == 3) {
                lp.setMargins(0, 0, 0, 10);
            } else {
                lp.setMargins(0, 10, 0, 10);
            }
            adView.setLayoutParams(lp);
            ImageUtils.display(adList.get(i).pic, adView, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);

            adsLayout.addView(adView);
        }
    }

    /**
     * The view's tag must be an AppAdItem. An empty link does nothing. The HTML entity "&amp;" is
     * turned back into "&" before the URL is opened in WebActivity with the ad name as title.
     */
    private void adClick(final View view) {
        Ad.AppAds.AppAdItem item = (Ad.AppAds.AppAdItem) view.getTag();
        String url = item.link;

        if (!TextUtils.isEmpty(url)) {

            if (url.contains("&amp;")) {
                url = url.replace("&amp;", "&");
            }

            Intent j = new Intent(getActivity(), WebActivity.class);
            j.putExtra("com.zalvidor.EXTRA.URL", url);
            j.putExtra("com.zalvidor.EXTRA.TITLE", item.name);
            startActivity(j);
        }
    }

    /**
     * menu bar
     */
    private void getMenuBars() {
        ensureMenuBarsLoaderCallBack();

        Loader loader = getLoaderManager().getLoader(LOADER_MENU_BARS);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        }
    }

    private void ensureMenuBarsLoaderCallBack() {
        if (menuBarsLCB == null) {
            menuBarsLCB = new SimpleLoaderCallbacks<LoadResult<MenuBar>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new MenuBarLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<MenuBar>> loader,
                                           LoadResult<MenuBar> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_MENU_BARS, data)) {
                        // The chain moves on to topics before the menu UI is drawn.
                        getZtList();

                        if (data != null && data.data != null && data.data.MenuBars != null
                                && data.data.MenuBars.MenuBar != null) {
                            updateMenuBarUI(data.data.MenuBars.MenuBar);
                        }
                    }
                }
            };
        }
    }

    /**
     * Only the first four items map to the fixed entrance slots; items beyond four are ignored.
     * With fewer than four, the remaining slots keep their layout defaults and get no click
     * handler. The white background is applied only once menu data arrives.
     */
    private void updateMenuBarUI(final List<MenuBar.MenuBars.MenuBarItem> menuBars) {
        entranceLayout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menuBars.size(); i++) {
            switch (i) {
                case 0:
                    entranceFirstView.setText(menuBars.get(0).name);
                    ImageUtils.display(menuBars.get(0).icon, entranceFirstIconView);
                    entranceFirstLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            // The handler looks the item up by a fixed index in the list given to
                            // this call.
                            startActivityFromMenu(menuBars.get(0));
                        }
                    });
                    break;
                case 1:
                    entranceSecondView.setText(menuBars.get(1).name);
                    entranceSecondLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            startActivityFromMenu(menuBars.get(1));
                        }
                    });
                    ImageUtils.display(menuBars.get(1).icon, entranceSecondIconView);
                    break;
                case 2:
                    entranceThirdView.setText(menuBars.get(2).name);
                    entranceThirdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            startActivityFromMenu(menuBars.get(2));
                        }
                    });
                    ImageUtils.display(menuBars.get(2).icon, entranceThirdIconView);
                    break;
                case 3:
                    entranceFourthView.setText(menuBars.get(3).name);
                    entranceFourthLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            startActivityFromMenu(menuBars.get(3));
                        }
                    });
                    ImageUtils.display(menuBars.get(3).icon, entranceFourthIconView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on menuBar.code, ignoring case. An unknown code or a null item does nothing. A
     * "webApp" item with a null url also opens nothing, although its title is set.
     */
    private void startActivityFromMenu(final MenuBar.MenuBars.MenuBarItem menuBar) {
        if (menuBar != null) {
            if ("webApp".equalsIgnoreCase(menuBar.code)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBar.name);

                if (menuBar.url != null) {
                    intent.putExtra("com.zalvidor.EXTRA.URL", menuBar.url);
                    startActivity(intent);
                }
            } else if ("home_rush".equalsIgnoreCase(menuBar.code)) {
                Intent intentIntime = new Intent(getActivity(), WebActivity.class);
                intentIntime.putExtra("com.zalvidor.EXTRA.URL", Server.Page.INTIME_SERVER);
                // The rush page opens with a fixed server URL and asks WebActivity to reload
                // whenever it resumes.
                intentIntime.putExtra("com.zalvidor.EXTRA.REFRESH_ON_RESUME", true);
                startActivity(intentIntime);
            } else if ("home_global".equalsIgnoreCase(menuBar.code)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBar.name);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.QQG);
                startActivity(intent);
            } else if ("home_tv".equalsIgnoreCase(menuBar.code)) {

                // Extra header values handed to LiveShowActivity as a Bundle under the PARAMS
                // extra.
                Bundle headers = new Bundle();
                headers.putString("application", "KLGAndroid");

                Intent intent = new Intent(getActivity(), LiveShowActivity.class);
                // Falls back to the default TV room URL when the item carries no URL.
                if (TextUtils.isEmpty(menuBar.url)) {
                    intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
                } else {
                    intent.putExtra("com.zalvidor.EXTRA.URL", menuBar.url);
                }
                intent.putExtra("com.zalvidor.EXTRA.PARAMS", headers);
                startActivity(intent);
            } else if ("home_bonus".equalsIgnoreCase(menuBar.code)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBar.name);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.WELFARE_SERVER);
                startActivity(intent);
            }
        }
    }

    /**
     * home big eye
     */
    protected void getBigEyes() {
        ensureBigEyesLoaderCallBack();

        Loader loader = getLoaderManager().getLoader(LOADER_BIG_EYE);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_BIG_EYE, null, bigEyeLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_BIG_EYE, null, bigEyeLCB);
        }
    }

    private void ensureBigEyesLoaderCallBack() {
        if (bigEyeLCB == null) {
            bigEyeLCB = new SimpleLoaderCallbacks<LoadResult<BigEye>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new BigEyeLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<BigEye>> loader,
                                           LoadResult<BigEye> data) {
                    getLoaderManager().destroyLoader(loader.getId());

                    // When the banner list is missing or empty, the chain stops here: menu bars,
                    // topics, TV list, ads and groups are then not requested. The size > 0 check
                    // also protects updateBigEyeUI, which reads the first and last items.
                    if (verifyLoadResult(LOADER_BIG_EYE, data) && data != null && data.data != null
                            && data.data.HomeBigEyes != null
                            && data.data.HomeBigEyes.HomeBigEye != null
                            && data.data.HomeBigEyes.HomeBigEye.size() > 0) {

                        // The next load is queued before the banner pages are built.
                        getMenuBars();
                        updateBigEyeUI(data.data.HomeBigEyes.HomeBigEye);
                    }
                }
            };
        }
    }

    /**
     * Rebuilds one page per padded topic. It sets the adapter again so the pager picks up the new
     * count, then jumps without animation to index 1, the first real topic.
     */
    private void updateZtUI(final List<ZT.AppZts.AppZt> appZts) {
        ztViews.clear();
        for (ZT.AppZts.AppZt item : appZts) {
            addOneZt(item);
        }
        ztViewPager.setAdapter(ztAdapter);
        ztViewPager.setCurrentItem(1, false);
    }

    /**
     * timeStamp is the time left in milliseconds. For example, 3725000 ms becomes 3725 s, shown as
     * "01:02:05". A negative value shows zero and reveals the finished shadow. The view is added
     * to ztViews in call order, which keeps it index-aligned with appZtList.
     */
    private void addOneZt(final ZT.AppZts.AppZt zt) {
        View ztView = LayoutInflater.from(getActivity()).inflate(R.layout.mp_zt_item, ztViewPager, false);
        TextView timeView = (TextView) ztView.findViewById(R.id.zt_item_time);
        RelativeLayout finishShadow = (RelativeLayout) ztView.findViewById(R.id.finish_shadow);
        if (zt.leftTimeDisplayed) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.INVISIBLE);
        }

        if (zt.timeStamp >= 0) {
            timeView.setText(getString(R.string.just_left) + " " + getDuration(zt.timeStamp / 1000));
            finishShadow.setVisibility(View.INVISIBLE);
        } else {
            timeView.setText(getString(R.string.just_left) + " " + "00:00:00");
            finishShadow.setVisibility(View.VISIBLE);
        }

        ImageView ztImage = (ImageView) ztView.findViewById(R.id.zt_item_pic);
        ztImage.setTag(zt);
        ztImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                ZT.AppZts.AppZt zt = (ZT.AppZts.AppZt) view.getTag();
                String url = zt.url;
                // The tap opens the topic only while time remains (timeStamp > 0) and a URL
                // exists, with "&amp;" turned back into "&".
                if (zt.timeStamp > 0 && !TextUtils.isEmpty(url)) {

                    if (url.contains("&amp;")) {
                        url = url.replace("&amp;", "&");
                    }

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", url);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", zt.name);
                    startActivity(intent);
                }
            }
        });

        ImageUtils.display(zt.pic, ztImage, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
        ztViews.add(ztView);
    }

    /**
     * For [A, B, C] this builds the pages [C, A, B, C, A], 5 views in all. The indicator is then
     * shown and the pager moved to index 1, the first real banner. The list must not be empty,
     * which the banner callback checks.
     */
    private void updateBigEyeUI(final List<BigEye.HomeBigEyes.HomeBigEye> bigEyes) {
        bigEyeViews.clear();
        // last item first and first item last, for circular paging
        addOneBigEye(bigEyes.get(bigEyes.size() - 1));

        for (BigEye.HomeBigEyes.HomeBigEye item : bigEyes) {
            addOneBigEye(item);
        }

        addOneBigEye(bigEyes.get(0));

        viewPager.setAdapter(bigEyeAdapter);
        // Dot 1 is the first real banner, because dot 0 belongs to the wrap copy.
        showIndicator(1);
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Builds one banner page: an image that opens its Link in WebActivity when the link is
     * non-empty. fault_dayanjing is passed as the drawable shown by ImageUtils.display.
     */
    private void addOneBigEye(final BigEye.HomeBigEyes.HomeBigEye bigEye) {
        ImageView imageView = new AdjustableImageView(getActivity());
        imageView.setTag(bigEye);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                BigEye.HomeBigEyes.HomeBigEye item = (BigEye.HomeBigEyes.HomeBigEye) view.getTag();
                String url = item.Link;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("&amp;")) {
                        url = url.replace("&amp;", "&");
                    }

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", url);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", item.Name);
                    startActivity(intent);
                }
            }
        });

        imageView.setAdjustViewBounds(true);
        ImageUtils.display(bigEye.PicUrl, imageView,
                ContextCompat.getDrawable(getContext(), R.drawable.fault_dayanjing), null);
        bigEyeViews.add(imageView);
    }

    /**
     * Returns false and posts a HomeLoadErrorEvent when the result carries an exception. It clears
     * the exception so a redelivered result is not reported twice. The caller's next chain step
     * runs only on true.
     */
    private boolean verifyLoadResult(int loaderId, LoadResult data) {
        boolean result = true;
        if (data.exception != null) {
            BusProvider.getInstance().post(productHomeLoadErrorEvent());
            data.exception = null;
            result = false;
        }
        return result;
    }

    /**
     * Handler bound to this fragment. Here it is used only to repost timeRunnable.
     */
    private static class InnerHandler extends UIHandler<HomeHeaderFragment> {
        public InnerHandler(HomeHeaderFragment homeHeaderFragment) {
            super(homeHeaderFragment);
        }
    }

    /**
     * Each tick subtracts 1000 ms from every topic and redraws its text and shadow. This relies on
     * ztViews and appZtList having the same length and order, which updateZtUI ensures. The
     * runnable reposts itself every second until onDestroy removes it.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            for (int i = 0; i < ztViews.size(); i++) {
                View ztView = ztViews.get(i);
                TextView timeView = (TextView) ztView.findViewById(R.id.zt_item_time);
                appZtList.get(i).timeStamp = appZtList.get(i).timeStamp - 1000;
                if (appZtList.get(i).timeStamp >= 0) {
                    timeView.setText(
                            getString(R.string.just_left) + " " + getDuration(appZtList.get(i).timeStamp / 1000));
                    ztView.findViewById(R.id.finish_shadow).setVisibility(View.INVISIBLE);
                } else {
                    timeView.setText(getString(R.string.just_left) + " " + "00:00:00");
                    ztView.findViewById(R.id.finish_shadow).setVisibility(View.VISIBLE);
                }
            }
            innerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Draws one dot per page, wrap copies included. The first and last dots are INVISIBLE, so only
     * dots for real banners show but the indices still match the pages. For example, 3 banners
     * give 5 dots, with dots 0 and 4 hidden. The selected dot is red and the others grey.
     */
    private void showIndicator(int selectPosition) {
        int len = bigEyeViews.size();

        // Skips the work when the fragment is not attached, since new ImageViews need the activity
        // as context.
        if (getActivity() == null) {
            return;
        }

        indicatorLayout.removeAllViews();

        if (indicatorLayout.getChildCount() == 0) {
            for (int i = 0; i < len; i++) {
                ImageView im = new ImageView(getActivity());
                // Padding in pixels around each dot.
                im.setPadding(7, 20, 7, 20);

                if (i == 0) {
                    im.setVisibility(View.INVISIBLE);
                }
                if (i == len - 1) {
                    im.setVisibility(View.INVISIBLE);
                }

                indicatorLayout.addView(im);
            }
        }

        for (int i = 0; i < len; i++) {
            ImageView im = (ImageView) indicatorLayout.getChildAt(i);
            if (i == selectPosition) {
                im.setImageResource(R.drawable.shape_circle_red);
            } else {
                im.setImageResource(R.drawable.shape_circle_grey);
            }
        }
    }

    /**
     * Pages are the prebuilt views in ztViews. instantiateItem attaches the view and returns the
     * view itself as the page key, which isViewFromObject matches by identity.
     */
    private PagerAdapter ztAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return ztViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(ztViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(ztViews.get(position), 0);
            return ztViews.get(position);
        }
    };

    /**
     * Same pattern as ztAdapter, over bigEyeViews.
     */
    private PagerAdapter bigEyeAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return bigEyeViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bigEyeViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(bigEyeViews.get(position), 0);
            return bigEyeViews.get(position);
        }
    };

    /**
     * Makes the banner pager loop. With 5 pages for 3 banners, landing on 4 (copy of A) maps to
     * real page 1, and landing on 0 (copy of C) maps to 3. The jump is deferred until scrolling is
     * idle, so the swipe animation finishes on the copy before setCurrentItem moves to the real
     * page without animation. Auto scroll pauses while the pager is dragged or settling and
     * resumes when it is idle.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener =
            new ViewPager.OnPageChangeListener() {
                private boolean needUpdate;
                private int position;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == bigEyeViews.size() - 1) {
                        position = 1;
                        needUpdate = true;
                    } else if (position == 0) {
                        position = bigEyeViews.size() - 2;
                        needUpdate = true;
                    }
                    // The pager and the indicator get the real page index, not the copy's.
                    viewPager.updatePosition(position);
                    showIndicator(position);
                    this.position = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.startAutoScroll();
                        if (needUpdate) {
                            needUpdate = false;
                            viewPager.setCurrentItem(position, false);
                        }
                    } else {
                        viewPager.stopAutoScroll();
                    }
                }
            };

    /**
     * Makes the topic pager loop with the same deferred jump as the banner pager, and scales
     * neighbouring pages vertically during a swipe. Auto scroll is not used for topics.
     */
    private ViewPager.OnPageChangeListener ztPageChangeListener =
            new ViewPager.OnPageChangeListener() {
                private boolean needUpdate;
                private int position;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Redraws the surrounding layout so the scaled neighbouring pages are
                    // repainted.
                    if (ztLayout != null) {
                        ztLayout.invalidate();
                    }

                    // The left page shrinks from 1 toward 0.9 and the right page grows from 0.9
                    // toward 1. At an offset of 0.5 both are at 0.95. The bounds checks keep the
                    // last page from reading past the end of ztViews.
                    if (positionOffset < 1 && positionOffset > 0) {
                        if (position < ztViews.size()) {
                            View leftView = ztViews.get(position);
                            if (leftView != null) {
                                ViewHelper.setScaleY(leftView, 1 - positionOffset * 0.1f);
                            }
                        }

                        if (position + 1 < ztViews.size()) {
                            View rightView = ztViews.get(position + 1);
                            if (rightView != null) {
                                ViewHelper.setScaleY(rightView, 0.9f + positionOffset * 0.1f);
                            }
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == ztViews.size() - 1) {
                        position = 1;
                        needUpdate = true;
                    } else if (position == 0) {
                        position = ztViews.size() - 2;
                        needUpdate = true;
                    }

                    // Once a page is selected, it sits at full height and every other page at 0.9.
                    for (int i = 0; i < ztViews.size(); i++) {
                        View v = ztViews.get(i);
                        if (v != null) {
                            if (i != position) {
                                ViewHelper.setScaleY(v, 0.9f);
                            } else {
                                ViewHelper.setScaleY(v, 1f);
                            }
                        }
                    }

                    ztViewPager.updatePosition(position);
                    this.position = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (needUpdate) {
                            needUpdate = false;
                            ztViewPager.setCurrentItem(position, false);
                        }
                    }
                }
            };

    /**
     * Stores the group id before posting, because the event is built from the field by
     * produceHomeGoodsUpdateEvent.
     */
    public void sendClickEvent(int groupId) {
        this.groupId = groupId;
        BusProvider.getInstance().post(produceHomeGoodsUpdateEvent());
    }

    public HomeLoadErrorEvent productHomeLoadErrorEvent() {
        return new HomeLoadErrorEvent();
    }

    @Produce
    public HomeGroupsEvent produceHomeGroupsEvent() {
        return new HomeGroupsEvent(homeGroups);
    }

    @Produce
    public HomeGroupClickEvent produceHomeGroupClickEvent() {
        return new HomeGroupClickEvent(clickPosition);
    }

    @Produce
    public HomeGoodsUpdateEvent produceHomeGoodsUpdateEvent() {
        return new HomeGoodsUpdateEvent(groupId);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each shown with at least two digits. For
     * example, 3725 gives 1 h, 125 s left over, then 2 min and 5 s, so "01:02:05". Hours are not
     * capped, so 360000 s shows as "100:00:00".
     */
    public String getDuration(long v) {
        long hour = v / 3600;
        long left = v % 3600;
        long minute = left / 60;
        long second = left % 60;

        return addZeroPrefix(hour) + ":" + addZeroPrefix(minute) + ":" + addZeroPrefix(second);
    }

    /**
     * Adds a leading zero to values below 10, so 5 becomes "05" while 12 and 100 are unchanged.
     */
    public static String addZeroPrefix(long value) {
        return (value < 10) ? "0" + value : "" + value;
    }

}
