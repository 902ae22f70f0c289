/*
 * Shows a looping, auto-scrolling banner carousel whose images come from a loader; getBigEyes runs
 * the load at creation and on each refresh. On a successful load updateBigEyeUI rebuilds
 * bigEyeViews with a copy of the last banner in front and a copy of the first at the end, resets
 * the pager adapter and opens on the first real banner. The page-change listener maps a copy page
 * to its real twin and jumps there once scrolling stops, while showIndicator redraws one dot per
 * page. Tapping a banner opens its link in WebActivity.
 */
package com.zalvidor.activity.home.v3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.loader.home.BigEyeLoader;
import com.zalvidor.model.home.BigEye;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.WrapViewPager;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeBigEyeFragment extends HomeBaseFragment {
    /**
     * One id is passed to initLoader, restartLoader and verifyLoadResult, so all three refer to
     * the same loader.
     */
    private static final int LOADER_BIG_EYE = 0;

    private View contentView;
    private LinearLayout indicatorLayout;
    /**
     * Made lazily by ensureBigEyesLoaderCallBack and kept, so the first load and every refresh
     * hand the same callbacks to the LoaderManager.
     */
    private LoaderManager.LoaderCallbacks bigEyeLCB;

    private WrapViewPager viewPager;
    /**
     * Pages in pager order, including the two wraparound copies. The adapter, showIndicator and
     * the page listener all read its size, so it must be refilled before the adapter is set again.
     */
    private List<ImageView> bigEyeViews;
    private PagerAdapter bigEyeAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bigEyeViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions past the end of the current list, which can happen after
            // updateBigEyeUI clears and refills it with fewer pages.
            if (position < bigEyeViews.size())
                container.removeView(bigEyeViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // only compares identity.
            container.addView(bigEyeViews.get(position), 0);
            return bigEyeViews.get(position);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home_big_eye, container, false);
        init();
        return contentView;
    }

    private void init() {
        bigEyeViews = new ArrayList<>();
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.big_eye_indicator_layout);
        viewPager = (WrapViewPager) contentView.findViewById(R.id.big_eye_view);
        viewPager.setAdapter(bigEyeAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.startAutoScroll();
        getBigEyes();
    }

    protected void refresh() {
        getBigEyes();
    }

    /**
     * The first call creates the loader. Later calls restart it so a refresh loads again instead
     * of getting back the result already delivered.
     */
    protected void getBigEyes() {
        ensureBigEyesLoaderCallBack();
        if (getLoaderManager().getLoader(LOADER_BIG_EYE) == null) {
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
                public void onLoadFinished(final Loader<LoadResult<BigEye>> loader, LoadResult<BigEye> data) {
                    // A failed load reports false and leaves the banners as they are. A successful
                    // load reports true even when the list is empty, and the pages are then left
                    // unchanged.
                    boolean verifyResult = verifyLoadResult(LOADER_BIG_EYE, data);
                    if (verifyResult) {
                        if (onLoadingListener != null) {
                            onLoadingListener.onLoadingState(true);
                        }
                        if (data != null && data.data != null && data.data.HomeBigEyes != null
                                && data.data.HomeBigEyes.HomeBigEye != null
                                && data.data.HomeBigEyes.HomeBigEye.size() > 0) {
                            updateBigEyeUI(data.data.HomeBigEyes.HomeBigEye);
                        }
                    } else {
                        if (onLoadingListener != null) {
                            onLoadingListener.onLoadingState(false);
                        }
                    }
                }
            };
        }
    }

    private void updateBigEyeUI(List<BigEye.HomeBigEyes.HomeBigEye> bigEyes) {
        // With banners A, B, C the list becomes C, A, B, C, A. That is five pages, with the real
        // banners at indices 1 to 3.
        bigEyeViews.clear();

        addOneBigEye(bigEyes.get(bigEyes.size() - 1));
        for (BigEye.HomeBigEyes.HomeBigEye bigEye : bigEyes)
            addOneBigEye(bigEye);
        addOneBigEye(bigEyes.get(0));

        // Setting the adapter again makes the pager read the new count and pages.
        viewPager.setAdapter(bigEyeAdapter);

        // Index 1 is the first real banner, so the carousel opens on A and can still swipe back to
        // the copy of C.
        showIndicator(1);
        viewPager.setCurrentItem(1, false);
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // While a finger is down or moving on the banner, the parent's refresh gesture is
                // turned off so a horizontal swipe is not taken as a pull to refresh. Any other
                // action turns it back on. Nothing is changed when onLoadingListener is not set.
                if (onLoadingListener == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onLoadingListener.onEnableRefresh(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    onLoadingListener.onEnableRefresh(false);
                } else {
                    onLoadingListener.onEnableRefresh(true);
                }
                return false;
            }
        });
    }

    private void addOneBigEye(BigEye.HomeBigEyes.HomeBigEye bigEye) {
        ImageView imageView = new AdjustableImageView(getActivity());
        // The banner is stored as the view's tag and read back in onClick, so each page opens its
        // own link.
        imageView.setTag(bigEye);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                BigEye.HomeBigEyes.HomeBigEye eye = (BigEye.HomeBigEyes.HomeBigEye) v.getTag();
                String link = eye.Link;
                if (!TextUtils.isEmpty(link)) {
                    // Links may arrive with escaped ampersands. For example "p?a=1&amp;b=2" is
                    // passed on as "p?a=1&b=2".
                    if (link.contains("&amp;")) {
                        link = link.replace("&amp;", "&");
                    }
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.URL", link);
                    intent.putExtra("com.zalvidor.EXTRA.TITLE", eye.Name);
                    startActivity(intent);
                }
            }
        });
        imageView.setAdjustViewBounds(true);

        ImageUtils.display(bigEye.PicUrl, imageView, ContextCompat.getDrawable(getContext(), R.drawable.fault_dayanjing), null);

        bigEyeViews.add(imageView);
    }

    /**
     * Rebuilds one dot per page, copies included, and colours only the dot at position red. With
     * five pages and position 1, the second dot is red.
     */
    private void showIndicator(int position) {
        int length = bigEyeViews.size();

        // Returns while the fragment is detached, because the new dot views need an Activity
        // context.
        if (getActivity() == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        // Always true right after removeAllViews, so the dots are recreated on every call.
        if (indicatorLayout.getChildCount() == 0) {
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding(7, 20, 7, 20);
                if (i == 0) {// 首尾两页是循环用的副本页，不显示指示点
                    imageView.setVisibility(View.INVISIBLE);
                }
                if (i == length - 1) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                indicatorLayout.addView(imageView);
            }
        }

        for (int i = 0; i < length; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.shape_circle_red);
            } else {
                imageView.setImageResource(R.drawable.shape_circle_grey);
            }
        }
    }

    /**
     * Clears the exception after reporting it, so the same result object is not counted as failed
     * again if it is delivered a second time.
     */
    private boolean verifyLoadResult(int loaderId, LoadResult data) {
        if (data.exception != null) {
            data.exception = null;
            return false;
        }
        return true;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // needUpdate marks a pending jump from a copy page, and position holds the real index to
        // jump to once the pager is idle.
        private boolean needUpdate;
        private int position;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With five pages, landing on 4 (the copy of A) maps to 1, and landing on 0 (the copy
            // of C) maps to 3.
            if (position == bigEyeViews.size() - 1) {
                position = 1;
                needUpdate = true;
            } else if (position == 0) {
                position = bigEyeViews.size() - 2;
                needUpdate = true;
            }
            // The pager and the dots get the real index at once, but the jump itself waits for
            // onPageScrollStateChanged so the running slide is not cut short.
            viewPager.updatePosition(position);
            showIndicator(position);
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is the idle state. Auto-scroll pauses while a drag or settle is in progress
            // and resumes when idle. The pending jump happens without animation, and since a copy
            // shows the same image as its twin, the switch is not visible.
            if (state == 0) {
                viewPager.startAutoScroll();
                if (needUpdate) {
                    needUpdate = false;
                    viewPager.setCurrentItem(this.position, false);
                }
            } else {
                viewPager.stopAutoScroll();
            }
        }
    };
}
