/*
 * A list element showing one full-width banner image that is cropped to fit. A tap goes to the
 * element click listener of the base class, and getBanner lets that listener find which banner was
 * tapped.
 */
package com.zalvidor.activity.tvlive.element;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.model.tvlive.Banner2;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.adapter.AdapterElement;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 中部大图：一张广告图，点击交给 OnElementClickListener。
 */
public class MiddleBannerElement extends AdapterElement {

    private Banner2 mBanner;

    public MiddleBannerElement(Context context) {
        super(context);
    }

    @Override
    protected View newView(ViewGroup parent) {
        Context context = getContext();
        ImageView imageView = new ImageView(context);
        // The height is 25% of the screen width; a screen 1080px wide gives 270px.
        int height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.25f);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                callOnElementClickListener();
            }
        });
        return imageView;
    }

    @Override
    protected void bindView(View view) {
        // With no banner, a null address is passed and the default drawable stands in.
        ImageUtils.display(mBanner != null ? mBanner.pic : null, (ImageView) view,
                view.getResources().getDrawable(R.drawable.image_default), null);
    }

    public Banner2 getBanner() {
        return mBanner;
    }

    public void setBanner(Banner2 banner) {
        mBanner = banner;
        // notifyChanged lets the base element rebind, so the new picture is loaded.
        notifyChanged();
    }
}
