/*
 * Lays out recommended goods two per row. The adapter reports a row count, and each row binds
 * goods at indices position*2 and position*2+1. A slot past the last goods shows a placeholder
 * instead of the goods view. Clicks report ACTION_ITEM_CLICK with the goods index, not the row
 * index.
 */
package com.zalvidor.activity.shopping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.shopping.RecommendList;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.util.TextStyleUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 购物车的推荐商品
 *
 * */
class SCRecommendAdapter extends FastArrayAdapter<RecommendList.Goods> {

    private static final String TAG = "RecommendAdapter";

    /** 商品项被点击 */
    public static final int ACTION_ITEM_CLICK = 0;

    public SCRecommendAdapter(Context context, OnItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getCount() {
        /** 因每行显示两个，所以实际行数为商品数目/2 */
        return (super.getCount() + 1) / 2;
    }

    /** 获得实际商品数目，etc.size */
    public int getActualCount() {
        // Goods indices must be checked against this count, because getCount here returns rows.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        // The divider appears only above the first row, and is hidden on recycled rows that move
        // to any other position.
        holder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        /** 每行两个商品，转换为实际的下标 */
        final int adjPosition = position * 2;

        // For example, row 2 binds goods 4 on the left and goods 5 on the right.
        bindItemView(holder.itemView_l, adjPosition);
        bindItemView(holder.itemView_r, adjPosition + 1);
    }

    // 绑定每行的单个商品
    private void bindItemView(ItemView itemView, final int adjPosition) {
        // The bound is compared with the goods count, not the row count; with 5 goods, row 2's
        // right index 5 fails the check and shows the stub.
        if (adjPosition < super.getCount()) {
            Context context = getContext();
            RecommendList.Goods item = getItem(adjPosition);

            itemView.rootView.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind so that a recycled view reports its current
            // adjPosition and not the one from an earlier bind.
            itemView.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);

                    callOnItemActionListener(view, ACTION_ITEM_CLICK, adjPosition);
                }
            });

            ImageUtils.display(item.ListPic, itemView.thumbnailImage);
            itemView.titleText.setText(item.Name);
            itemView.salePriceText.setText(MonetaryUtils.getFormattedAmount(context, item.SalePrice));

            // marketPrice大于0，且大于salePrice 时，显示原价
            if (item.MarketPrice > 0 && item.MarketPrice > item.SalePrice) {
                CharSequence originalPrice = MonetaryUtils.getFormattedAmount(context, item.MarketPrice);
                itemView.originalPriceText.setVisibility(View.VISIBLE);
                itemView.originalPriceText.setText(TextStyleUtils.strikethrough(originalPrice));
            } else {
                itemView.originalPriceText.setVisibility(View.GONE);
            }

            // Both visibilities are set in each branch, because a recycled slot may have been a
            // placeholder or a filled item last time.
            itemView.itemView.setVisibility(View.VISIBLE);
            itemView.itemViewStub.setVisibility(View.GONE);
        } else {
            itemView.itemView.setVisibility(View.GONE);
            itemView.itemViewStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's root view, its divider and its two halves.
     */
    private class ViewHolder {

        View convertView;

        View divider;

        ItemView itemView_l, itemView_r;

        ViewHolder(ViewGroup parent) {
            convertView = inflate(R.layout.sc_recommend_row, parent, false);
            divider = convertView.findViewById(R.id.divider);
            itemView_l = new ItemView(convertView.findViewById(R.id.left_item));
            itemView_r = new ItemView(convertView.findViewById(R.id.right_item));
        }
    }

    /**
     * One half of a row; rootView holds both the goods view and its placeholder, and exactly one
     * of them is made visible per bind.
     */
    private class ItemView {

        // 包含itemView和itemViewStub
        View rootView;

        View itemView;

        ImageView thumbnailImage;

        TextView titleText;

        TextView salePriceText;

        TextView originalPriceText;

        // 无商品时显示的占位视图
        View itemViewStub;

        ItemView(View rootView) {
            this.rootView = rootView;

            itemView = rootView.findViewById(R.id.item_view);
            thumbnailImage = (ImageView) rootView.findViewById(R.id.thumbnail);
            titleText = (TextView) rootView.findViewById(R.id.title);
            salePriceText = (TextView) rootView.findViewById(R.id.sale_price);
            originalPriceText = (TextView) rootView.findViewById(R.id.original_price);

            itemViewStub = rootView.findViewById(R.id.item_view_stub);
        }
    }

}
