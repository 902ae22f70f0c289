/*
 * Hosts the main screen: five bottom navigation tabs on a FragmentTabHost, a count badge on the
 * cart tab, and an update check started at creation. onCreate starts services, starts the version
 * loader, builds the tabs and then loads the cart count. The activity registers on the BusProvider
 * bus and reacts to login, category and view-change events; both login and logout reload the
 * count. mLastSelectedTabTag is set by clicks and tab changes, and it lets onResume return to the
 * home tab after the timeline tab opens a separate activity.
 */
package com.zalvidor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.TimeLineActivity;
import com.zalvidor.activity.category.CategoryEvent;
import com.zalvidor.activity.category.CategoryFragment;
import com.zalvidor.activity.home.plus.HomeActivityPlus;
import com.zalvidor.activity.home.plus.HomeViewPlus;
import com.zalvidor.activity.home.v4.HomeFragmentV4;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.activity.profile.ProfileFragment;
import com.zalvidor.activity.shopping.ShoppingCartFragmentWithAB;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.service.APMService;
import com.zalvidor.component.service.PushService;
import com.zalvidor.component.statistics.MobStatService;
import com.zalvidor.dialog.HinterDialog;
import com.zalvidor.dialog.PerformListener;
import com.zalvidor.ecapi.Server;
import com.zalvidor.event.HomeViewEvent;
import com.zalvidor.loader.home.VersionLoader;
import com.zalvidor.loader.shopping.ShoppingCartCountLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.function.TipsHelper;
import com.zalvidor.model.function.VersionHelper;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.zalvidor.receive.AlarmReceiver;
import com.zalvidor.receive.DownloadReceiver;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.widget.FragmentNavigationLayout;
import com.jauker.widget.BadgeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity
        implements FragmentNavigationLayout.OnNavigationClickListener, TabHost.OnTabChangeListener, NavigationLayoutDataSource {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Intent extra that names the tab to select. backToHomeActivity writes it, and onNewIntent
     * reads it and ignores null or empty values.
     */
    public static final String EXTRA_TAB_TAG = "com.zalvidor.EXTRA.TAB_TAG";

    /**
     * Tab tags passed to addTab in createHome and accepted as EXTRA_TAB_TAG values. TAB_SNS_BLOG
     * has no fragment and launches TimeLineActivity instead.
     */
    public static final String TAB_HOME = "MainHome";
    public static final String TAB_CATEGORY = "MainCategory";
    public static final String TAB_SNS_BLOG = "MainShow";
    public static final String TAB_SHOPPING_CART = "MainCart";
    public static final String TAB_USER_CENTER = "MainMine";

    /**
     * Returns home without choosing a tab; the null tag is ignored by onNewIntent, so the current
     * tab stays.
     */
    public static void backToHomeActivity(Activity activity) {
        backToHomeActivity(activity, null);
    }

    /**
     * Back to the {@code HomeActivity}.
     */
    public static void backToHomeActivity(Activity activity, String tabTag) {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing HomeActivity in
        // the task, so Back does not return to them.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_TAB_TAG, tabTag);
        activity.startActivity(intent);
        // Finish the caller unless it is the HomeActivity itself.
        if (!(activity instanceof HomeActivity)) {
            activity.finish();
        }
    }

    private FragmentTabHost mTabHost;

    /**
     * Owns the tab list and the current selection. Every tab switch in this class goes through it;
     * mTabHost is used only for setup.
     */
    private FragmentNavigationLayout mNavigationLayout;

    /**
     * Tag of the latest clicked or changed tab. It is null until the first selection, which makes
     * onResume pick the home tab.
     */
    private String mLastSelectedTabTag;

    /**
     * Cart count badge anchored to the cart tab icon. It is created in createHome and updated only
     * by the cart count loader callbacks.
     */
    private BadgeView mSCCountBadgeView;

    //保存初始化的视图View
    HomeViewPlus mViewPlus;

    //是否隐藏
    public boolean mHasStoped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because createHome looks up the tab host and the
        // navigation layout by id.
        setContentView(R.layout.activity_home);
        startServices();
        AlarmReceiver.refresh(this);
        ensureVersion();  //判断版本
        // createHome must run before syncShoppingCartCount, because the loader callbacks write to
        // mSCCountBadgeView, which createHome builds.
        createHome();
        HomeActivityPlus activityPlus = new HomeActivityPlus(this);
        activityPlus.startRequest();
        syncShoppingCartCount(false);
    }

    private void startServices() {
        PushService.getInstance().start(this);
        MobStatService.onCreate(this);
        APMService.getInstance().start(this);
    }

    private void createHome() {
        // The badge is built before any tab, so createView can attach it to the cart icon.
        mSCCountBadgeView = new BadgeView(this);
        mSCCountBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mSCCountBadgeView.setBadgeMargin(18, 0, 0, 0);
        mSCCountBadgeView.setHideOnNull(true);
        mSCCountBadgeView.setBackground(9, getResources().getColor(R.color.purple_cart));

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup binds tab fragment transactions to the support FragmentManager, with
        // R.id.realtabcontent as the container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mNavigationLayout = (FragmentNavigationLayout) findViewById(R.id.tab_navigation);
        mNavigationLayout.setTabHost(mTabHost);
        mNavigationLayout.setOnNavigationClickListener(this);
        mNavigationLayout.setOnTabChangeListener(this);

        mViewPlus = new HomeViewPlus();
        // Registered before the tabs are added and unregistered in onDestroy, so the @Subscribe
        // methods receive events for the whole life of the activity.
        BusProvider.getInstance().register(this);
        View homeView = createView(R.drawable.bottom_host_home, R.string.main_tab_home);
        // Each tab view is also added to mViewPlus, so onViewChange has the tab views when it
        // forwards a HomeViewEvent.
        addTab(TAB_HOME, homeView, HomeFragmentV4.class);
        mViewPlus.add(homeView);

        View categoryView = createView(R.drawable.bottom_host_category, R.string.main_tab_category);
        addTab(TAB_CATEGORY, categoryView, CategoryFragment.class);
        mViewPlus.add(categoryView);

        View snsView = createView(R.drawable.bottom_host_show, R.string.main_tab_show);
        // The timeline tab has no fragment class. Its own click listener routes to
        // onNavigationClick, which opens TimeLineActivity.
        addTab(TAB_SNS_BLOG, snsView);
        snsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onNavigationClick(TAB_SNS_BLOG);
            }
        });
        mViewPlus.add(snsView);

        View shoppingCartView = createView(R.drawable.bottom_host_cart, R.string.main_tab_cart, mSCCountBadgeView);
        addTab(TAB_SHOPPING_CART, shoppingCartView, ShoppingCartFragmentWithAB.class);
        mViewPlus.add(shoppingCartView);

        View myZalvidorView = createView(R.drawable.bottom_host_profile, R.string.main_tab_mine);
        addTab(TAB_USER_CENTER, myZalvidorView, ProfileFragment.class);
        mViewPlus.add(myZalvidorView);
    }

    /**
     * Variant for the cart tab: the same inflation as the two-argument form, plus attaching the
     * badge to the icon ImageView.
     */
    private View createView(int iconId, int contentId, BadgeView badgeView) {
        View view = getLayoutInflater().inflate(R.layout.content_home_host, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.ordinary_image);
        imageView.setImageResource(iconId);
        TextView textView = (TextView) view.findViewById(R.id.ordinary_text);
        textView.setText(contentId);
        badgeView.setTargetView(imageView);
        return view;
    }

    private View createView(int iconId, int contentId) {
        View view = getLayoutInflater().inflate(R.layout.content_home_host, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.ordinary_image);
        imageView.setImageResource(iconId);
        TextView textView = (TextView) view.findViewById(R.id.ordinary_text);
        textView.setText(contentId);
        return view;
    }

    private View createActionButton() {
        return new Space(this);
    }

    private void addTab(String tag, View view) {
        addTab(tag, view, null);
    }

    private void addTab(String tag, View view, Class<?> clazz) {
        addTab(tag, view, clazz, null);
    }

    /**
     * All addTab overloads end here; a null clazz or bundle passes through to the tab unchanged.
     */
    private void addTab(String tag, View view, Class<?> clazz, Bundle bundle) {
        FragmentNavigationLayout.Tab tab = createTab(tag, view, clazz, bundle);
        mNavigationLayout.addTab(tab);
    }

    private FragmentNavigationLayout.Tab createTab(String tag, View view, Class<?> clazz, Bundle bundle) {
        // Builds the tab fluently: its tag, its indicator view, its fragment class and that
        // fragment's arguments.
        return mNavigationLayout.newTab(tag).setView(view).setFragmentClass(clazz).setFragmentArgs(bundle);
    }

    /**
     * Bundle key for the token put into the loader args. onCreateLoader reads the current token
     * itself rather than taking it from the args.
     */
    private static final String ARG_ACCESS_TOKEN = "access_token";

    /**
     * Loader ids in this activity's LoaderManager. The cart count (0x100) and the version check
     * (0x101) need distinct ids to keep their callbacks apart.
     */
    private static final int LOADER_SHOPPING_CART_COUNT = 0x100; //loader Id


    /**
     * Loads the cart count into the badge. When isReload is true and a loader already exists,
     * restartLoader discards it and builds a new one, which picks up the current token. Otherwise
     * initLoader reuses an existing loader and its last result, or creates a new one.
     */
    private void syncShoppingCartCount(boolean isReload) {
        final LoaderManager manager = getSupportLoaderManager();
        AccessToken accessToken = UserUtils.getCurrentAccessToken(this);
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCESS_TOKEN, accessToken);

        // The callbacks must exist before initLoader or restartLoader receives them.
        ensureShoppingCartCountLoaderCallbacks();

        if (isReload && (manager.<ShoppingCartCount>getLoader(LOADER_SHOPPING_CART_COUNT)) != null) {
            manager.restartLoader(LOADER_SHOPPING_CART_COUNT, args, mSCCountLCB);
        } else {
            manager.initLoader(LOADER_SHOPPING_CART_COUNT, args, mSCCountLCB);
        }
    }

    private LoaderManager.LoaderCallbacks<ShoppingCartCount> mSCCountLCB;

    /**
     * Creates the callbacks only once. Later calls keep the same instance, so restarts report to
     * the same badge.
     */
    private void ensureShoppingCartCountLoaderCallbacks() {
        if (mSCCountLCB != null) {
            return;
        }

        mSCCountLCB = new LoaderManager.LoaderCallbacks<ShoppingCartCount>() {
            @Override
            public Loader<ShoppingCartCount> onCreateLoader(int i, Bundle args) {
                AccessToken token = UserUtils.getCurrentAccessToken(HomeActivity.this);
                // The token is read when the loader is created, so a restart after login or logout
                // uses the new token.
                return new ShoppingCartCountLoader(HomeActivity.this, token);
            }

            @Override
            public void onLoadFinished(Loader<ShoppingCartCount> loader, ShoppingCartCount data) {
                // A null result counts as zero. For example, data.total of 3 shows 3 and a null
                // data shows 0.
                int count = (data != null) ? data.total : 0;
                mSCCountBadgeView.setBadgeCount(count);
            }

            @Override
            public void onLoaderReset(Loader<ShoppingCartCount> loader) {
                // A reset sets the badge back to zero when the loader's data goes away.
                mSCCountBadgeView.setBadgeCount(0);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from TimeLineActivity.
        adjustCurrentTabIfNeeded();
    }

    private void adjustCurrentTabIfNeeded() {
        if (shouldAdjustCurrentTab()) {
            mNavigationLayout.setCurrentTabByTag(TAB_HOME);
        }
    }

    /**
     * True before any selection, or when the timeline tab was chosen last. For example, clicking
     * the timeline tab records TAB_SNS_BLOG and opens TimeLineActivity, and on return onResume
     * selects TAB_HOME.
     */
    private boolean shouldAdjustCurrentTab() {
        return mLastSelectedTabTag == null || TAB_SNS_BLOG.equals(mLastSelectedTabTag);
    }

    /**
     * Called from the navigation layout and from the timeline tab's own click listener. The tag is
     * recorded for every tab, so shouldAdjustCurrentTab sees a timeline click.
     */
    @Override
    public boolean onNavigationClick(String tag) {
        if (TAB_SNS_BLOG.equals(tag)) {
            Intent intent = new Intent(this, TimeLineActivity.class);
            intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.SNS_HOME);
            startActivity(intent);
        }
        mLastSelectedTabTag = tag;
        return false;
    }

    /**
     * Keeps mLastSelectedTabTag in step with the tab changes that the navigation layout reports.
     */
    @Override
    public void onTabChanged(String tabId) {
        mLastSelectedTabTag = tabId;
    }

    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long time_mark = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held Back key. Two presses within 1500 ms
        // exit. For example, a press at t=10000 shows the toast and marks 10000. A press at 11200,
        // 1200 ms later, finishes the activity, while a press at 12000, 2000 ms later, shows the
        // toast again and re-marks the time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - time_mark > 1500) {
                showToast(R.string.press_to_exit);
                time_mark = System.currentTimeMillis();
                return true;
            } else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Selects the requested tab when an intent reaches the running instance; a null or empty tag
     * keeps the current tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tabTag = intent.getStringExtra(EXTRA_TAB_TAG);
        if (!TextUtils.isEmpty(tabTag)) {
            mNavigationLayout.setCurrentTabByTag(tabTag);
        }
    }

    /**
     * The height reads 0 before the navigation layout is measured, so the min-height dimension
     * stands in until then; after layout the real height is returned.
     */
    @Override
    public int getLayoutHeight() {
        int height = mNavigationLayout.getHeight();
        return height != 0 ? height :
                (int) getResources().getDimension(R.dimen.bottom_navigation_min_height);
    }

    @Subscribe
    public void onLoginStateChanged(LoginEvent event) {
        // Login and logout both restart the cart loader, so the badge reflects the new account
        // state; other event codes are ignored.
        switch (event.event_code) {
            case LoginEvent.CODE_IN:
                syncShoppingCartCount(true);
                break;
            case LoginEvent.CODE_OUT:
                syncShoppingCartCount(true);
                break;
        }
    }

    @Subscribe//切换到分类标签
    public void onCategoryNavigate(CategoryEvent event) {
        // Selects by index 1, not by tag. Category is the second tab added in createHome, so keep
        // the two in step if the tab order changes.
        mNavigationLayout.setCurrentTab(1);
    }

    @Subscribe
    public void onViewChange(HomeViewEvent event) {
        // mViewPlus is created in createHome before bus registration; the null check guards any
        // event that arrives without it.
        if (mViewPlus != null) {
            mViewPlus.onViewChange(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the saved tab views, then unregisters, which matches the register call in
        // createHome.
        mViewPlus.clear();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mHasStoped stays true from onStop until the next onStart or onRestart.
        mHasStoped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStoped = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHasStoped = false;
    }


    //////////////////////////////////////检测更新code///////////////////////////////////////////
    private Handler mHandler;

    private static final int LOADER_VERSION_CHECK = 0x101;

    /**
     * Starts the update check. The handler is created lazily on the calling thread's looper, which
     * is the main thread when called from onCreate, and VersionRunnable clears it after it runs.
     */
    private void ensureVersion() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        LoaderManager.LoaderCallbacks<LoadResult<VersionHelper>> callbacks;
        callbacks = new LoaderManager.LoaderCallbacks<LoadResult<VersionHelper>>() {
            //检测新版本
            @Override
            public Loader<LoadResult<VersionHelper>> onCreateLoader(int id, Bundle args) {
                return new VersionLoader.UpdateLoader(getBaseContext());
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<VersionHelper>> loader, LoadResult<VersionHelper> data) {
                // The loader is destroyed on its first result, so the check reports only once.
                getSupportLoaderManager().destroyLoader(LOADER_VERSION_CHECK);
                //更新提示
                if (data.data != null) {
                    // The prompt is posted rather than shown inside onLoadFinished, so it runs
                    // after the callback returns.
                    mHandler.post(new VersionRunnable(data.data));
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<VersionHelper>> loader) {
            }
        };
        getSupportLoaderManager().initLoader(LOADER_VERSION_CHECK, null, callbacks);
    }

    /**
     * Chooses the prompt. A forced update shows a HinterDialog with only an update action. An
     * optional update shows an update-or-ignore alert, but only when shouldTips allows it.
     */
    private class VersionRunnable implements Runnable {
        private VersionHelper run_helper;

        public VersionRunnable(VersionHelper helper) {
            run_helper = helper;
        }

        @Override
        public void run() {
            if (run_helper.hasNewVersion) { //有最新版本
                if (run_helper.mustUpdate) {//强制更新
                    String positive = getString(R.string.version_update);
                    HinterDialog dialog = HinterDialog.newInstance("", run_helper.note, positive,
                            new PerformListener() {
                                @Override
                                public void onPerform(int input) {
                                    // POSITIVE is the update action; any other result finishes the
                                    // activity, so the update cannot be skipped.
                                    if (input == POSITIVE) {
                                        boolean update = DownloadReceiver.update(getApplicationContext(), run_helper.Url, run_helper.number);
                                        if (!update) {
                                            showToast(R.string.preset_downloader_disable);
                                        }
                                    } else {
                                        finish();
                                    }
                                }
                            });
                    dialog.show(getSupportFragmentManager(), "VersionTips");
                } else {//选择更新
                    // Optional updates respect an earlier ignore choice saved by
                    // VersionListener.ignoreTips.
                    if (shouldTips()) {
                        String negative = getString(R.string.version_scape);
                        String positive = getString(R.string.version_update);
                        showAlert(null, run_helper.note, positive, negative, new VersionListener(run_helper.Url, run_helper.number));
                    }
                }
            }
            // Cleared so that a later ensureVersion call creates a fresh handler.
            mHandler = null;
        }

        /**
         * Returns true when nothing is stored. Otherwise it compares the time since start_time
         * with ignore_days days; one day is 24*60*60*1000 = 86,400,000 ms. For example,
         * ignore_days of 3 waits more than 259,200,000 ms past the stored midnight.
         */
        private boolean shouldTips() {
            SharedPreferences sp = getSharedPreferences(SHARED_VERSION, MODE_PRIVATE);
            String data = sp.getString(SHARED_DATA, "");
            if (!TextUtils.isEmpty(data)) {
                TipsHelper helper = JSONUtils.fromJson(data, TipsHelper.class);
                long firstTime = System.currentTimeMillis() - helper.start_time;
                return firstTime > helper.ignore_days * 24 * 60 * 60 * 1000;
            }
            return true;
        }
    }

    /**
     * Preference file and key that hold the TipsHelper JSON, written by ignoreTips and read by
     * shouldTips.
     */
    private static final String SHARED_VERSION = "version_ignore_preference";
    private static final String SHARED_DATA = "version_ignore_data";

    /**
     * Handles the optional-update alert: the positive button starts the download, and any other
     * button records the ignore date.
     */
    private class VersionListener implements DialogInterface.OnClickListener {
        private String listener_url;
        private String listener_number;

        public VersionListener(String url,String number) {
            listener_url = url;
            listener_number = number;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {//更新
                boolean update = DownloadReceiver.update(getApplicationContext(), listener_url, listener_number);
                if (!update) {
                    showToast(R.string.preset_downloader_disable);
                }
            } else {//忽略
                ignoreTips();
            }
        }

        /**
         * Reuses the stored ignore_days when a TipsHelper was saved before, otherwise uses a new
         * TipsHelper's defaults; only start_time is reset.
         */
        private void ignoreTips() {
            SharedPreferences sp = getSharedPreferences(SHARED_VERSION, MODE_PRIVATE);
            String data = sp.getString(SHARED_DATA, "");
            TipsHelper helper;
            if (TextUtils.isEmpty(data)) {
                helper = new TipsHelper();
            } else {
                helper = JSONUtils.fromJson(data, TipsHelper.class);
            }
            //下次提示在 n 天后
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            // clear followed by set also zeroes the milliseconds, so start_time becomes local
            // midnight of today. For example, ignoring at 15:40 stores 00:00:00.000 of that day,
            // and shouldTips counts the days from there.
            calendar.clear();
            calendar.set(year, month, day, 0, 0, 0);
            helper.start_time = calendar.getTimeInMillis();
            //保存忽略当天的日期
            sp.edit().putString(SHARED_DATA, JSONUtils.toJson(helper)).apply();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
}
