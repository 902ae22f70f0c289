/*
 * Shows a services block on a goods detail page: an optional tips line and a row of service items,
 * each with an icon and a name. The setters store the tips text and the item list and call
 * notifyChanged only when the value differs. onBindView then rebuilds the whole block from those
 * two fields. The item row is cleared and refilled on every bind, so its children match the
 * current list.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.preference.PreferenceCompat;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;

import java.util.List;

public class ServicesPreference extends PreferenceCompat {
    private static final String TAG = "FooterPreference";

    private String mTips;
    private List<Goods.ServiceItem> mServiceItemList;
    private Drawable mDefaultServiceIcon;

    public ServicesPreference(Context context) {
        super(context);
        init();
    }

    public ServicesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServicesPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_services);
        setSelectable(false);
        setPersistent(false);

        // Loaded once here and passed to ImageUtils.display as the default for every item icon.
        mDefaultServiceIcon = getContext().getResources().
                getDrawable(R.drawable.category_classify_default);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View tipsLayout = view.findViewById(R.id.service_tips_layout);
        TextView tips = (TextView) view.findViewById(R.id.service_tips);
        // An empty or null tips string hides the whole tips layout, not just the text.
        if (TextUtils.isEmpty(mTips)) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tips.setText(mTips);
            tipsLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout servicesLayout = (LinearLayout) view.findViewById(R.id.service_items);
        // Removing the old children first keeps repeated binds from stacking duplicate items.
        servicesLayout.removeAllViews();
        if (!ListUtils.isEmpty(mServiceItemList)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Goods.ServiceItem serviceItem : mServiceItemList) {
                View itemView = makeItemView(inflater, servicesLayout);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.service_icon);
                ImageUtils.display(serviceItem.ico, imageView, mDefaultServiceIcon, null);

                TextView textView = (TextView) itemView.findViewById(R.id.service_name);
                textView.setText(serviceItem.name);

                servicesLayout.addView(itemView);
            }
        }
    }

    private View makeItemView(LayoutInflater inflater, LinearLayout container) {
        View view = inflater.inflate(R.layout.gd_list_item_service, container, false);
        // Width 0 with weight 1 makes the items share the row equally; with four items, each takes
        // a quarter of the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        view.setLayoutParams(lp);

        return view;
    }

    public void setTips(String tips) {
        if (!TextUtils.equals(mTips, tips)) {
            mTips = tips;
            notifyChanged();
        }
    }

    /**
     * Stores the caller's list, not a copy, and rebinds only when ListUtils.equals reports a
     * difference.
     */
    public void setServiceItemList(List<Goods.ServiceItem> serviceItemList) {
        if (!ListUtils.equals(mServiceItemList, serviceItemList)) {
            mServiceItemList = serviceItemList;
            notifyChanged();
        }
    }
}
