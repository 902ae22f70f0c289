/*
 * Shows the header of a goods detail page: a paging gallery of pictures with a circle indicator
 * and, when a countdown task is set, a flash-sale banner that counts down to an end time. The row
 * view is inflated once and cached. onBindView creates the ViewPager's ShowAdapter on the first
 * bind, reuses it on later binds, and then refreshes the images, the indicator and the banner from
 * the fields. Setters store a value and call notifyChanged only when it changes, which leads to a
 * new bind. mOnItemActionListener translates taps reported by the adapter into the image or video
 * listener.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.common.PictureInfo;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.countdown.CountDownFormat;
import com.zalvidor.util.countdown.CountDownTask;
import com.zalvidor.util.countdown.CountDownTimers;
import com.zalvidor.widget.OnItemActionListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ShowPreference extends Preference {
    @SuppressWarnings("unused")
    private static final String TAG = ShowPreference.class.getSimpleName();

    /**
     * Cached so the view, its pager and its adapter survive rebinds, and so the bounds getters can
     * read its position.
     */
    private View mConvertView;
    private List<PictureInfo> mImageUris;
    private String mBannerFormatStr;
    private long mFlashSaleEndTime;
    private CountDownTask mCountDownTask;
    private CountDownFormat mCountDownFormat;
    private boolean mHasVideo;
    private OnImageClickListener mOnImageClickListener;
    private OnVideoClickListener mOnVideoClickListener;
    /**
     * Bridges adapter actions to the two public listeners and ignores any other action value.
     * Video taps drop the position, while image taps pass it on.
     */
    private OnItemActionListener mOnItemActionListener = new OnItemActionListener() {
        @Override
        public void onItemAction(View view, int action, int position) {
            switch (action) {
                case ShowAdapter.ACTION_VIDEO_CLICK:
                    callOnVideoClickListener();
                    break;
                case ShowAdapter.ACTION_IMAGE_CLICK:
                    callOnImageClickListener(position);
                    break;
            }
        }
    };

    public ShowPreference(Context context) {
        super(context);
        init();
    }

    public ShowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_header);
        setPersistent(false);
        setSelectable(false);

        Context context = getContext();
        mCountDownFormat = makeCountDownFormat(context);
        mBannerFormatStr = context.getString(R.string.gd_banner_flash_sale_f);
    }

    /**
     * Builds the formatter from the day, hour, minute and second unit strings; the fifth argument
     * is left null.
     */
    private static CountDownFormat makeCountDownFormat(Context context) {
        String dayFormat = context.getString(R.string.datetime_unit_day_f);
        String hourFormat = context.getString(R.string.datetime_unit_hour_f);
        String minuteFormat = context.getString(R.string.datetime_unit_minute_f);
        String secondFormat = context.getString(R.string.datetime_unit_second_f);
        CountDownFormat countDownFormat =
                new CountDownFormat().setFormat(dayFormat, hourFormat,
                        minuteFormat, secondFormat, null);
        return countDownFormat;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        if (mConvertView == null) {
            mConvertView = super.onCreateView(parent);
        }

        return mConvertView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        ShowAdapter adapter = (ShowAdapter) viewPager.getAdapter();
        // The adapter is created on the first bind only. Later binds update its video flag, which
        // rebuilds its pages when the flag changed.
        if (adapter == null) {
            adapter = new ShowAdapter(getContext(), mHasVideo, mOnItemActionListener);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setHasVideo(mHasVideo);
        }

        do {
            CirclePageIndicator indicator =
                    (CirclePageIndicator) view.findViewById(com.zalvidor.widget.R.id.indicator);
            // The pager is attached before the images change, and indicator.notifyDataSetChanged
            // then picks up the new page count.
            indicator.setViewPager(viewPager);
            adapter.setImageUris(mImageUris);
            indicator.notifyDataSetChanged();
            // A single page hides the indicator; this includes the placeholder shown for a null or
            // empty image list.
            indicator.setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
        } while (false);

        TextView bannerText = (TextView) view.findViewById(R.id.banner);
        // Without a countdown task the banner stays hidden, whatever the end time is.
        if (mCountDownTask != null) {
            // The task is given the banner view, the end time and a one-second interval
            // (DateUtils.SECOND_IN_MILLIS is 1000), and the listener receives that view back.
            mCountDownTask.until(bannerText, mFlashSaleEndTime,
                    DateUtils.SECOND_IN_MILLIS, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View view, long remainingTime) {
                    // Each tick formats the remaining time with the unit strings, places it into
                    // the banner format string, and shows the banner; onFinish hides it again.
                    String countDownTimeText = mCountDownFormat.
                            format(remainingTime);
                    String text = String.format(mBannerFormatStr, countDownTimeText);
                    view.setVisibility(View.VISIBLE);
                    ((TextView) (view)).setText(text);
                }

                @Override
                public void onFinish(View view) {
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            bannerText.setVisibility(View.GONE);
        }
    }

    public void setImages(List<PictureInfo> imageUris) {
        if (!ListUtils.equals(imageUris, mImageUris)) {
            mImageUris = imageUris;
            notifyChanged();
        }
    }

    public void setHasVideo(boolean hasVideo) {
        if (mHasVideo != hasVideo) {
            mHasVideo = hasVideo;
            notifyChanged();
        }
    }

    public void setFlashSaleEndTime(long flashSaleEndTime) {
        if (mFlashSaleEndTime != flashSaleEndTime) {
            mFlashSaleEndTime = flashSaleEndTime;
            notifyChanged();
        }
    }

    /**
     * Compared by identity, so passing the same task again does not rebind.
     */
    public void setCountDownTask(CountDownTask countDownTask) {
        if (mCountDownTask != countDownTask) {
            mCountDownTask = countDownTask;
            notifyChanged();
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    private void callOnImageClickListener(int position) {
        if (mOnImageClickListener != null) {
            mOnImageClickListener.onImageClick(position);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        mOnVideoClickListener = onVideoClickListener;
    }

    private void callOnVideoClickListener() {
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onVideoClick();
        }
    }

    /**
     * Returns 0 until onCreateView has created the view; the four bounds getters read the cached
     * view's current position in its parent.
     */
    public int getViewLeft() {
        return mConvertView != null ? mConvertView.getLeft() : 0;
    }
    
    public int getViewRight() {
        return mConvertView != null ? mConvertView.getRight() : 0;
    }
    
    public int getViewTop() {
        return mConvertView != null ? mConvertView.getTop() : 0;
    }

    public int getViewBottom() {
        return mConvertView != null ? mConvertView.getBottom() : 0;
    }
    
    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public interface OnVideoClickListener {
        void onVideoClick();
    }
}
