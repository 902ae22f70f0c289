/*
 * Shows one ordered product: picture, name, spec, quantity, sale price, struck-through market
 * price, and its gifts with each one's chosen spec or sold-out state. updatePreference copies
 * fields from a product, keeps the confirm fragment and the first-load flag, then calls
 * notifyChanged so onBindView rebuilds the row. Tapping the gift area opens the gift spec screen
 * through the fragment. It passes the gift list, the all-sold-out flag worked out during the last
 * bind, and the first-load flag. On first load every gift row is added and asks for a choice;
 * afterwards sold-out gifts are left out.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.order.OrderConfirmFragment;
import com.zalvidor.activity.order.OrderGoodsSpecActivity;
import com.zalvidor.model.order.OrderConfirm;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class GoodsPreference extends Preference {

    private String imageUriStr;
    private String nameStr;
    private String styleStr;
    private String amountStr;
    private String priceStr;
    private String priceOldStr;
    private boolean isHideOldPrice;
    private List<OrderConfirm.Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem> giftItemList;
    /**
     * Held from the last update. It both launches the gift spec screen and receives its result.
     */
    private OrderConfirmFragment fragment;
    private boolean giftSendOut;
    /**
     * While true, every gift row asks for a selection and the all-sold-out notice stays hidden.
     */
    private boolean isFirstLoad;

    public GoodsPreference(Context context) {
        super(context);
        init();
    }

    public GoodsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_goods);
        //do not persist preference's value
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final ImageView imageView = (ImageView) view.findViewById(R.id.goods_picture);
        // A null or empty URI clears the picture with resource 0, so a reused view shows no
        // earlier image. Otherwise the image loader fills the view asynchronously.
        if (TextUtils.isEmpty(imageUriStr)) {
            imageView.setImageResource(0);
        } else {
            ImageLoader.getInstance().displayImage(imageUriStr, imageView);
        }

        final TextView nameTextView = (TextView) view.findViewById(R.id.goods_name);
        nameTextView.setText(nameStr);

        final TextView styleView = (TextView) view.findViewById(R.id.goods_style);
        styleView.setText(getContext().getString(R.string.order_spec_colon) + styleStr);

        final TextView amountTextView = (TextView) view.findViewById(R.id.goods_amount);
        amountTextView.setText("X" + amountStr);

        final TextView priceTextView = (TextView) view.findViewById(R.id.goods_price);
        priceTextView.setText("¥" + priceStr);

        final TextView priceOldTextView = (TextView) view.findViewById(R.id.goods_old_price);
        priceOldTextView.setText("¥" + priceOldStr);
        if (isHideOldPrice) {
            priceOldTextView.setVisibility(View.GONE);
        } else {
            priceOldTextView.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility choice, so the strike-through is set even on a hidden view.
        // setFlags leaves strike-through as the only paint flag.
        priceOldTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView gifeNoneView = (TextView) view.findViewById(R.id.goods_gift_none);
        final LinearLayout giftLayout = (LinearLayout) view.findViewById(R.id.goods_gift_layout);
        // Without a fragment the tap does nothing; the result comes back to the fragment with
        // the gift spec request code.
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (fragment != null) {
                    Intent intent = new Intent(getContext(), OrderGoodsSpecActivity.class);
                    intent.putExtra("extra_gifts", (Serializable) giftItemList);
                    intent.putExtra("extra_send_out", giftSendOut);
                    intent.putExtra("extra_first_load", isFirstLoad);
                    fragment.startActivityForResult(intent, OrderConfirmFragment.REQUEST_GIFT_SPEC);
                }
            }
        });

        // Counts the gifts found sold out so far. It is compared with the list size after each
        // gift.
        int giftNoneNumber = 0;
        // giftItemList must be non-null here; gift rows from an earlier bind are removed first.
        for (int i = giftLayout.getChildCount() - 1; i >= 0; i--) {
            if (giftLayout.getChildAt(i).getTag(R.layout.preference_goods_gift_item) != null) {
                giftLayout.removeViewAt(i);
            }
        }
        for (int i = 0; i < giftItemList.size(); i++) {
            boolean isSendOut = false;
            //gifts list

            View view_gift = LayoutInflater.from(getContext()).inflate(R.layout.preference_goods_gift_item, giftLayout, false);
            // This tag marks the view as a gift row so the removal loop above finds it on the next
            // bind.
            view_gift.setTag(R.layout.preference_goods_gift_item, Boolean.TRUE);
            TextView tv_gift_name = (TextView) view_gift.findViewById(R.id.goods_gift);
            TextView tv_need_gift = (TextView) view_gift.findViewById(R.id.need_gift);
            if (TextUtils.isEmpty(giftItemList.get(i).ProductSpecname)) {
                tv_need_gift.setText(R.string.please_select);
            } else {
                if (isFirstLoad) {
                    tv_need_gift.setText(R.string.please_select);
                } else {
                    String gift_spec = giftItemList.get(i).ProductSpecname;
                    // Names longer than five characters are cut to five plus "...". "ABCDEFG"
                    // shows as "ABCDE...", while "ABCDE" shows in full.
                    if (gift_spec != null && gift_spec.length() > 5) {
                        tv_need_gift.setText(gift_spec.substring(0, 5) + "...");
                    } else {
                        tv_need_gift.setText(gift_spec);
                    }

                }
            }

            // a spec whose stock count is 0 means the gift is sold out
            if (giftItemList.get(i) != null && giftItemList.get(i).GiftSpecs != null && giftItemList.get(i).GiftSpecs.GSpecItem != null) {
                for (OrderConfirm.Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem.GiftSpecs.GiftSpec giftSpec : giftItemList.get(i).GiftSpecs.GSpecItem) {
                    // A SpecKey of "red:0" splits into "red" and "0", and the second part must be
                    // all digits and parse to zero. "red:3" and a key with no colon do not count.
                    // The first match ends the scan, so each gift counts at most once.
                    String[] split = giftSpec.SpecKey.split(":");
                    if (split.length > 1 && TextUtils.isDigitsOnly(split[1]) && Integer.valueOf(split[1]) == 0) {
                        isSendOut = true;
                        giftNoneNumber++;
                        if (isFirstLoad) {
                            tv_need_gift.setText(R.string.please_select);
                        } else {
                            tv_need_gift.setText(R.string.gift_send_out);
                        }
                        break;
                    }
                }
            }


            // Checked inside the loop, so the last gift decides giftSendOut and the notice. With
            // two gifts both sold out, the second pass reaches 2 == 2. An empty list skips the
            // loop, so giftSendOut keeps its previous value.
            if (giftNoneNumber == giftItemList.size()) {
                if (isFirstLoad) {
                    gifeNoneView.setVisibility(View.GONE);
                } else {
                    gifeNoneView.setVisibility(View.VISIBLE);
                }
                giftSendOut = true;
            } else {
                giftSendOut = false;
                gifeNoneView.setVisibility(View.GONE);
            }
            tv_gift_name.setText(giftItemList.get(i).Name + " x" + giftItemList.get(i).Count);
            // After first load a sold-out gift's row is inflated but not added, so that gift drops
            // out of the list.
            if (isFirstLoad) {
                giftLayout.addView(view_gift);
            } else {
                if (!isSendOut) {
                    giftLayout.addView(view_gift);
                }
            }

        }

    }

    public void updatePreference(OrderConfirm.Stores.Store.Orders.Order.Products.Product goodItem,
            OrderConfirmFragment fragment, boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
        this.fragment = fragment;
        // An empty Pic or Name leaves the previous value in place rather than clearing it.
        if (!TextUtils.isEmpty(goodItem.Pic)) {
            this.imageUriStr = goodItem.Pic;
        }
        if (!TextUtils.isEmpty(goodItem.Name)) {
            this.nameStr = goodItem.Name;
        }
        this.amountStr = goodItem.Count + "";
        this.priceStr = goodItem.SalePrice;
        this.priceOldStr = goodItem.MarketPrice;
        // The market price is hidden only when the sale price is non-null and textually equal to
        // it.
        if (goodItem.SalePrice != null && goodItem.SalePrice.equals(goodItem.MarketPrice)) {
            this.isHideOldPrice = true;
        } else {
            this.isHideOldPrice = false;
        }
        // Keeps the product's gift list by reference. goodItem.gifts is dereferenced here, so it
        // must be non-null.
        this.giftItemList = goodItem.gifts.giftitem;
        this.styleStr = goodItem.ProductSpecname;
        notifyChanged();
    }

}
