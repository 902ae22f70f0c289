/*
 * Pager adapter that turns each Banner1.Item into a full-size, center-cropped ImageView showing
 * the item's pic, and reports taps through the base class's item action listener. The
 * AbstractPagerAdapter base calls newView to build a page and bindView to fill it for a position.
 */
package com.zalvidor.activity.tvlive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.model.tvlive.Banner1;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.adapter.AbstractPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BannerAdapter extends AbstractPagerAdapter<Banner1.Item> {
    private static final String TAG = BannerAdapter.class.getSimpleName();

    /**
     * One instance is shared by every page, filling the pager in both directions.
     */
    private static final ViewGroup.LayoutParams DEFAULT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public static final int ACTION_ITEM_CLICK = 0;

    public BannerAdapter(Context context) {
        super(context);
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as stale and rebuild it
     * after a data change, so replaced banners appear.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    protected View newView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(DEFAULT_LAYOUT_PARAMS);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void bindView(final View view, final int position) {
        ImageView imageView = (ImageView) view;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                callOnItemActionListener(view, ACTION_ITEM_CLICK, position);
            }
        });
        Banner1.Item item = getItem(position);
        ImageUtils.display(item.pic, imageView);
    }
}
