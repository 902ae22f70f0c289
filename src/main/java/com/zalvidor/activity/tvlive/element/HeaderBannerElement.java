/*
 * A list element that shows banner images in a ViewPager, one image per page. The pager's adapter
 * is kept in the view's tag so that bindView can reach it. mBannerChanged makes bindView push a
 * list only after setBanner, not on every bind. Taps go to the listener set at that moment.
 */
package com.zalvidor.activity.tvlive.element;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvidor.activity.tvlive.BannerAdapter;
import com.zalvidor.model.tvlive.Banner1;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.adapter.AdapterElement;

import java.util.List;

/**
 * 头部轮播图：一页一张图，点击交给 OnBannerItemClickListener。
 */
public class HeaderBannerElement extends AdapterElement {

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position, Banner1.Item item);
    }

    private List<Banner1.Item> mBanner;
    private boolean mBannerChanged;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    public HeaderBannerElement(Context context) {
        super(context);
    }

    @Override
    protected View newView(ViewGroup parent) {
        Context context = getContext();
        ViewPager pager = new ViewPager(context);
        // The height is 40% of the screen width; a screen 1080px wide gives 432px.
        int height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4f);
        pager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        final BannerAdapter adapter = new BannerAdapter(context);
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemAction(View v, int action, int position) {
                if (mOnBannerItemClickListener != null) {
                    // The listener is read at tap time, so one set after the view exists still
                    // receives taps.
                    mOnBannerItemClickListener.onBannerItemClick(position, adapter.getItem(position));
                }
            }
        });
        // A view built after setBanner already shows the current list; the next bind may set it
        // once more while the flag is still raised.
        adapter.setItems(mBanner);
        pager.setAdapter(adapter);
        // Kept in the tag so bindView can reach the adapter without holding the view itself.
        pager.setTag(adapter);
        return pager;
    }

    @Override
    protected void bindView(View view) {
        if (mBannerChanged) {
            mBannerChanged = false;
            ((BannerAdapter) view.getTag()).setItems(mBanner);
        }
    }

    public void setBanner(List<Banner1.Item> banner) {
        mBanner = banner;
        mBannerChanged = true;
        notifyChanged();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }
}
