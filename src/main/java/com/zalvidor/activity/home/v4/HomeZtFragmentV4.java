/*
 * Shows a swipeable, looping carousel of timed promotions, each with a live countdown and a
 * rotating buyer message. Loading is chained: init loads real-time orders, whose result is kept in
 * realTimeOrders and triggers the promotions load. That list gets a copy at each end and becomes
 * one view per entry in ztViews. After the first list arrives, timeRunnable ticks every second
 * through innerHandler, taking time off each entry and redrawing the view with the same index, so
 * ztViews and appZtList must keep the same length and order. The page listener jumps from padding
 * pages to their real twins to fake an endless loop.
 */
package com.zalvidor.activity.home.v4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.loader.home.RecommendRealtimeOrderLoader;
import com.zalvidor.loader.home.ZtLoader;
import com.zalvidor.model.home.RealTimeOrder;
import com.zalvidor.model.home.ZT;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.WrapViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeZtFragmentV4 extends BaseFragment {

    /**
     * Loader ids for getLoaderManager(); each loader is destroyed when its result arrives and is
     * created again by the next request.
     */
    private static final int LOADER_REALTIME_ORDERS = 1;
    private static final int LOADER_ZT = 5;

    private View contentView;
    private WrapViewPager ztViewPager;
    /**
     * One inflated page per entry of appZtList, in the same order; once a list is shown, index 0
     * and the last index hold the padding copies.
     */
    private List<View> ztViews;
    private InnerHandler innerHandler;
    private Random random;

    /**
     * Latest buyer messages; showOrderMsg picks from them at random, and their arrival is what
     * starts the promotions load.
     */
    private List<RealTimeOrder.ECHomeRealTimeOrderResults.RealTimeOrderItem> realTimeOrders;
    private List<ZT.AppZts.AppZt> appZtList;
    private LoaderManager.LoaderCallbacks realtimeOrdersLCB;
    private LoaderManager.LoaderCallbacks ztLCB;

    /**
     * Set once the countdown runs, so a later promotions load does not start a second one-second
     * loop; onDestroy clears it.
     */
    private boolean isTimeStart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only once, so a fragment whose view is recreated gets back the
        // same view tree, pager and loaded data.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_zt, container, false);
            init();
        }
        return contentView;
    }

    /**
     * Handler bound to this fragment that carries the one-second countdown posts.
     */
    private static class InnerHandler extends UIHandler<HomeZtFragmentV4> {
        public InnerHandler(HomeZtFragmentV4 fragment) {
            super(fragment);
        }
    }

    private void init() {
        random = new Random();
        innerHandler = new InnerHandler(this);

        ztViews = new ArrayList<>();
        ztViewPager = (WrapViewPager) contentView.findViewById(R.id.zt_view);
        // The adapter reads ztViews, which stays empty until the promotions load, so the pager
        // starts with no pages.
        ztViewPager.setAdapter(ztAdapter);
        ztViewPager.setOffscreenPageLimit(2);
        ztViewPager.addOnPageChangeListener(ztPageChangeListener);
        ztViewPager.setPageMargin(20);

        // Touches on the area around the pager are forwarded to it, so a swipe that starts outside
        // the visible page still moves the carousel.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                return ztViewPager.dispatchTouchEvent(event);
            }
        });
        getRealtimeOrders();
    }

    /**
     * Reloads the buyer messages; because that load chains into the promotions load, the carousel
     * is rebuilt too once both succeed.
     */
    public void refresh() {
        getRealtimeOrders();
    }

    private void getRealtimeOrders() {
        ensureRealtimeOrdersloaderCallBack();
        // A loader still registered under this id is restarted to force a new load; otherwise a
        // new one is created.
        Loader loader = getLoaderManager().getLoader(LOADER_REALTIME_ORDERS);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_REALTIME_ORDERS, null, realtimeOrdersLCB);
        } else {
            getLoaderManager().restartLoader(LOADER_REALTIME_ORDERS, null, realtimeOrdersLCB);
        }
    }

    private void ensureRealtimeOrdersloaderCallBack() {
        if (realtimeOrdersLCB == null) {
            realtimeOrdersLCB = new SimpleLoaderCallbacks<LoadResult<RealTimeOrder>>() {
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new RecommendRealtimeOrderLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<LoadResult<RealTimeOrder>> loader, LoadResult<RealTimeOrder> data) {
                    // Destroyed as soon as a result arrives, so the next request starts a new load
                    // instead of reusing this one. A failed or incomplete result stops the chain
                    // here and leaves the previous orders and carousel as they were.
                    getLoaderManager().destroyLoader(loader.getId());
                    if (verifyLoadResult(LOADER_REALTIME_ORDERS, data) && data != null && data.data != null
                            && data.data.ECHomeRealTimeOrderResults != null
                            && data.data.ECHomeRealTimeOrderResults.ECHomeRealTimeOrderResult != null) {
                        realTimeOrders =
                                data.data.ECHomeRealTimeOrderResults.ECHomeRealTimeOrderResult;
                        getZtList();
                    }
                }
            };
        }
    }

    private void getZtList() {
        ensureZtloaderCallBack();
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
                    if (verifyLoadResult(LOADER_ZT, data) && data != null && data.data != null
                            && data.data.AppZts != null && data.data.AppZts.AppZt != null) {
                        appZtList = data.data.AppZts.AppZt;
                        if (appZtList.size() > 0) {
                            // Padding for the endless loop: a copy of the first entry goes at the
                            // end and a copy of the last real entry at the front. For [A,B,C] the
                            // first add gives [A,B,C,A'], then index size-2 = 2 (C) is copied to
                            // the front, giving [C',A,B,C,A'].
                            appZtList.add(appZtList.get(0).clone());
                            appZtList.add(0, appZtList.get(appZtList.size() - 2).clone());

                            updateZtUI(appZtList);
                            if (!isTimeStart) {
                                isTimeStart = true;
                                timeRunnable.run();
                            }
                        }
                    }
                }
            };
        }
    }

    private Runnable timeRunnable = new Runnable() {
        // Ticks since the last message swap, compared with REFRESH_ORDER_MSG_TIME, which starts at
        // 5 and is drawn again after each swap.
        private int refresh_msg_step = 0;
        private int REFRESH_ORDER_MSG_TIME = 5;
        private int max = 20;
        private int min = 5;

        @Override
        public void run() {
            // ztViews and appZtList share indices, padding entries included; each pass takes 1000
            // ms off every timeStamp and redraws its countdown, showing 00:00:00 and the finished
            // shadow once the value goes negative.
            for (int i = 0; i < ztViews.size(); i++) {
                View v = ztViews.get(i);
                TextView time = (TextView) v.findViewById(R.id.zt_item_time);
                appZtList.get(i).timeStamp = appZtList.get(i).timeStamp - 1000;
                if (appZtList.get(i).timeStamp >= 0) {
                    time.setText(getString(R.string.just_left) + " " + getDuration(appZtList.get(i).timeStamp / 1000));
                    v.findViewById(R.id.finish_shadow).setVisibility(View.INVISIBLE);
                } else {
                    time.setText(getString(R.string.just_left) + " 00:00:00");
                    v.findViewById(R.id.finish_shadow).setVisibility(View.VISIBLE);
                }
            }
            //除以(max-min+1)取余数+min(5~20)
            if(refresh_msg_step > REFRESH_ORDER_MSG_TIME) {
                showOrderMsg();
                REFRESH_ORDER_MSG_TIME = random.nextInt(max) % (max-min+1)+min;
                refresh_msg_step = 0;
            }
            refresh_msg_step++;

            // Re-posts itself every second; onDestroy removes the pending post to end the loop.
            innerHandler.postDelayed(this, 1000);
        }
    };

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
            // Skips positions past the list, which can occur after updateZtUI has cleared and
            // rebuilt ztViews.
            if (position < ztViews.size()) {
                container.removeView(ztViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page views themselves serve as the keys, matching the identity check in
            // isViewFromObject.
            container.addView(ztViews.get(position), 0);
            return ztViews.get(position);
        }
    };

    private ViewPager.OnPageChangeListener ztPageChangeListener = new ViewPager.OnPageChangeListener() {
        private int position;
        private boolean needUpdate;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (contentView != null) {
                contentView.invalidate();
            }

            // While dragging, the leaving page shrinks in height from 1.0 to 0.9 and the arriving
            // page grows from 0.9 to 1.0; at offset 0.25 they are 0.975 and 0.925.
            if (positionOffset < 1.0f && positionOffset > 0.0f) {
                if (position < ztViews.size()) {
                    View v = ztViews.get(position);
                    if (v != null) {
                        float scale = 1.0f - 0.1f * positionOffset;
                        ViewHelper.setScaleY(v, scale);
                    }
                }
                if (position + 1 < ztViews.size()) {
                    View v = ztViews.get(position + 1);
                    if (v != null) {
                        float scale = 0.9f + 0.1f * positionOffset;
                        ViewHelper.setScaleY(v, scale);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A padding page maps to its real twin: the last page (copy of the first entry) to
            // index 1, page 0 (copy of the last entry) to size-2. The jump waits for
            // onPageScrollStateChanged so it happens without animation after the swipe settles.
            if (position == ztViews.size() - 1) {
                needUpdate = true;
                position = 1;
            } else if (position == 0) {
                needUpdate = true;
                position = ztViews.size() - 2;
            }
            // Scales follow the target index, so after a wrap the real twin is already full height
            // when it is swapped in.
            for (int i = 0; i < ztViews.size(); i++) {
                View v = ztViews.get(i);
                if (v != null) {
                    if (i != position) {
                        ViewHelper.setScaleY(v, 0.9f);
                    } else {
                        ViewHelper.setScaleY(v, 1.0f);
                    }
                }
            }

            ztViewPager.updatePosition(position);
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && needUpdate) {
                needUpdate = false;
                ztViewPager.setCurrentItem(position, false);
            }
        }
    };

    /**
     * 更新限时抢
     */
    private void updateZtUI(List<ZT.AppZts.AppZt> appZts) {
        // Rebuilds every page from scratch, dropping the old views and their click tags before the
        // new list is inflated.
        ztViews.clear();
        for (ZT.AppZts.AppZt appZt : appZts) {
            addOneZt(appZt);
        }
        showOrderMsg();

        // Setting the adapter again makes the pager take up the new page list; item 1 is the first
        // real entry, just past the front padding.
        ztViewPager.setAdapter(ztAdapter);
        ztViewPager.setCurrentItem(1, false);
    }

    private void addOneZt(final ZT.AppZts.AppZt appZt) {
        // Inflated against the pager for its layout parameters but not attached; the adapter
        // attaches it when the page is instantiated.
        View ztItemView = LayoutInflater.from(getActivity()).inflate(R.layout.mp_zt_item, ztViewPager, false);
        TextView time = (TextView) ztItemView.findViewById(R.id.zt_item_time);
        RelativeLayout finish_shadow = (RelativeLayout) ztItemView.findViewById(R.id.finish_shadow);
        // leftTimeDisplayed only hides the countdown text; the finished shadow still follows
        // timeStamp.
        if (appZt.leftTimeDisplayed) {
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.INVISIBLE);
        }

        if (appZt.timeStamp >= 0) {
            // timeStamp is in milliseconds and whole seconds are shown, so 3,725,400 ms gives 3725
            // s and 01:02:05; anything under 1000 ms reads 00:00:00 without the shadow.
            time.setText(getString(R.string.just_left) + " " + getDuration(appZt.timeStamp / 1000));
            finish_shadow.setVisibility(View.INVISIBLE);
        } else {
            time.setText(getString(R.string.just_left) + " 00:00:00");
            finish_shadow.setVisibility(View.VISIBLE);
        }

        ImageView pic = (ImageView) ztItemView.findViewById(R.id.zt_item_pic);
        // The entry travels with the image as its tag, so the click handler reads it back from the
        // clicked view.
        pic.setTag(appZt);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ZT.AppZts.AppZt appZt = (ZT.AppZts.AppZt) v.getTag();
                String url = appZt.url;
                // Opens only while time remains (timeStamp > 0) and a URL is present; "&amp;"
                // entities are turned back into '&' first.
                if (appZt.timeStamp > 0 && !TextUtils.isEmpty(url)) {
                    if (url.contains("&amp;")) {
                        url = url.replace("&amp;", "&");
                    }
                    Intent webZtIntent = new Intent(getActivity(), WebActivity.class);
                    webZtIntent.putExtra("com.zalvidor.EXTRA.URL", url);
                    webZtIntent.putExtra("com.zalvidor.EXTRA.TITLE", appZt.name);
                    startActivity(webZtIntent);

                }
                }
        });
        ImageUtils.display(appZt.pic, pic, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
        ztViews.add(ztItemView);
    }

    private void showOrderMsg() {
        // Fades the buyer message on every real page out over one second, then, when the fade-out
        // ends, fills each one with a random order and fades it back in. Padding pages are not
        // faded out, but they take copies so the wrap looks seamless.
        Animation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(1000);
                String firstHeadUrl = "";
                String firstLastMsg = "";
                String lastHeadUrl = "";
                String lastLastMsg = "";
                if (ztViews != null && ztViews.size() > 0) {
                    for (int i = 1; i < ztViews.size() - 1; i++) {
                        View ztView = ztViews.get(i);
                        ImageView news_order_head =
                                (ImageView) ztView.findViewById(R.id.news_order_head);
                        news_order_head.startAnimation(fadeInAnimation);
                        TextView news_order_msg =
                                (TextView) ztView.findViewById(R.id.news_order_msg);
                        news_order_msg.startAnimation(fadeInAnimation);

                        int position = 0;
                        boolean hasOrders = realTimeOrders != null && realTimeOrders.size() > 0;
                        if (hasOrders) {
                            // Each real page draws on its own, so two pages may show the same
                            // order.
                            position = random.nextInt(realTimeOrders.size());
                            ImageUtils.display(realTimeOrders.get(position).avatar, news_order_head,
                                    ImageUtils.DISPLAY_OPTIONS_PORTRAIT_RANDOM);
                            news_order_msg.setText(realTimeOrders.get(position).text);
                        }

                        // 左右拷贝
                        if (hasOrders && i == ztViews.size()-2) {
                            firstHeadUrl = realTimeOrders.get(position).avatar;
                            firstLastMsg = realTimeOrders.get(position).text;
                        }
                        if (hasOrders && i == 1) {
                            lastHeadUrl = realTimeOrders.get(position).avatar;
                            lastLastMsg = realTimeOrders.get(position).text;
                        }
                    }

                    // 左右拷贝
                    View firstZtView = ztViews.get(0);
                    ImageView firstHeadPic =
                            (ImageView) firstZtView.findViewById(R.id.news_order_head);
                    firstHeadPic.startAnimation(fadeInAnimation);
                    TextView firstLastMsgText =
                            (TextView) firstZtView.findViewById(R.id.news_order_msg);
                    firstLastMsgText.startAnimation(fadeInAnimation);
                    ImageUtils.display(firstHeadUrl, firstHeadPic,
                            ImageUtils.DISPLAY_OPTIONS_PORTRAIT_RANDOM);
                    firstLastMsgText.setText(firstLastMsg);

                    View lastZtView = ztViews.get(ztViews.size() - 1);
                    ImageView lastHeadPic =
                            (ImageView) lastZtView.findViewById(R.id.news_order_head);
                    lastHeadPic.startAnimation(fadeInAnimation);
                    TextView lastLastMsgText =
                            (TextView) lastZtView.findViewById(R.id.news_order_msg);
                    lastLastMsgText.startAnimation(fadeInAnimation);
                    ImageUtils.display(lastHeadUrl, lastHeadPic,
                            ImageUtils.DISPLAY_OPTIONS_PORTRAIT_RANDOM);
                    lastLastMsgText.setText(lastLastMsg);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Indices 0 and size-1 are skipped here; the padding pages only receive their copies in
        // onAnimationEnd.
        if (ztViews != null && ztViews.size() > 0) {
            for (int i = 1; i < ztViews.size() - 1; i++) {
                View ztView = ztViews.get(i);
                ImageView news_order_head = (ImageView) ztView.findViewById(R.id.news_order_head);
                TextView news_order_msg = (TextView) ztView.findViewById(R.id.news_order_msg);
                news_order_head.startAnimation(fadeOutAnimation);
                news_order_msg.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * A result carrying an exception is rejected, and the exception on that result is cleared.
     */
    private boolean verifyLoadResult(int id, LoadResult data) {
        boolean valid = true;
        if (data.exception != null) {
            valid = false;
            data.exception = null;
        }
        return valid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick and clearing isTimeStart lets a later promotions load start
        // the countdown again.
        if (innerHandler != null) {
            isTimeStart = false;
            innerHandler.removeCallbacks(timeRunnable);
        }
    }

    /**
     * Splits seconds into hh:mm:ss with two-digit fields; hours have no upper limit, so 360000 s
     * gives 100:00:00.
     */
    private String getDuration(long duration) {
        long hours = duration / 3600;
        long minutes = duration % 3600 / 60;
        long seconds = duration % 60;
        return addZeroPrefix(hours) + ":" + addZeroPrefix(minutes) + ":"
                + addZeroPrefix(seconds);
    }

    /**
     * Pads values below 10 with one zero, so 7 becomes 07.
     */
    private static String addZeroPrefix(long s) {
        if (s < 10) {
            return "0" + s;
        }
        return "" + s;
    }

}
