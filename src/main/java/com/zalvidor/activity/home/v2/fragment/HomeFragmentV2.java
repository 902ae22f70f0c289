/*
 * Builds a shopping home screen whose sections fill in one after another from a chain of loaders:
 * a looping banner carousel, four entry shortcuts, a looping countdown carousel, up to three brand
 * logos and a tabbed set of goods pages. init() binds the views and starts the banner loader. Each
 * onLoadFinished destroys its loader and, on success, starts the next step in the order banner,
 * menu bar, countdown, recommendations, groups, so an error in any step or an empty banner list
 * stops every later step. Both carousels pad their view lists with a copy of the last item in
 * front and the first item at the end, then open on index 1, the first real item. A Handler counts
 * down the carousel each second by changing the shared appZtList and rewriting the matching item
 * views, and a separate unread-message loader runs on every resume to swap the message icons in
 * the two title bars, whose opacities cross-fade as the scrollable layout nears its end.
 */
package com.zalvidor.activity.home.v2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.category.ClassifyActivity;
import com.zalvidor.activity.home.v2.BigEyePageListener;
import com.zalvidor.activity.home.v2.HomeGoodsPageListener;
import com.zalvidor.activity.home.v2.LoopPageListener;
import com.zalvidor.activity.home.v2.adapter.BigEyeAdapter;
import com.zalvidor.activity.home.v2.adapter.HomeFragmentPagerAdapter;
import com.zalvidor.activity.home.v2.adapter.ZtAdapter;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.activity.login.UserLoginActivity;
import com.zalvidor.activity.portion.message.MessageLoader;
import com.zalvidor.activity.portion.message.MessageUnread;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.ecapi.Server.Page;
import com.zalvidor.loader.home.BigEyeLoader;
import com.zalvidor.loader.home.GroupLoader;
import com.zalvidor.loader.home.MenuBarLoader;
import com.zalvidor.loader.home.RecommendLoader;
import com.zalvidor.loader.home.ZtLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.BigEye;
import com.zalvidor.model.home.BigEye.HomeBigEyes.HomeBigEye;
import com.zalvidor.model.home.Group;
import com.zalvidor.model.home.Group.HomeGroups.HomeGroup;
import com.zalvidor.model.home.MenuBar;
import com.zalvidor.model.home.MenuBar.MenuBars.MenuBarItem;
import com.zalvidor.model.home.Recommend;
import com.zalvidor.model.home.Recommend.HomeRecommends.HomeRecommend;
import com.zalvidor.model.home.ZT;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.WrapViewPager;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentV2 extends BaseFragment {
    private LinearLayout indicatorLayout;
    /**
     * viewPager shows the banner ("big eye") carousel and ztViewPager the countdown carousel; each
     * gets its adapter and page listener once in init().
     */
    private WrapViewPager viewPager, ztViewPager;
    private BigEyeAdapter bigEyeAdapter;
    /**
     * The same list instance is handed to BigEyeAdapter and BigEyePageListener, so updateBigEyeUI
     * refills it in place and only has to notify the adapter; replacing the field with a new list
     * would disconnect them.
     */
    private List<View> bigEyeViews;

    /**
     * The four entry slots map to menu items 0 to 3 in updateMenuBarUI; the first slot's container
     * is held as a plain View while the other three are LinearLayouts.
     */
    private LinearLayout entranceLayout,
            entranceSecondLayout, entranceThirdLayout, entranceFourthLayout;
    private View entranceFirstLayout;
    private TextView entranceFirstView, entranceSecondView, entranceThirdView, entranceFourthView;
    private ImageView entranceFirstIconView, entranceSecondIconView,
            entranceThirdIconView, entranceFourthIconView;

    private RelativeLayout moreBrandLayout;
    private LinearLayout brandLayout;

    /**
     * Kept across onCreateView calls so the inflated hierarchy, its listeners and its loaded
     * content are reused instead of rebuilt.
     */
    private View rootView;
    /**
     * Two sets of title icons are layered: the plain ones fade out and the white-bar ones (with
     * titleWhiteLayout) fade in as the page scrolls, through updateWhiteTitleLight.
     */
    private ImageView titleCategoryView, titleWhiteCategoryView, titleSnsView, titleWhiteSnsView, titleWhiteView;
    private RelativeLayout titleWhiteLayout;

    private RelativeLayout ztLayout;
    private ZtAdapter ztAdapter;

    private LoopPageListener ztPageChangeListener;

    /**
     * Parallel to ztViews: entry i drives the countdown text of view i, including the two padding
     * copies added in the countdown callback.
     */
    private List<ZT.AppZts.AppZt> appZtList;
    private ArrayList<HomeGoodsListFragment> fragmentList;
    private HomeFragmentPagerAdapter homeFragmentPagerAdapter;
    private HomeGoodsPageListener homeGoodsPageListener;

    /**
     * Set by the groups callback before initFragmentPager reads it; it is never empty at that
     * point because the callback checks size() > 0.
     */
    private List<HomeGroup> homeGroupList;
    private List<View> ztViews;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager goodsViewPager;
    private ScrollableLayout mScrollLayout;

    /**
     * Each callback is created lazily by its ensure...CallBack method and then reused for every
     * later init or restart of the same loader id.
     */
    private LoaderManager.LoaderCallbacks groupsLCB;
    private LoaderManager.LoaderCallbacks recommendsLCB;
    private LoaderManager.LoaderCallbacks ztLCB;
    private LoaderManager.LoaderCallbacks menuBarsLCB;
    private LoaderManager.LoaderCallbacks bigEyeLCB;
    /**
     * 获取首页主分组的 loader
     */
    private final int LOADER_GROUPS = 1;
    /**
     * 获取首页品牌分组的 loader
     */
    private final int LOADER_RECOMMENDS = 2;
    /**
     * 获取首页 zt list 的 loader
     */
    private final int LOADER_ZT = 3;
    /**
     * 获取首页 menu bar 的 loader
     */
    private final int LOADER_MENU_BARS = 4;
    /**
     * 获取首页 big eye 的 loader
     */
    private final int LOADER_BIG_EYE = 5;

    /**
     * The six loader ids (1 to 6) are distinct within this fragment's LoaderManager, so each data
     * source gets its own loader slot.
     */
    private final int LOADER_MESSAGE_UNREAD = 6;

    private LoaderManager.LoaderCallbacks<LoadResult<MessageUnread>> messageUnreadLCB;
    /**
     * Saved from onCreateView so addOneZt can inflate carousel items with the proper parent for
     * layout params without attaching them.
     */
    private ViewGroup container;
    /**
     * Runs timeRunnable on the thread that constructed the fragment; onDestroy removes the pending
     * tick.
     */
    private Handler handler = new Handler();
    /**
     * One countdown tick: it rewrites every carousel item's time text from appZtList and schedules
     * itself again a second later, so once started it repeats until removed.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Indexes ztViews and appZtList together, relying on updateZtUI having built exactly
            // one view per list entry in the same order; each padding copy is its own entry and
            // counts down separately.
            for (int i = 0; i < ztViews.size(); i++) {
                View ztItemView = ztViews.get(i);
                TextView timeView = (TextView) ztItemView.findViewById(R.id.zt_item_time);
                // timeStamp is read as milliseconds left: each tick subtracts 1000, and the
                // display divides by 1000 for whole seconds, e.g. 3725000 becomes 3724000 and
                // shows "01:02:04".
                appZtList.get(i).timeStamp -= 1000;
                // Zero still counts as running and shows "00:00:00" without the shadow; the finish
                // shadow appears only after the value drops below zero.
                if (appZtList.get(i).timeStamp >= 0) {
                    timeView.setText("仅剩 " + getDuration(appZtList.get(i).timeStamp / 1000));
                    ztItemView.findViewById(R.id.finish_shadow).setVisibility(View.INVISIBLE);
                } else {
                    timeView.setText("仅剩 00:00:00");
                    ztItemView.findViewById(R.id.finish_shadow).setVisibility(View.VISIBLE);
                }
            }
            // Rescheduling at the end keeps a steady one-second loop; removing this line would
            // make the countdown update only once.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs init(); later calls return the cached view with
        // its state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_v2, container, false);
            this.container = container;
            init();
        }
        return rootView;
    }

    private void init() {
        moreBrandLayout = (RelativeLayout) rootView.findViewById(R.id.more_brand_layout);
        moreBrandLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full brand list page in WebActivity, passing its URL and the brand
                // title through the EXTRA keys WebActivity reads.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.RECOMMEND_LIST_SERVER);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.main_page_brand));
                startActivity(intent);
            }
        });
        titleCategoryView = (ImageView) rootView.findViewById(R.id.main_page_category);
        titleSnsView = (ImageView) rootView.findViewById(R.id.main_page_sns);
        titleWhiteLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout_white);
        titleWhiteCategoryView = (ImageView) rootView.findViewById(R.id.main_page_category_white);
        titleWhiteSnsView = (ImageView) rootView.findViewById(R.id.main_page_sns_white);
        titleWhiteView = (ImageView) rootView.findViewById(R.id.main_page_title_white);
        titleWhiteCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClassifyActivity.class);
                startActivity(intent);
            }
        });
        titleWhiteSnsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token is taken to mean no signed-in user, so the login screen
                // opens instead of the message page.
                if (TextUtils.isEmpty(UserUtils.getCurrentUser(getActivity()).access_token)) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.MESSAGE_SERVER);
                    startActivity(intent);
                }
            }
        });
        // Starts with alpha 100: the white title bar fully transparent and the plain title icons
        // fully opaque, matching the layout's top position.
        this.updateWhiteTitleLight(100);
        bigEyeViews = new ArrayList<>();
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.big_eye_indicator_layout);
        viewPager = (WrapViewPager) rootView.findViewById(R.id.big_eye_view);
        // The adapter and page listener share bigEyeViews; auto-scroll starts here while the list
        // is still empty and the loaded views appear once updateBigEyeUI notifies the adapter.
        bigEyeAdapter = new BigEyeAdapter(bigEyeViews);
        viewPager.setAdapter(bigEyeAdapter);
        BigEyePageListener bigEyePageChange = new BigEyePageListener(viewPager, this, bigEyeViews, null);
        viewPager.addOnPageChangeListener(bigEyePageChange);
        viewPager.startAutoScroll();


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

        ztLayout = (RelativeLayout) rootView.findViewById(R.id.zt_layout);
        ztViews = new ArrayList<>();
        ztAdapter = new ZtAdapter(ztViews);
        ztViewPager = (WrapViewPager) rootView.findViewById(R.id.zt_view);
        ztViewPager.setAdapter(ztAdapter);
        // The loop listener receives ztViews and ztLayout as well as the pager, and shares the
        // list that updateZtUI refills.
        ztPageChangeListener = new LoopPageListener(ztViewPager, this, ztViews, ztLayout);
        ztViewPager.addOnPageChangeListener(ztPageChangeListener);
        // A 20-pixel gap between carousel pages (the value is in pixels, not dp).
        ztViewPager.setPageMargin(20);
        ztLayout.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the surrounding layout are passed to the carousel pager, so a swipe
                // that starts outside the pager's own bounds still moves it.
                return ztViewPager.dispatchTouchEvent(event);
            }
        });

        brandLayout = (LinearLayout) rootView.findViewById(R.id.brand_layout);
        mScrollLayout = (ScrollableLayout) rootView.findViewById(R.id.scrollableLayout);
        // Hidden until the groups callback has built the tab pages, then shown; an earlier failure
        // in the chain leaves it hidden.
        mScrollLayout.setVisibility(View.GONE);
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                // distance is how far the layout can still scroll. Below 500 the alpha is distance
                // / 5 with integer division, e.g. 250 gives 50 (both title sets half visible) and
                // 0 gives 0 (white bar fully shown); 500 or more keeps alpha at 100.
                int distance = maxY - currentY;
                if (distance < 500) {
                    updateWhiteTitleLight(distance / 5);
                } else {
                    updateWhiteTitleLight(100);
                }
            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerStrip);
        goodsViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps up to five pages on each side of the current tab alive, so switching tabs does not
        // recreate nearby goods lists.
        goodsViewPager.setOffscreenPageLimit(5);
        // Starts the loader chain; every later section is requested from the previous section's
        // onLoadFinished.
        getBigEyes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread state each time the fragment returns to the foreground.
        getUnreadMessage();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown loop; without this the runnable would keep rescheduling itself after
        // the fragment is gone.
        handler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }


    public void getUnreadMessage() {
        ensureUnreadMsgLoaderCallBack();
        // The callback destroys the loader after each result, so usually no loader exists and
        // initLoader starts a fresh one; restartLoader covers a request made while one is still
        // running.
        if (getLoaderManager().getLoader(LOADER_MESSAGE_UNREAD) == null) {
            getLoaderManager().initLoader(LOADER_MESSAGE_UNREAD, null, messageUnreadLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_MESSAGE_UNREAD, null, messageUnreadLCB);
        }

    }

    public void ensureUnreadMsgLoaderCallBack() {
        if (messageUnreadLCB == null)
            messageUnreadLCB = new LoaderManager.LoaderCallbacks<LoadResult<MessageUnread>>() {
                @Override
                public Loader<LoadResult<MessageUnread>> onCreateLoader(int id, Bundle args) {
                    return new MessageLoader.UnreadLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<MessageUnread>> loader, LoadResult<MessageUnread> data) {
                    // Destroying the loader makes each result handled once and makes the next
                    // request go through initLoader.
                    getLoaderManager().destroyLoader(loader.getId());
                    // data itself must be non-null here. A missing payload or empty count leaves
                    // the icons as they are; a positive parsed count switches both icons to the
                    // "new" drawables, and zero or less restores the plain ones.
                    if (data.data != null && !TextUtils.isEmpty(data.data.count)) {
                        if (Integer.valueOf(data.data.count) > 0) {
                            titleSnsView.setImageResource(R.drawable.icon_sns_new);
                            titleWhiteSnsView.setImageResource(R.drawable.icon_sns_new_gray);
                        } else {
                            titleSnsView.setImageResource(R.drawable.icon_sns);
                            titleWhiteSnsView.setImageResource(R.drawable.icon_sns_gray);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<MessageUnread>> loader) {

                }
            };
    }

    /**
     * alpha runs from 0 to 100: the white bar gets 100 - alpha and the plain icons get alpha, so
     * the two sets always cross-fade, e.g. 30 gives white 0.7 and plain 0.3.
     */
    private void updateWhiteTitleLight(int alpha) {
        titleWhiteDarkToLight(alpha);
        titleLightToDark(alpha);
    }

    private void titleWhiteDarkToLight(int alpha) {
        setAlphaStyle(titleWhiteLayout, 100 - alpha);
        setAlphaStyle(titleWhiteCategoryView, 100 - alpha);
        setAlphaStyle(titleWhiteSnsView, 100 - alpha);
        setAlphaStyle(titleWhiteView, 100 - alpha);
    }

    private void titleLightToDark(int alpha) {
        setAlphaStyle(titleCategoryView, alpha);
        setAlphaStyle(titleSnsView, alpha);
    }

    public void setAlphaStyle(View view, int alpha) {
        // Converts the 0-100 scale to the 0.0-1.0 alpha that View expects; the float cast keeps 50
        // as 0.5 instead of 0.
        ViewCompat.setAlpha(view, (float) alpha / 100);
    }

    /**
     * 获取大眼图
     */
    protected void getBigEyes() {
        ensureBigEyesLoaderCallBack();
        // Same init-or-restart pattern as getUnreadMessage, here for the banner loader.
        if (getLoaderManager().getLoader(LOADER_BIG_EYE) == null) {
            getLoaderManager().initLoader(LOADER_BIG_EYE, null, bigEyeLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_BIG_EYE, null, bigEyeLCB);
        }
    }

    /**
     * 大眼图回调
     */
    private void ensureBigEyesLoaderCallBack() {
        if (bigEyeLCB == null) {
            bigEyeLCB = new SimpleLoaderCallbacks<LoadResult<BigEye>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {

                    return new BigEyeLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<BigEye>> loader, LoadResult<BigEye> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    // The banner step gates the whole chain: on an exception or an empty or
                    // missing banner list, the menu bar and every later section are never
                    // requested.
                    if (verifyLoadResult(LOADER_BIG_EYE, data) && data != null && data.data != null && data.data.HomeBigEyes != null && data.data.HomeBigEyes.HomeBigEye != null
                            && data.data.HomeBigEyes.HomeBigEye.size() > 0) {
                        // The next loader is requested before the banner views are built; its
                        // result arrives through a later callback.
                        getMenuBars();
                        updateBigEyeUI(data.data.HomeBigEyes.HomeBigEye);
                    }
                }
            };
        }
    }

    private void updateBigEyeUI(List<HomeBigEye> homeBigEyes) {
        bigEyeViews.clear();
        // Wraps the list for looping: banners [A, B, C] become views [C, A, B, C, A], and a single
        // [A] becomes [A, A, A].
        addOneBigEye(homeBigEyes.get(homeBigEyes.size() - 1));
        for (HomeBigEye bigEye : homeBigEyes) {
            addOneBigEye(bigEye);
        }
        addOneBigEye(homeBigEyes.get(0));
        bigEyeAdapter.notifyDataSetChanged();
        // Index 1 is the first real banner after the leading copy, and the dots are rebuilt for
        // the new view count.
        showIndicator(1);
        viewPager.setCurrentItem(1, false);

    }

    public void showIndicator(int index) {
        // cnt counts the padded views, so there is one dot per view, including the two copies.
        int cnt = bigEyeViews.size();
        if (getActivity() != null) {
            // The dots are cleared and rebuilt on every call; the loop below then colours them by
            // index.
            indicatorLayout.removeAllViews();
            if (indicatorLayout.getChildCount() == 0) {
                for (int i = 0; i < cnt; i++) {
                    ImageView imagePoint = new ImageView(getActivity());
                    imagePoint.setPadding(7, 20, 7, 20);
                    // The first and last dots belong to the padding copies and stay invisible, so
                    // for [C, A, B, C, A] only the three middle dots show.
                    if (i == 0) {
                        imagePoint.setVisibility(View.INVISIBLE);
                    }
                    if (i == cnt - 1) {
                        imagePoint.setVisibility(View.INVISIBLE);
                    }
                    indicatorLayout.addView(imagePoint);
                }
            }
            for (int j = 0; j < cnt; j++) {
                ImageView point = (ImageView) indicatorLayout.getChildAt(j);
                // The dot at index is red and the rest grey; index uses the padded numbering, so 1
                // marks the first real banner.
                if (j == index) {
                    point.setImageResource(R.drawable.shape_circle_red);
                } else {
                    point.setImageResource(R.drawable.shape_circle_grey);
                }
            }
        }
    }


    private void addOneBigEye(HomeBigEye homeBigEye) {
        // Each banner view is created in code, shows a placeholder until ImageLoader delivers
        // PicUrl, and keeps its HomeBigEye as the tag.
        final AdjustableImageView bigeyeImageView = new AdjustableImageView(getActivity());
        bigeyeImageView.setTag(homeBigEye);
        bigeyeImageView.setImageResource(R.drawable.image_default_new);
        bigeyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read back from the tag, so the listener needs no captured
                // reference; an empty Link makes the tap do nothing.
                HomeBigEye bigEye = (HomeBigEye) v.getTag();
                String url = bigEye.Link;
                if (!TextUtils.isEmpty(url)) {
                    // Links may arrive HTML-escaped. "&amp;" is turned back into "&" so the query
                    // string works.
                    if (url.contains("&amp;")) {
                        url = url.replace("&amp;", "&");
                    }
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", url);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", bigEye.Name);
                    startActivity(intent);
                }
            }
        });
        bigeyeImageView.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(homeBigEye.PicUrl, bigeyeImageView);
        bigEyeViews.add(bigeyeImageView);
    }

    /**
     * 获取首页入口列表
     */
    private void getMenuBars() {
        ensureMenuBarsLoaderCallBack();
        if (getLoaderManager().getLoader(LOADER_MENU_BARS) == null) {
            getLoaderManager().initLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_MENU_BARS, null, menuBarsLCB);
        }
    }


    /**
     * 获取首页入口列表回调
     */
    private void ensureMenuBarsLoaderCallBack() {
        if (menuBarsLCB == null) {
            menuBarsLCB = new SimpleLoaderCallbacks<LoadResult<MenuBar>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {

                    return new MenuBarLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<MenuBar>> loader, LoadResult<MenuBar> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    // The countdown step is requested before the menu entries are applied, so a
                    // menu payload with no items still lets the chain continue.
                    if (verifyLoadResult(LOADER_MENU_BARS, data)) {
                        getZtList();
                        if (data != null && data.data != null && data.data.MenuBars != null && data.data.MenuBars.MenuBar != null) {
                            final List<MenuBarItem> menuBarItems = data.data.MenuBars.MenuBar;
                            updateMenuBarUI(menuBarItems);
                        }

                    }
                }
            };
        }
    }


    private void updateMenuBarUI(final List<MenuBarItem> menuBarItems) {
        entranceLayout.setBackgroundColor(Color.WHITE);
        // Only the first four items fill the fixed slots, and later items are ignored; with fewer
        // than four, the remaining slots keep their layout defaults and get no click listener.
        for (int i = 0; i < menuBarItems.size(); i++) {
            switch (i) {
                case 0:
                    entranceFirstView.setText(menuBarItems.get(0).name);
                    ImageUtils.display(menuBarItems.get(0).icon, entranceFirstIconView);
                    entranceFirstLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityFromMenu(menuBarItems.get(0));
                        }
                    });
                    break;

                case 1:
                    entranceSecondView.setText(menuBarItems.get(1).name);
                    entranceSecondLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityFromMenu(menuBarItems.get(1));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(1).icon, entranceSecondIconView);
                    break;

                case 2:
                    entranceThirdView.setText(menuBarItems.get(2).name);
                    entranceThirdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityFromMenu(menuBarItems.get(2));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(2).icon, entranceThirdIconView);
                    break;

                case 3:
                    entranceFourthView.setText(menuBarItems.get(3).name);
                    entranceFourthLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityFromMenu(menuBarItems.get(3));
                        }
                    });
                    ImageUtils.display(menuBarItems.get(3).icon, entranceFourthIconView);
                    break;

                default:
                    break;
            }
        }
    }

    private void startActivityFromMenu(MenuBarItem menuBarItem) {
        if (menuBarItem != null) {
            // Codes are matched case-insensitively; a code other than these five starts nothing.
            if ("webApp".equalsIgnoreCase(menuBarItem.code)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
                // A webApp entry with a null url opens nothing, even though the title was already
                // set on the intent.
                if (menuBarItem.url != null) {
                    intent.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
                    startActivity(intent);
                }
			}
            else if("home_rush".equalsIgnoreCase(menuBarItem.code)){
				Intent intent=new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.URL", Page.INTIME_SERVER);
				intent.putExtra("com.zalvidor.EXTRA.REFRESH_ON_RESUME", true);
				startActivity(intent);
			}
			else if("home_global".equalsIgnoreCase(menuBarItem.code)){
				Intent intent=new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
				intent.putExtra("com.zalvidor.EXTRA.URL", Page.QQG);
				startActivity(intent);
			} else if("home_tv".equalsIgnoreCase(menuBarItem.code)){
				Bundle params = new Bundle();
				params.putString("application", "KLGAndroid");
				Intent intent = new Intent(getActivity(), LiveShowActivity.class);
				// The live room URL from the menu item wins; when it is empty the fixed TV room
				// page is used.
				if (TextUtils.isEmpty(menuBarItem.url)) {
					intent.putExtra("com.zalvidor.EXTRA.URL", Page.TV_ROOM);
				} else {
					intent.putExtra("com.zalvidor.EXTRA.URL", menuBarItem.url);
				}
				// The extra parameters travel as a Bundle under the PARAMS key for
				// LiveShowActivity to read.
				intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);
				startActivity(intent);
			} else if("home_bonus".equalsIgnoreCase(menuBarItem.code)){
				Intent intent=new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.TITLE", menuBarItem.name);
				intent.putExtra("com.zalvidor.EXTRA.URL", Page.WELFARE_SERVER);
				startActivity(intent);
			}
        }
    }

    /**
     * 获取限时抢购列表
     */
    private void getZtList() {
        ensureZtloaderCallBack();
        if (getLoaderManager().getLoader(LOADER_ZT) == null) {
            getLoaderManager().initLoader(LOADER_ZT, null, ztLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_ZT, null, ztLCB);
        }
    }

    /**
     * 限时抢购回调
     */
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
                    // Recommendations are requested right after a successful result, before the
                    // countdown list is checked, so an empty countdown list does not stop the
                    // chain.
                    if (verifyLoadResult(LOADER_ZT, data)) {
                        getRecommends();
                        if (data != null && data.data != null && data.data.AppZts != null && data.data.AppZts.AppZt != null) {
                            appZtList = data.data.AppZts.AppZt;
                            if (appZtList.size() > 0) {
                                //将最后一个元素拷贝到第一位,将第一个元素拷贝到最后一位
                                appZtList.add(appZtList.get(0).clone());
                                appZtList.add(0,appZtList.get(appZtList.size() - 2).clone());
                                updateZtUI(appZtList);
                                // Called directly for an immediate first tick; the tick then keeps
                                // rescheduling itself through the handler.
                                timeRunnable.run();
                            }
                        }
                    }

                }
            };
        }
    }

    private void updateZtUI(List<ZT.AppZts.AppZt> appZts) {
        // Rebuilt from scratch in list order so view i stays matched with appZtList entry i for
        // the countdown.
        ztViews.clear();
        for (ZT.AppZts.AppZt appZt : appZts) {
            addOneZt(appZt);
        }
        ztAdapter.notifyDataSetChanged();
        // Shows index 1, the first real item, instead of the leading copy.
        ztViewPager.setCurrentItem(1, false);
    }

    private void addOneZt(ZT.AppZts.AppZt appZt) {
        // Inflating with the saved container but without attaching gives the item the parent's
        // layout params; the adapter adds it to the pager later.
        View ztItemView = LayoutInflater.from(getActivity()).inflate(R.layout.mp_zt_item, container, false);
        TextView timeView = (TextView) ztItemView.findViewById(R.id.zt_item_time);
        RelativeLayout finishShadow = (RelativeLayout) ztItemView.findViewById(R.id.finish_shadow);
        // leftTimeDisplayed only hides or shows the countdown text; the shadow logic below runs
        // either way.
        if (appZt.leftTimeDisplayed) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.INVISIBLE);
        }
        // Same rule as the ticking runnable: zero or more shows the remaining time, and below zero
        // shows zeros plus the finish shadow.
        if (appZt.timeStamp >= 0) {
            timeView.setText("仅剩 " + getDuration(appZt.timeStamp / 1000));
            finishShadow.setVisibility(View.INVISIBLE);
        } else {
            timeView.setText("仅剩 00:00:00");
            finishShadow.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) ztItemView.findViewById(R.id.zt_item_pic);
        imageView.setTag(appZt);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZT.AppZts.AppZt appZt = (ZT.AppZts.AppZt) v.getTag();
                String url = appZt.url;
                // Only items with time left strictly above zero open; an item at exactly zero
                // shows no shadow yet but ignores taps. "&amp;" in the url is turned back into "&"
                // as for banners.
                if (appZt.timeStamp > 0 && !TextUtils.isEmpty(url)) {
                    if (url.contains("&amp;")) {
                        url = url.replace("&amp;", "&");
                    }
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", url);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", appZt.name);
                    startActivity(intent);
                }
            }
        });
        ImageLoader.getInstance().displayImage(appZt.pic, imageView);
        ztViews.add(ztItemView);
    }


    /**
     * 获取推荐列表
     */
    private void getRecommends() {
        ensureRecommendsLoaderCallBack();
        if (getLoaderManager().getLoader(LOADER_RECOMMENDS) == null) {
            getLoaderManager().initLoader(LOADER_RECOMMENDS, null, recommendsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_RECOMMENDS, null, recommendsLCB);
        }
    }

    /**
     * 推荐回调
     */
    private void ensureRecommendsLoaderCallBack() {
        if (recommendsLCB == null) {
            recommendsLCB = new SimpleLoaderCallbacks<LoadResult<Recommend>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {

                    return new RecommendLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Recommend>> loader, LoadResult<Recommend> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_RECOMMENDS, data)) {
                        getGroups();
                        if (data != null && data.data != null && data.data.HomeRecommends != null && data.data.HomeRecommends.HomeRecommend != null) {
                            updataRecommendsUI(data.data.HomeRecommends.HomeRecommend);
                        }
                    }
                }
            };
        }
    }

    private void updataRecommendsUI(List<HomeRecommend> homeRecommends) {
        // Logos map by position to brand_0, brand_1 and brand_2; any item from index 2 on lands on
        // brand_2, so with four or more items the last one decides that slot's tag, listener and
        // image.
        for (int i = 0; i < homeRecommends.size(); i++) {
            ImageView brandLogo = null;
            switch (i) {
                case 0:
                    brandLogo = (ImageView) brandLayout.findViewById(R.id.brand_0);
                    break;
                case 1:
                    brandLogo = (ImageView) brandLayout.findViewById(R.id.brand_1);
                    break;
                case 2:
                default:
                    brandLogo = (ImageView) brandLayout.findViewById(R.id.brand_2);
                    break;

            }
            // The listener reads the recommendation from the tag, so it follows whichever item
            // last wrote this slot.
            brandLogo.setTag(homeRecommends.get(i));
            brandLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeRecommend homeRecommend = (HomeRecommend) v.getTag();
                    String url = homeRecommend.Link;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("&amp;")) {
                            url = url.replace("&amp;", "&");
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("com.zalvidor.EXTRA.URL", url);
                        intent.putExtra("com.zalvidor.EXTRA.TITLE", homeRecommend.Name);
                        startActivity(intent);
                    }
                }
            });
            ImageUtils.display(homeRecommends.get(i).PicUrl, brandLogo);
        }

    }


    /**
     * 获取首页主分组
     */
    private void getGroups() {
        ensureGroupsoaderCallBack();
        if (getLoaderManager().getLoader(LOADER_GROUPS) == null) {
            getLoaderManager().initLoader(LOADER_GROUPS, null, groupsLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_GROUPS, null, groupsLCB);
        }
    }

    /**
     * 主分组回调
     */
    private void ensureGroupsoaderCallBack() {
        if (groupsLCB == null) {
            groupsLCB = new SimpleLoaderCallbacks<LoadResult<Group>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {

                    return new GroupLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<Group>> loader, LoadResult<Group> data) {
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_GROUPS, data)) {
                        // Tabs are built only for a non-empty group list; otherwise the scrollable
                        // section stays hidden.
                        if (data != null && data.data != null && data.data.HomeGroups != null && data.data.HomeGroups.HomeGroup != null && data.data.HomeGroups.HomeGroup.size() > 0) {
                            homeGroupList = data.data.HomeGroups.HomeGroup;
                            // The pager must be set up before the layout is made visible so the
                            // tabs appear already populated.
                            initFragmentPager(goodsViewPager, pagerSlidingTabStrip, mScrollLayout);
                            mScrollLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
    }


    /**
     * The result counts as a success only when it carries no exception; a failing result has its
     * exception cleared before false is returned.
     */
    private boolean verifyLoadResult(int alredget, LoadResult data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        } else {
            return true;
        }
    }


    public void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip, ScrollableLayout mScrollLayout) {
        // One goods list fragment per group, built from the group Id; the adapter receives the
        // same lists, so tab i maps to homeGroupList entry i.
        fragmentList = new ArrayList<>();
        for (HomeGroup homeGroup : homeGroupList) {
            fragmentList.add(HomeGoodsListFragment.newInstance(homeGroup.Id));
        }
        homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList, homeGroupList);
        homeGoodsPageListener = new HomeGoodsPageListener(mScrollLayout, fragmentList, this);
        viewPager.setAdapter(homeFragmentPagerAdapter);
        // The first fragment is set as the scroll container to match the tab shown by
        // setCurrentItem(0) below.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The listener is set on the tab strip, which has just been bound to the pager and passes
        // its page events on to it.
        pagerSlidingTabStrip.setOnPageChangeListener(homeGoodsPageListener);
        beautifyPagerTab();
        viewPager.setCurrentItem(0);
    }

    private void beautifyPagerTab() {
        pagerSlidingTabStrip.setIndicatorHeight(5);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.red_light);
        // setTextSize takes pixels here, so 15dp is converted first, e.g. 30 px on a density 2.0
        // screen.
        pagerSlidingTabStrip.setTextSize(dip2px(15));
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.grey_line);
        pagerSlidingTabStrip.setUnderlineHeight(1);
        pagerSlidingTabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // Colours tab 0 as selected to match the initial page.
        setSelectTextColor(0);
    }

    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setSelectTextColor(int position) {
        if (pagerSlidingTabStrip != null && pagerSlidingTabStrip.getChildCount() > 0) {
            // Reads the strip's first child as the container of the tab views; nothing happens
            // before tabs exist or if it is not a LinearLayout.
            View innerView = pagerSlidingTabStrip.getChildAt(0);
            if (innerView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) pagerSlidingTabStrip.getChildAt(0);
                // One tab per fragment: the tab at position turns red_light and every other
                // TextView tab turns grey_text_1.
                for (int i = 0; i < fragmentList.size(); i++) {
                    View view = linearLayout.getChildAt(i);
                    TextView textView = (TextView) view;
                    if (view instanceof TextView) {
                        if (position == i) {
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_light));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text_1));

                        }
                    }
                }


            }
        }
    }

    public String getDuration(long input) {
        // input is in whole seconds and hours are not wrapped at 24, e.g. 3725 gives 1 h, 125 s
        // left, 2 min and 5 s, so "01:02:05", and 360000 gives "100:00:00".
        long hours = input / 3600;
        long leftSeconds = input % 3600;
        long minutes = leftSeconds / 60;
        long seconds = leftSeconds % 60;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(addZeroPrefix(hours));
        sBuffer.append(":");
        sBuffer.append(addZeroPrefix(minutes));
        sBuffer.append(":");
        sBuffer.append(addZeroPrefix(seconds));
        return sBuffer.toString();
    }

    /**
     * Pads values 0 to 9 to two digits ("05"); values of 10 and above are returned as they are.
     */
    public static String addZeroPrefix(long number) {
        if (number < 10) {
            return "0" + number;
        }
        return number + "";

    }

}
