/*
 * Adapter for a RecyclerView of goods shown two per row, each row built from one GoodsItem with a
 * left and a right entry, either of which may be null. For each half, binding picks a stock badge
 * from GoodsStorage, shows the sale price and a struck-through market price, and shows a discount
 * label from Comment. Tapping a picture or a card opens GoodsActivity with that item's id and
 * name. Holders are recycled, so every branch sets each view's visibility explicitly instead of
 * relying on what a previous row left behind.
 */
package com.zalvidor.activity.home.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.model.home.GoodsItem;
import com.zalvidor.model.home.GroupItem;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.ViewHolder> {
    private Context context;
    /**
     * One element per row. The list is kept as given, not copied.
     */
    private List<GoodsItem> data;
    private OnItemClickLitener mOnItemClickLitener;

    public HomeGoodsAdapter(Context context, List<GoodsItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView's layout params apply
        // and the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_goods_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Every child view is looked up once here and cached in the holder, so binding never
        // repeats the lookups.
        viewHolder.leftLayout = (LinearLayout) view.findViewById(R.id.left_goods);
        viewHolder.leftPictureView = (ImageView) view.findViewById(R.id.left_picture);
        viewHolder.leftPictureTagView = (ImageView) view.findViewById(R.id.left_picture_tag);
        viewHolder.leftNameView = (TextView) view.findViewById(R.id.left_name);
        viewHolder.leftPriceView = (TextView) view.findViewById(R.id.left_price);
        viewHolder.leftOldPriceView = (TextView) view.findViewById(R.id.left_old_price);
        viewHolder.leftDiscountView = (TextView) view.findViewById(R.id.left_discount);
        viewHolder.leftSoldOutView = (ImageView) view.findViewById(R.id.left_sold_out);
        viewHolder.leftLast5View = (ImageView) view.findViewById(R.id.left_last_5);
        viewHolder.rightLayout = (LinearLayout) view.findViewById(R.id.right_goods);
        viewHolder.rightPictureView = (ImageView) view.findViewById(R.id.right_picture);
        viewHolder.rightPictureTagView = (ImageView) view.findViewById(R.id.right_picture_tag);
        viewHolder.rightNameView = (TextView) view.findViewById(R.id.right_name);
        viewHolder.rightOldPriceView = (TextView) view.findViewById(R.id.right_old_price);
        viewHolder.rightPriceView = (TextView) view.findViewById(R.id.right_price);
        viewHolder.rightDiscountView = (TextView) view.findViewById(R.id.right_discount);
        // pictureLayout belongs to the whole row. Its background is white when a right item exists
        // and transparent when it does not.
        viewHolder.pictureLayout = (RelativeLayout) view.findViewById(R.id.picture_layout);
        viewHolder.rightSoldOutView = (ImageView) view.findViewById(R.id.right_sold_out);
        viewHolder.rightLast5View = (ImageView) view.findViewById(R.id.right_last_5);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GoodsItem items = data.get(position);
        GroupItem.HomeGroupItems.HomeGroupItem leftItem = items.leftItem;
        GroupItem.HomeGroupItems.HomeGroupItem rightItem = items.rightItem;

        // Stock badge rule: GoodsStorage must be non-empty and all digits. "0" shows sold-out, 1
        // to 5 shows the last-five badge, and anything else shows neither. For example "3" shows
        // last-five, "12" shows neither, and "-1" fails isDigitsOnly so it shows neither.
        if (leftItem != null) {
            // Checking for digits before Integer.valueOf keeps non-numeric text from throwing
            // NumberFormatException.
            if (!TextUtils.isEmpty(leftItem.GoodsStorage) && TextUtils.isDigitsOnly(leftItem.GoodsStorage) && Integer.valueOf(leftItem.GoodsStorage) == 0) {
                viewHolder.leftSoldOutView.setVisibility(View.VISIBLE);
                viewHolder.leftLast5View.setVisibility(View.GONE);
            } else {
                viewHolder.leftSoldOutView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(leftItem.GoodsStorage) && TextUtils.isDigitsOnly(leftItem.GoodsStorage) && Integer.valueOf(leftItem.GoodsStorage) > 0 && Integer.valueOf(leftItem.GoodsStorage) <= 5) {
                    viewHolder.leftLast5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.leftLast5View.setVisibility(View.GONE);
                }
            }
            // Set back to visible because a recycled holder may come from a row whose left half
            // was empty.
            viewHolder.leftPictureView.setVisibility(View.VISIBLE);
            ImageUtils.display(leftItem.PicUrl, viewHolder.leftPictureView);
            if (TextUtils.isEmpty(leftItem.GoodsTripUrl)) {
                viewHolder.leftPictureTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.display(leftItem.GoodsTripUrl, viewHolder.leftPictureTagView);
                viewHolder.leftPictureTagView.setVisibility(View.VISIBLE);
            }
            viewHolder.leftNameView.setText(leftItem.GoodsName);
            // Prices get a yuan sign and a space in front. The market price is struck through as
            // the old price.
            viewHolder.leftOldPriceView.setText("¥ " + leftItem.MarketPrice);
            viewHolder.leftOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.leftPriceView.setText("¥ " + leftItem.SalePrice);
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftLast5View.setVisibility(View.GONE);
            viewHolder.leftPictureTagView.setVisibility(View.GONE);
            viewHolder.leftSoldOutView.setVisibility(View.GONE);
            viewHolder.leftPictureView.setVisibility(View.GONE);
            viewHolder.leftLayout.setVisibility(View.GONE);
        }
        if (rightItem != null) {

            // Same stock rule as the left half.
            if (!TextUtils.isEmpty(rightItem.GoodsStorage) && TextUtils.isDigitsOnly(rightItem.GoodsStorage) && Integer.valueOf(rightItem.GoodsStorage) == 0) {
                viewHolder.rightSoldOutView.setVisibility(View.VISIBLE);
                viewHolder.rightLast5View.setVisibility(View.GONE);
            } else {
                viewHolder.rightSoldOutView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(rightItem.GoodsStorage) && TextUtils.isDigitsOnly(rightItem.GoodsStorage) && Integer.valueOf(rightItem.GoodsStorage) > 0 && Integer.valueOf(rightItem.GoodsStorage) <= 5) {
                    viewHolder.rightLast5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightLast5View.setVisibility(View.GONE);
                }
            }
            viewHolder.pictureLayout.setBackgroundResource(R.color.white_text);
            viewHolder.rightPictureView.setVisibility(View.VISIBLE);
            ImageUtils.display(rightItem.PicUrl, viewHolder.rightPictureView);
            if (TextUtils.isEmpty(rightItem.GoodsTripUrl)) {
                viewHolder.rightPictureTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.display(rightItem.GoodsTripUrl, viewHolder.rightPictureTagView);
                viewHolder.rightPictureTagView.setVisibility(View.VISIBLE);
            }
            ImageUtils.display(rightItem.GoodsTripUrl, viewHolder.rightPictureTagView);

            viewHolder.rightNameView.setText(rightItem.GoodsName);
            viewHolder.rightOldPriceView.setText("¥ " + rightItem.MarketPrice);
            viewHolder.rightOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.rightPriceView.setText("¥ " + rightItem.SalePrice);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightLast5View.setVisibility(View.GONE);
            viewHolder.rightPictureTagView.setVisibility(View.GONE);
            viewHolder.rightSoldOutView.setVisibility(View.GONE);
            viewHolder.pictureLayout.setBackgroundResource(R.color.transparent);
            viewHolder.rightPictureView.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.GONE);
        }

        // Tags are set even when the item is null. Each click listener checks the tag first, so
        // tapping an empty half does nothing.
        viewHolder.leftPictureView.setTag(leftItem);
        // New listeners are attached on every bind. Each one reads the item from the view's tag,
        // so a recycled view always opens the row it now shows.
        viewHolder.leftPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem leftItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    // The goods id and name travel as extras to GoodsActivity.
                    intent.putExtra("com.zalvidor.EXTRA.ID", leftItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", leftItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });

        // The whole left card opens the same item as its picture.
        viewHolder.leftLayout.setTag(leftItem);
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem leftItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", leftItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", leftItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });

        // Same tag and null check for the right picture.
        viewHolder.rightPictureView.setTag(rightItem);
        viewHolder.rightPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem rightItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", rightItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", rightItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });

        // The whole right card opens the same item as its picture.
        viewHolder.rightLayout.setTag(rightItem);
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem rightItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", rightItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", rightItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });


        // An empty Comment makes the old price and discount INVISIBLE, which keeps their space.
        // Otherwise they are shown, and a Comment of "8.5" reads "8.5折".
        if (leftItem != null) {
            if (TextUtils.isEmpty(leftItem.Comment)) {
                viewHolder.leftOldPriceView.setVisibility(View.INVISIBLE);
                viewHolder.leftDiscountView.setVisibility(View.INVISIBLE);
                viewHolder.leftDiscountView.setText("");
            } else {
                viewHolder.leftOldPriceView.setVisibility(View.VISIBLE);
                viewHolder.leftDiscountView.setVisibility(View.VISIBLE);
                viewHolder.leftDiscountView.setText(leftItem.Comment + "折");
            }
        }

        if (rightItem != null) {
            if (TextUtils.isEmpty(rightItem.Comment)) {
                viewHolder.rightOldPriceView.setVisibility(View.INVISIBLE);
                viewHolder.rightDiscountView.setVisibility(View.INVISIBLE);
                viewHolder.rightDiscountView.setText("");
            } else {
                viewHolder.rightOldPriceView.setVisibility(View.VISIBLE);
                viewHolder.rightDiscountView.setVisibility(View.VISIBLE);
                viewHolder.rightDiscountView.setText(rightItem.Comment + "折");
            }
        }

        // Only when both halves exist and neither has a Comment are these views set to GONE, so
        // the row loses the price line's space. If one half is missing, the other keeps INVISIBLE.
        if (leftItem != null && rightItem != null && TextUtils.isEmpty(leftItem.Comment) && TextUtils.isEmpty(rightItem.Comment)) {
            viewHolder.leftOldPriceView.setVisibility(View.GONE);
            viewHolder.leftDiscountView.setVisibility(View.GONE);
            viewHolder.leftDiscountView.setText("");

            viewHolder.rightOldPriceView.setVisibility(View.GONE);
            viewHolder.rightDiscountView.setVisibility(View.GONE);
            viewHolder.rightDiscountView.setText("");
        }
    }

    /**
     * Stores the listener in mOnItemClickLitener, replacing any earlier one.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Fields are filled in onCreateViewHolder, not in the constructor, and are read only by
     * onBindViewHolder.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView leftNameView;
        private TextView leftPriceView;
        private TextView leftOldPriceView;
        private TextView leftDiscountView;
        private ImageView leftPictureView;
        private ImageView leftSoldOutView;
        private ImageView leftLast5View;
        private ImageView leftPictureTagView;
        private TextView rightNameView;
        private TextView rightPriceView;
        private TextView rightOldPriceView;
        private TextView rightDiscountView;
        private ImageView rightPictureView;
        private ImageView rightSoldOutView;
        private ImageView rightLast5View;
        private ImageView rightPictureTagView;
        private LinearLayout leftLayout;
        private LinearLayout rightLayout;
        private RelativeLayout pictureLayout;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
