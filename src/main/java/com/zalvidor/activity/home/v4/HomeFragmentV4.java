/*
 * Builds the home tab once and keeps its root view. A top menu loader's result becomes the pager
 * of channel pages, which is built only the first time. An animation theme loader starts a
 * download; when it completes, onAnimationReady adds the snow view and posts the theme's tab icons
 * on the bus. Child fragments get this fragment as their target, so their refresh reports restart
 * the theme loader. HomeFragmentPlus is driven by this fragment's resume, pause and visible
 * callbacks.
 */
package com.zalvidor.activity.home.v4;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebFragment;
import com.zalvidor.activity.home.plus.HomeFragmentPlus;
import com.zalvidor.activity.home.snow.SnowViewV4;
import com.zalvidor.activity.portion.search.SearchActivity;
import com.zalvidor.activity.tvlive.TVLiveListFragment;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.event.HomeViewEvent;
import com.zalvidor.loader.home.AnimationThemeLoader;
import com.zalvidor.loader.home.TopMenuLoader;
import com.zalvidor.model.home.AnimationTheme;
import com.zalvidor.model.home.HomeAnimation;
import com.zalvidor.model.home.HomeNewTab;
import com.zalvidor.model.home.HomeTopMenu;
import com.zalvidor.model.home.HomeTopMenu.ECHomeChannelResults.HomeChannelItem;
import com.zalvidor.receive.AnimationDownloadReceiver;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the channels of the top menu in a pager (recommend, one page per channel group,
 * TV live and web pages), the shake-event badge and the animation theme falling over the page.
 */
public class HomeFragmentV4 extends BaseFragment implements AnimationDownloadReceiver.OnAnimationReadyListener {

    /**
     * Loader ids, distinct within this fragment's own LoaderManager.
     */
    private static final int LOADER_TOP_MENU = 1;
    private static final int LOADER_ANIMATION_THEME = 2;
    /**
     * Request code the child lists report their pull-to-refresh with, through onActivityResult.
     */
    private static final int REQUEST_CHILD_REFRESH = 0x201;

    /**
     * The content_type values of a top menu item; showChannels matches them and skips any other
     * value.
     */
    static final String CONTENT_RECOMMEND = "recommend";
    static final String CONTENT_CHANNEL = "channel";
    static final String CONTENT_TV = "tv";
    static final String CONTENT_WEB = "web";

    /**
     * Inflated once; the view fields below are all found in it by init.
     */
    private View rootView;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    private FrameLayout mSnowContainer;
    private SnowViewV4 mSnowView;
    private HomeFragmentPlus mFragmentPlus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the existing root is returned and init is not run again, so
        // listeners and loaders are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_v4, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        rootView.findViewById(R.id.ordinary_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerStrip);
        mPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mSnowContainer = (FrameLayout) rootView.findViewById(R.id.snow_container);
        // HomeFragmentPlus renders into the event container of this root. It is created once here
        // and then receives onResume, onPause and onVisible from the matching callbacks below.
        mFragmentPlus = new HomeFragmentPlus(this, rootView, R.id.event_container);
        mFragmentPlus.onCreate();
        // initLoader reuses a loader that already exists under the id instead of starting a new
        // load.
        getLoaderManager().initLoader(LOADER_TOP_MENU, null, mTopMenuCallbacks);
        getLoaderManager().initLoader(LOADER_ANIMATION_THEME, null, mAnimationThemeCallbacks);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Every attached child, pager pages included, gets this fragment as target with
        // REQUEST_CHILD_REFRESH.
        super.onAttachFragment(childFragment);
        childFragment.setTargetFragment(this, REQUEST_CHILD_REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHILD_REFRESH) {
            // restartLoader drops the old theme loader and loads again; the result is still
            // ignored while a snow view is showing.
            getLoaderManager().restartLoader(LOADER_ANIMATION_THEME, null, mAnimationThemeCallbacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPlus.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentPlus.onPause();
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        mFragmentPlus.onVisible();
    }

    /**
     * Adds one page per item in list order, using group_name as the tab title. Channel pages get
     * the group id and web pages get the URL as arguments; TV and recommend pages get none. Items
     * of any other type add no page, so recommend, channel and an unknown type give two tabs.
     */
    private void showChannels(List<HomeChannelItem> items) {
        SimpleFragmentPagerAdapter.Builder builder =
                new SimpleFragmentPagerAdapter.Builder(getActivity(), getChildFragmentManager());
        for (HomeChannelItem item : items) {
            Bundle args = new Bundle();
            if (CONTENT_CHANNEL.equals(item.content_type)) {
                args.putString(HomeChannelFragment.ARG_GROUP_ID, item.group_id);
                builder.addFragment(item.group_name, HomeChannelFragment.class, args);
            } else if (CONTENT_TV.equals(item.content_type)) {
                builder.addFragment(item.group_name, TVLiveListFragment.class);
            } else if (CONTENT_WEB.equals(item.content_type)) {
                args.putString(WebViewFragment.ARG_URL, item.url);
                builder.addFragment(item.group_name, WebFragment.class, args);
            } else if (CONTENT_RECOMMEND.equals(item.content_type)) {
                builder.addFragment(item.group_name, HomeRecommendFragment.class);
            }
        }
        mPager.setAdapter(builder.build());
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);
        // Bound after the adapter is set, so the strip reads the pages and titles built above.
        mTabStrip.setViewPager(mPager);
    }

    private final LoaderManager.LoaderCallbacks<LoadResult<HomeTopMenu>> mTopMenuCallbacks =
            new LoaderManager.LoaderCallbacks<LoadResult<HomeTopMenu>>() {
                @Override
                public Loader<LoadResult<HomeTopMenu>> onCreateLoader(int id, Bundle args) {
                    return new TopMenuLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<HomeTopMenu>> loader, LoadResult<HomeTopMenu> data) {
                    // The result comes again each time the tab is shown; the pager built first stays.
                    if (mPager.getAdapter() != null) {
                        return;
                    }
                    List<HomeChannelItem> items = null;
                    // A failed load, or a result without the channel block, leaves items null;
                    // that case is handled below like an empty list.
                    if (data.data != null && data.data.ECHomeChannelResults != null) {
                        items = data.data.ECHomeChannelResults.ECHomeChannelResult;
                    }
                    // Without the menu the recommend page is still shown on its own.
                    if (ListUtils.isEmpty(items)) {
                        // HomeChannelItem is an inner class of an inner class, so creating it
                        // needs a HomeTopMenu instance and an ECHomeChannelResults instance.
                        HomeChannelItem recommend = new HomeTopMenu().new ECHomeChannelResults().new HomeChannelItem();
                        recommend.content_type = CONTENT_RECOMMEND;
                        recommend.group_name = getString(R.string.main_tab_home);
                        items = new ArrayList<HomeChannelItem>();
                        items.add(recommend);
                    }
                    showChannels(items);
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<HomeTopMenu>> loader) {
                }
            };

    private final LoaderManager.LoaderCallbacks<LoadResult<AnimationTheme>> mAnimationThemeCallbacks =
            new LoaderManager.LoaderCallbacks<LoadResult<AnimationTheme>>() {
                @Override
                public Loader<LoadResult<AnimationTheme>> onCreateLoader(int id, Bundle args) {
                    return new AnimationThemeLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<AnimationTheme>> loader, LoadResult<AnimationTheme> data) {
                    // Nothing is downloaded when there is no theme, no URL, or a snow view is
                    // already playing, so a reload after a child refresh does not replace a
                    // running animation.
                    if (data.data == null || TextUtils.isEmpty(data.data.downloadurl) || mSnowView != null) {
                        return;
                    }
                    String url = data.data.downloadurl;
                    AnimationDownloadReceiver receiver = AnimationDownloadReceiver.getInstance();
                    // This fragment is registered as the receiver's listener, so its
                    // onAnimationReady is the one called for this download.
                    receiver.setOnAnimationReadyListener(HomeFragmentV4.this);
                    // The file name is the URL's last path segment: ".../theme.zip" gives
                    // "theme.zip". With no '/', lastIndexOf returns -1 and the whole URL is used.
                    receiver.downloadAnimationUrl(getActivity().getApplicationContext(), url,
                            url.substring(url.lastIndexOf('/') + 1));
                }

                @Override
                public void onLoaderReset(Loader<LoadResult<AnimationTheme>> loader) {
                }
            };

    @Override
    public void onAnimationReady(HomeAnimation homeAnimation, String dir) {
        // The download can finish after the fragment has left its activity, or without an
        // animation; in either case nothing is shown.
        if (!isAdded() || homeAnimation == null) {
            return;
        }
        // The earlier view's removal is only posted, while the new view is stored in mSnowView
        // right away. When the posted task runs, mSnowView no longer holds the old view, so the
        // new one is not cleared.
        removeSnowView();
        mSnowView = new SnowViewV4(this, homeAnimation, dir);
        mSnowContainer.addView(mSnowView);

        if (!ListUtils.isEmpty(homeAnimation.MainMenuSettings)) {
            List<HomeNewTab> tabs = new ArrayList<HomeNewTab>();
            for (HomeAnimation.MainMenuSetting setting : homeAnimation.MainMenuSettings) {
                HomeNewTab tab = new HomeNewTab();
                tab.code = setting.code;
                // dir is joined to the icon names with no separator added, so it must end with
                // one; decodeFile returns null for a file it cannot read.
                tab.onBitmap = BitmapFactory.decodeFile(dir + setting.onico);
                tab.offBitmap = BitmapFactory.decodeFile(dir + setting.offico);
                tabs.add(tab);
            }
            // The tab icons go out on the bus as a HomeViewEvent, and only when the theme lists
            // menu settings.
            BusProvider.getInstance().post(new HomeViewEvent(tabs));
        }
    }

    /**
     * Called by the snow view when its play time is over, on its animation thread: the view is
     * removed on the main thread.
     */
    public void removeSnowView() {
        // Captured so the posted task removes this exact view even if mSnowView is replaced before
        // the task runs.
        final SnowViewV4 snowView = mSnowView;
        if (snowView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mSnowContainer.removeView(snowView);
                // Cleared only if no newer snow view was set in the meantime.
                if (mSnowView == snowView) {
                    mSnowView = null;
                }
            }
        });
    }
}
