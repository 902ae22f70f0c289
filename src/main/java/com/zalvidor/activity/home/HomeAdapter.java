/*
 * Binds a list in which each row shows up to two goods side by side, taken from one GoodsItem's
 * leftItem and rightItem. getView reuses the row's views through a ViewHolder kept in the row tag,
 * then fills the left half and the right half in turn: stock badges, picture and tag overlay, name
 * and prices. It then tags the pictures and layouts with their goods so that a click opens
 * GoodsActivity, and finally sets how the discount line shows, based on both sides' Comment
 * values. The viewHolder field is shared state that each getView call overwrites.
 */
package com.zalvidor.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class HomeAdapter extends BaseAdapter {

    /**
     * Holds one entry per row, not per goods, and must be non-null because getCount calls size()
     * on it.
     */
    private List<GoodsItem> data;
    /**
     * Refers to the holder of the row being bound in the current getView call. It is reassigned at
     * the start of every call, so its value between calls means nothing.
     */
    private ViewHolder viewHolder;
    private Context context;

    public HomeAdapter(Context context, List<GoodsItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count is the number of pairs, so a list of 3 GoodsItem entries gives 3 rows even if
        // the last one has only a left item.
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
        // A recycled convertView keeps whatever the previous position set. Because of that, every
        // branch below sets each view's visibility and text explicitly instead of relying on
        // layout defaults.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // attachToRoot is false so the ListView attaches the row itself, while the parent
            // still supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_goods_item, parent, false);

            viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_goods);
            viewHolder.leftPictureView = (ImageView) convertView.findViewById(R.id.left_picture);
            viewHolder.leftPictureTagView = (ImageView) convertView.findViewById(R.id.left_picture_tag);
            viewHolder.leftNameView = (TextView) convertView.findViewById(R.id.left_name);
            viewHolder.leftPriceView = (TextView) convertView.findViewById(R.id.left_price);
            viewHolder.leftOldPriceView = (TextView) convertView.findViewById(R.id.left_old_price);
            viewHolder.leftDiscountView = (TextView) convertView.findViewById(R.id.left_discount);
            viewHolder.leftSoldOutView = (ImageView) convertView.findViewById(R.id.left_sold_out);
            viewHolder.leftLast5View = (ImageView) convertView.findViewById(R.id.left_last_5);

            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_goods);
            viewHolder.rightPictureView = (ImageView) convertView.findViewById(R.id.right_picture);
            viewHolder.rightPictureTagView = (ImageView) convertView.findViewById(R.id.right_picture_tag);
            viewHolder.rightNameView = (TextView) convertView.findViewById(R.id.right_name);
            viewHolder.rightOldPriceView = (TextView) convertView.findViewById(R.id.right_old_price);
            viewHolder.rightPriceView = (TextView) convertView.findViewById(R.id.right_price);
            viewHolder.rightDiscountView = (TextView) convertView.findViewById(R.id.right_discount);
            viewHolder.pictureLayout = (RelativeLayout) convertView.findViewById(R.id.picture_layout);
            viewHolder.rightSoldOutView = (ImageView) convertView.findViewById(R.id.right_sold_out);
            viewHolder.rightLast5View = (ImageView) convertView.findViewById(R.id.right_last_5);

            // Storing the holder in the tag lets later reuse of this row skip every findViewById
            // lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsItem item = data.get(position);
        // Either side may be null. The matching else branch then hides every view of that half.
        GroupItem.HomeGroupItems.HomeGroupItem leftGoodsItem = item.leftItem;
        GroupItem.HomeGroupItems.HomeGroupItem rightGoodsItem = item.rightItem;

        // In the stock checks below, isEmpty and isDigitsOnly run before Integer.valueOf, so an
        // empty or non-numeric GoodsStorage such as "-1" shows no badge instead of throwing. For
        // example, "0" shows sold out, "3" shows the last-5 mark, and "12" shows neither.
        if (leftGoodsItem != null) {
            // 库存为0显示售罄，1到5显示仅剩标记
            if (!TextUtils.isEmpty(leftGoodsItem.GoodsStorage)
                    && TextUtils.isDigitsOnly(leftGoodsItem.GoodsStorage)
                    && Integer.valueOf(leftGoodsItem.GoodsStorage) == 0) {
                viewHolder.leftSoldOutView.setVisibility(View.VISIBLE);
                viewHolder.leftLast5View.setVisibility(View.GONE);
            } else {
                // Reached when stock is non-zero or not a plain digit string. Only the range 1 to
                // 5 turns on the last-5 mark.
                viewHolder.leftSoldOutView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(leftGoodsItem.GoodsStorage)
                        && TextUtils.isDigitsOnly(leftGoodsItem.GoodsStorage)
                        && Integer.valueOf(leftGoodsItem.GoodsStorage) > 0
                        && Integer.valueOf(leftGoodsItem.GoodsStorage) <= 5) {
                    viewHolder.leftLast5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.leftLast5View.setVisibility(View.GONE);
                }
            }

            // The picture is made visible again because a recycled row whose left item was null
            // had hidden it.
            viewHolder.leftPictureView.setVisibility(View.VISIBLE);
            ImageUtils.display(leftGoodsItem.PicUrl, viewHolder.leftPictureView);
            // With no GoodsTripUrl the overlay is hidden, so a recycled row cannot keep another
            // item's tag image.
            if (TextUtils.isEmpty(leftGoodsItem.GoodsTripUrl)) {
                viewHolder.leftPictureTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.display(leftGoodsItem.GoodsTripUrl, viewHolder.leftPictureTagView);
                viewHolder.leftPictureTagView.setVisibility(View.VISIBLE);
            }
            viewHolder.leftNameView.setText(leftGoodsItem.GoodsName);
            // Prices are shown as a currency sign, a space, then the raw string, for example "¥
            // 199".
            viewHolder.leftOldPriceView.setText("\u00a5 " + leftGoodsItem.MarketPrice);
            // setFlags replaces the paint's whole flag set with only the strike-through flag,
            // marking the market price as the old price.
            viewHolder.leftOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.leftPriceView.setText("\u00a5 " + leftGoodsItem.SalePrice);
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
        } else {
            // An absent left item hides every left view, including the layout, so none of a
            // recycled row's earlier content stays visible.
            viewHolder.leftLast5View.setVisibility(View.GONE);
            viewHolder.leftPictureTagView.setVisibility(View.GONE);
            viewHolder.leftSoldOutView.setVisibility(View.GONE);
            viewHolder.leftPictureView.setVisibility(View.GONE);
            viewHolder.leftLayout.setVisibility(View.GONE);
        }

        if (rightGoodsItem != null) {
            if (!TextUtils.isEmpty(rightGoodsItem.GoodsStorage)
                    && TextUtils.isDigitsOnly(rightGoodsItem.GoodsStorage)
                    && Integer.valueOf(rightGoodsItem.GoodsStorage) == 0) {
                viewHolder.rightSoldOutView.setVisibility(View.VISIBLE);
                viewHolder.rightLast5View.setVisibility(View.GONE);
            } else {
                viewHolder.rightSoldOutView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(rightGoodsItem.GoodsStorage)
                        && TextUtils.isDigitsOnly(rightGoodsItem.GoodsStorage)
                        && Integer.valueOf(rightGoodsItem.GoodsStorage) > 0
                        && Integer.valueOf(rightGoodsItem.GoodsStorage) <= 5) {
                    viewHolder.rightLast5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightLast5View.setVisibility(View.GONE);
                }
            }

            // The picture_layout background is white while a right item exists and transparent
            // when it is absent.
            viewHolder.pictureLayout.setBackgroundResource(R.color.white_text);
            viewHolder.rightPictureView.setVisibility(View.VISIBLE);
            ImageUtils.display(rightGoodsItem.PicUrl, viewHolder.rightPictureView);
            if (TextUtils.isEmpty(rightGoodsItem.GoodsTripUrl)) {
                viewHolder.rightPictureTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.display(rightGoodsItem.GoodsTripUrl, viewHolder.rightPictureTagView);
                viewHolder.rightPictureTagView.setVisibility(View.VISIBLE);
            }
            ImageUtils.display(rightGoodsItem.GoodsTripUrl, viewHolder.rightPictureTagView);
            viewHolder.rightNameView.setText(rightGoodsItem.GoodsName);
            viewHolder.rightOldPriceView.setText("\u00a5 " + rightGoodsItem.MarketPrice);
            viewHolder.rightOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.rightPriceView.setText("\u00a5 " + rightGoodsItem.SalePrice);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightLast5View.setVisibility(View.GONE);
            viewHolder.rightPictureTagView.setVisibility(View.GONE);
            viewHolder.rightSoldOutView.setVisibility(View.GONE);
            viewHolder.pictureLayout.setBackgroundResource(R.color.transparent);
            viewHolder.rightPictureView.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.GONE);
        }

        // Each side stores its goods in the view tag, and the listener reads the tag at click
        // time, so a recycled row opens the goods it currently shows. A null tag, meaning an
        // absent side, makes the click do nothing.
        viewHolder.leftPictureView.setTag(leftGoodsItem);
        viewHolder.leftPictureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem leftGoodsItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    // GoodsActivity receives the goods' common id and name under these two extra
                    // keys.
                    intent.putExtra("com.zalvidor.EXTRA.ID", leftGoodsItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", leftGoodsItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });
        // The whole left layout opens the same goods as its picture.
        viewHolder.leftLayout.setTag(leftGoodsItem);
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem leftGoodsItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", leftGoodsItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", leftGoodsItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });

        // The right side repeats the left side's tag-and-click pattern with rightGoodsItem.
        viewHolder.rightPictureView.setTag(rightGoodsItem);
        viewHolder.rightPictureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem rightGoodsItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", rightGoodsItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", rightGoodsItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.rightLayout.setTag(rightGoodsItem);
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (v.getTag() != null) {
                    GroupItem.HomeGroupItems.HomeGroupItem rightGoodsItem = (GroupItem.HomeGroupItems.HomeGroupItem) v.getTag();
                    Intent intent = new Intent(context, GoodsActivity.class);
                    intent.putExtra("com.zalvidor.EXTRA.ID", rightGoodsItem.GoodsCommonId);
                    intent.putExtra("com.zalvidor.EXTRA.NAME", rightGoodsItem.GoodsName);
                    context.startActivity(intent);
                }
            }
        });

        // This pass runs after the base binding and overrides the old-price visibility per side.
        // An empty Comment makes the old price and discount INVISIBLE, which keeps their space.
        // Clearing the text stops a recycled row from showing a stale discount.
        if (leftGoodsItem != null) {
            if (TextUtils.isEmpty(leftGoodsItem.Comment)) {
                viewHolder.leftOldPriceView.setVisibility(View.INVISIBLE);
                viewHolder.leftDiscountView.setVisibility(View.INVISIBLE);
                viewHolder.leftDiscountView.setText("");
            } else {
                viewHolder.leftOldPriceView.setVisibility(View.VISIBLE);
                viewHolder.leftDiscountView.setVisibility(View.VISIBLE);
                // The discount text is the Comment followed by a fixed suffix character.
                String leftDiscount = leftGoodsItem.Comment + "\u6298";
                viewHolder.leftDiscountView.setText(leftDiscount);
            }
        }
        if (rightGoodsItem != null) {
            if (TextUtils.isEmpty(rightGoodsItem.Comment)) {
                viewHolder.rightOldPriceView.setVisibility(View.INVISIBLE);
                viewHolder.rightDiscountView.setVisibility(View.INVISIBLE);
                viewHolder.rightDiscountView.setText("");
            } else {
                viewHolder.rightOldPriceView.setVisibility(View.VISIBLE);
                viewHolder.rightDiscountView.setVisibility(View.VISIBLE);
                String rightDiscount = rightGoodsItem.Comment + "\u6298";
                viewHolder.rightDiscountView.setText(rightDiscount);
            }
        }

        // 左右商品都没有折扣时，隐藏原价和折扣行
        if (leftGoodsItem != null && rightGoodsItem != null) {
            // When both sides lack a Comment, the INVISIBLE set above becomes GONE, so the row
            // drops that line entirely. If only one side exists, or only one side has a Comment,
            // the empty side stays INVISIBLE and keeps its space.
            if (TextUtils.isEmpty(leftGoodsItem.Comment)
                    && TextUtils.isEmpty(rightGoodsItem.Comment)) {
                viewHolder.leftOldPriceView.setVisibility(View.GONE);
                viewHolder.leftDiscountView.setVisibility(View.GONE);
                viewHolder.leftDiscountView.setText("");
                viewHolder.rightOldPriceView.setVisibility(View.GONE);
                viewHolder.rightDiscountView.setVisibility(View.GONE);
                viewHolder.rightDiscountView.setText("");
            }
        }

        return convertView;
    }

    /**
     * Caches the views of both halves of a row. pictureLayout is used only for the right side's
     * background colour.
     */
    private class ViewHolder {
        private LinearLayout leftLayout;

        private ImageView leftPictureView;

        private ImageView leftPictureTagView;

        private TextView leftNameView;

        private TextView leftPriceView;

        private TextView leftOldPriceView;

        private TextView leftDiscountView;

        private ImageView leftSoldOutView;

        private ImageView leftLast5View;

        private LinearLayout rightLayout;

        private ImageView rightPictureView;

        private ImageView rightPictureTagView;

        private TextView rightNameView;

        private TextView rightOldPriceView;

        private TextView rightPriceView;

        private TextView rightDiscountView;

        private RelativeLayout pictureLayout;

        private ImageView rightSoldOutView;

        private ImageView rightLast5View;
    }
}
