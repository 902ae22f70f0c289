/*
 * Lists the discounts on an order as tags in a flow layout, with a toggle that expands or
 * collapses a details area. The list is owned here and changed only through updatePreference,
 * addDiscountInfo, removeDiscountInfo and removeAllDiscountInfo. Each of those calls notifyChanged
 * so onBindView rebuilds the tags. The expanded state lives in isSpread and survives rebinds.
 * onBindView first builds the tags and the click handler, then applies isSpread to the arrow icon
 * and the details area.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.order.OrderConfirm;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscountPricePreference extends Preference {

    /**
     * The list is cleared and refilled in place rather than replaced. updatePreference copies the
     * caller's elements with addAll and keeps no reference to the caller's list.
     */
    private List<OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount> discountInfos = new ArrayList<>();
    private boolean isSpread = false;

    public DiscountPricePreference(Context context) {
        super(context);
        init();

    }

    public DiscountPricePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscountPricePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        discountInfos = new ArrayList<>();
        setLayoutResource(R.layout.preference_discount_price);
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        final RelativeLayout discountInfoLayout = (RelativeLayout) view.findViewById(R.id.info_more_layout);
        final ImageView moreInfoView = (ImageView) view.findViewById(R.id.view_discount_info);


        // With no discounts the more icon goes INVISIBLE rather than GONE, so it still holds its
        // space, and any old tags are removed.
        if (discountInfos == null || discountInfos.size() == 0) {
            moreInfoView.setVisibility(View.INVISIBLE);
            flowLayout.removeAllViews();
        } else {
            moreInfoView.setVisibility(View.VISIBLE);
            // a recycled view may still hold the tags of an earlier bind
            flowLayout.removeAllViews();
            // Inflates one tag per discount without attaching it, then adds it with wrap-content
            // params so the flow layout can wrap the tags. For example, three discounts give three
            // tags in list order.
            for (OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount info : discountInfos) {
                View view_price = LayoutInflater.from(getContext()).inflate(R.layout.view_discount_price,
                        flowLayout, false);
                TextView info_name = (TextView) view_price.findViewById(cn.sharesdk.R.id.info);
                info_name.setText(info.Name);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                flowLayout.addView(view_price, lp);
            }
            // Set only when there are discounts. A tap on the whole row toggles isSpread and flips
            // the icon and details area at once, without calling notifyChanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (isSpread) {
                        isSpread = false;
                        moreInfoView.setImageResource(R.drawable.img_coupon_less);
                        discountInfoLayout.setVisibility(View.GONE);
                    } else {
                        isSpread = true;
                        moreInfoView.setImageResource(R.drawable.img_coupon_more);
                        discountInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Reapplies the saved state so a rebind keeps the user's choice. For an empty list the
        // details area stays hidden even when isSpread is true.
        if (isSpread) {
            moreInfoView.setImageResource(R.drawable.img_coupon_more);
            if (discountInfos == null || discountInfos.size() == 0) {
                discountInfoLayout.setVisibility(View.GONE);
            } else {
                discountInfoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            moreInfoView.setImageResource(R.drawable.img_coupon_less);
            discountInfoLayout.setVisibility(View.GONE);
        }
    }

    public void updatePreference(List<OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount> infos) {
        discountInfos.clear();
        discountInfos.addAll(infos);
        notifyChanged();
    }

    public void removeAllDiscountInfo() {
        discountInfos.clear();
        notifyChanged();
    }

    public void addDiscountInfo(OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount info) {
        discountInfos.add(info);
        notifyChanged();
    }

    /**
     * Removes the first element equal to info and leaves the list unchanged when nothing matches.
     * notifyChanged runs either way.
     */
    public void removeDiscountInfo(OrderConfirm.Stores.Store.Orders.Order.Discounts.Discount info) {
        discountInfos.remove(info);
        notifyChanged();
    }


}
