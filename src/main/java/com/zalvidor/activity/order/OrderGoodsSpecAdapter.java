/*
 * Renders each gift item as a row with its picture, a numbered label, its name and one inflated
 * row per spec, so the user can pick a spec. Tapping a spec unchecks every spec in that row,
 * checks the tapped one and stores its SpecKey on the GiftItem, so the choice lives on the model
 * and comes back when the row is rebound. isSendOut flags a gift whose spec keys include one
 * ending in zero after ':'. Such a gift shows its out label, greys and disables every spec and
 * leaves out the zero-keyed ones. For other gifts, a spec whose SpecStorage is the digit string
 * for zero gets a disabled checkbox.
 */
package com.zalvidor.activity.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.order.OrderConfirm;
import com.zalvidor.model.order.OrderConfirm.Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem;
import com.zalvidor.model.order.OrderConfirm.Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem.GiftSpecs.GiftSpec;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class OrderGoodsSpecAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list show on the next
     * redraw; getCount reads its size, so it must not be null.
     */
    private List<OrderConfirm.Stores.Store.Orders.Order.Products.Product.Gifts.GiftItem> data;
    private Context context;
    /**
     * Set on every getView call to the holder of the row being bound at that moment.
     */
    private ViewHolder viewHolder;

    public OrderGoodsSpecAdapter(Context context, List<GiftItem> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder as a tag, which skips inflating and looking up
        // the views again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_gift, parent, false);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.gift_pic);
            viewHolder.giftNameView = (TextView) convertView.findViewById(R.id.gift_name);
            viewHolder.giftLabelView = (TextView) convertView.findViewById(R.id.gift_label);
            viewHolder.specLayout = (LinearLayout) convertView.findViewById(R.id.spec_layout);
            viewHolder.giftNoneView = (TextView) convertView.findViewById(R.id.gift_none_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GiftItem giftItem = data.get(position);
        if (null != giftItem) {
            boolean isGiftNone = isSendOut(giftItem);
            ImageUtils.display(giftItem.Pic, viewHolder.picView);
            // The label is the gift_1 string followed by the 1-based position, so the row at
            // position 0 ends in "1".
            viewHolder.giftLabelView.setText(context.getString(R.string.gift_1) + (position + 1));
            viewHolder.giftNameView.setText(giftItem.Name);
            // A recycled row still holds the spec views of the gift it showed before, so they are
            // cleared before this gift's specs are added.
            viewHolder.specLayout.removeAllViews();
            if (null != giftItem.GiftSpecs && null != giftItem.GiftSpecs.GSpecItem) {
                for (int i = 0; i < giftItem.GiftSpecs.GSpecItem.size(); i++) {
                    final GiftSpec giftSpec = giftItem.GiftSpecs.GSpecItem.get(i);
                    View view = LayoutInflater.from(context).inflate(R.layout.item_gift_spec, viewHolder.specLayout, false);
                    // The tag on each spec view is the shared spec layout, which lets the click
                    // handler reach the checkboxes of the sibling specs.
                    view.setTag(viewHolder.specLayout);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // Only a spec whose stock parses as digits and is above zero can be
                            // chosen. An empty SpecStorage passes isDigitsOnly, so it is
                            // rejected before Integer.valueOf is reached.
                            if (!TextUtils.isEmpty(giftSpec.SpecStorage) && TextUtils.isDigitsOnly(giftSpec.SpecStorage) && Integer.valueOf(giftSpec.SpecStorage) > 0) {
                                LinearLayout layout = (LinearLayout) v.getTag();
                                // Every child of the spec layout is assumed to be an
                                // item_gift_spec view that contains a spec_select checkbox.
                                for (int i = 0; i < layout.getChildCount(); i++) {
                                    CheckBox select = (CheckBox) layout.getChildAt(i).findViewById(R.id.spec_select);
                                    select.setChecked(false);
                                }

                                CheckBox select = (CheckBox) v.findViewById(R.id.spec_select);
                                select.setChecked(true);
                                // This field is what the checked state set later in the bind
                                // reads, so the selection survives scrolling and view reuse.
                                giftItem.selectSpecKey = giftSpec.SpecKey;
                            }
                        }
                    });
                    TextView name = (TextView) view.findViewById(R.id.spec_name);
                    CheckBox select = (CheckBox) view.findViewById(R.id.spec_select);
                    name.setText(giftSpec.SpecName);
                    // isGiftNone is worked out once per gift, so every spec of a gift that is out
                    // gets the same disabled, grey treatment.
                    if (isGiftNone) {
                        viewHolder.giftNoneView.setVisibility(View.VISIBLE);
                        select.setEnabled(false);
                        select.setChecked(false);
                        name.setTextColor(ContextCompat.getColor(context, R.color.grey_indicator));
                        // A gift that is out still lists its specs, except those whose own key
                        // marks them as zero.
                        if (!checkSpecNone(giftSpec)) {
                            viewHolder.specLayout.addView(view);
                        }
                    } else {
                        viewHolder.giftNoneView.setVisibility(View.GONE);
                        select.setEnabled(true);
                        // The check mark follows selectSpecKey, which confirm submits; a gift
                        // with no selection shows none.
                        select.setChecked(TextUtils.equals(giftItem.selectSpecKey, giftSpec.SpecKey));
                        // For example, SpecStorage "0" disables the checkbox, while "5", "" or a
                        // non-digit value leaves it enabled; the click handler above still refuses
                        // any spec that is not above zero.
                        if (!TextUtils.isEmpty(giftSpec.SpecStorage) && TextUtils.isDigitsOnly(giftSpec.SpecStorage) && Integer.valueOf(giftSpec.SpecStorage) == 0) {
                            select.setEnabled(false);
                        } else {
                            select.setEnabled(true);
                        }
                        name.setTextColor(ContextCompat.getColor(context, R.color.black_text_1));
                        viewHolder.specLayout.addView(view);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Returns true as soon as one spec is zero by checkSpecNone; a gift with null specs or an
     * empty spec list counts as not out.
     */
    private boolean isSendOut(GiftItem giftItem) {
        boolean isGiftNone = false;
        if (giftItem.GiftSpecs == null || giftItem.GiftSpecs.GSpecItem == null) {
            return isGiftNone;
        }
        for (GiftSpec spec : giftItem.GiftSpecs.GSpecItem) {
            isGiftNone = checkSpecNone(spec);
            if (isGiftNone) {
                break;
            }
        }
        return isGiftNone;
    }

    private boolean checkSpecNone(GiftSpec spec) {
        boolean isGiftNone = false;
        // Example: "12:0" splits into "12" and "0", giving true; "12:3" gives false; "12" has no
        // second part, giving false.
        String[] giftPairs = spec.SpecKey.split(":");
        // true when the part after ':' in the spec key is 0
        if (giftPairs.length > 1 && TextUtils.isDigitsOnly(giftPairs[1]) && Integer.valueOf(giftPairs[1]) == 0) {
            isGiftNone = true;
        }
        return isGiftNone;
    }

    private class ViewHolder {
        private LinearLayout specLayout;
        private TextView giftLabelView;
        private TextView giftNameView;
        private ImageView picView;
        private TextView giftNoneView;
    }
}
