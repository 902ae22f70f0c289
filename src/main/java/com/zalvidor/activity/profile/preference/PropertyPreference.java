/*
 * Assets row showing point and voucher counts plus an optional poster image, with taps on each
 * routed to ProfileListener actions. The counts live in an InfoProperty created in createProperty
 * and exposed through getProperty. presetPoints writes into it and presetPoster stores the poster
 * URL and link, each followed by notifyChanged so onBindView redraws. onBindView uses the poster
 * ImageView captured in onCreateView, so the view has to be created before it is bound. The link
 * is not used here; callers read it through getPosterLink.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.profile.InfoWrapper;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 个人中心  ===>  资产
 */

public class PropertyPreference extends Preference {

    // 图片广告链接地址
    private String poster_url;
    // 图片广告控件
    private ImageView poster;

    // 资产控件
    private InfoWrapper.InfoProperty property;

    // 跳转链接
    private String poster_link;

    // 监听点击事件
    private ProfileListener listener;
    private View.OnClickListener listener_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            if(listener != null) {
                // The poster, the points block and the coupon block each have their own action
                // code; other ids do nothing, and nothing is sent without a listener.
                switch(view.getId()) {
                    case R.id.ordinary_image :
                        // 广告活动
                        listener.onAction(ProfileListener.ACTION_PROPERTY_POSTER);
                        break;
                    case R.id.points_layout :
                        // 积分
                        listener.onAction(ProfileListener.ACTION_PROPERTY_POINTS);
                        break;
                    case R.id.coupon_layout :
                        // 优惠券
                        listener.onAction(ProfileListener.ACTION_PROPERTY_COUPON);
                        break;
                }
            }
        }
    };


    public PropertyPreference(Context context) {
        super(context);
        createProperty();
    }

    public PropertyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        createProperty();
    }

    public PropertyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createProperty();
    }

    private void createProperty() {
        // The holder is created here, and every constructor calls this method, so getProperty and
        // presetPoints never see a null holder.
        property = new InfoWrapper.InfoProperty();
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_profile_property);
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);
        TextView tv_points = (TextView) view.findViewById(R.id.property_points);
        tv_points.setText(String.valueOf(property.pointCounts));
        TextView tv_coupon = (TextView) view.findViewById(R.id.property_coupon);
        tv_coupon.setText(String.valueOf(property.voucherCounts));
        // A null or empty URL removes the poster with GONE; otherwise the poster is shown and
        // loaded from the URL.
        if (!TextUtils.isEmpty(poster_url)) {
            poster.setVisibility(View.VISIBLE);
            ImageUtils.display(poster_url, poster);
        } else {
            poster.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        contentView.findViewById(R.id.points_layout).setOnClickListener(listener_click);
        contentView.findViewById(R.id.coupon_layout).setOnClickListener(listener_click);
        // Kept in a field because onBindView needs this view after creation to toggle and load the
        // poster.
        poster = (ImageView) contentView.findViewById(R.id.ordinary_image);
        poster.setOnClickListener(listener_click);

        return contentView;
    }

    /**
     * 广告设置
     * @param url
     * @param link
     */
    public void presetPoster(String url, String link) {
        // This always rebinds, even when the same poster is set again.
        poster_url = url;
        poster_link = link;
        notifyChanged();
    }

    public String getPosterLink() {
        return poster_link;
    }

    /**
     * Returns the live holder, so changes made through it appear only after something calls
     * notifyChanged.
     */
    public InfoWrapper.InfoProperty getProperty() {
        return property;
    }

    /**
     * 积分+ 优惠券的设置
     * @param points
     * @param coupon
     */
    public void presetPoints(int points, int coupon) {
        // Rebinds only when either count changed; for example, setting 10 points and 2 coupons
        // twice rebinds once.
        if (property.pointCounts != points || property.voucherCounts != coupon) {
            property.pointCounts = points;
            property.voucherCounts = coupon;
            notifyChanged();
        }
    }

    /**
     * 设置监听
     * @param l
     */
    public void presetListener(ProfileListener l) {
        listener = l;
    }

}
