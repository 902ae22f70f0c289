/*
 * Binds rows of goods into a two-column list, where each ChannelGoodsItem row carries a left and a
 * right goods entry. getView inflates item_recommend_goods only when no recycled view is given,
 * and keeps its subviews in a ViewHolder stored as the row's tag. It then fills the left cell, and
 * the right cell if there is one, with picture, texts, prices, stock badges and an optional tag
 * picture. Tapping a cell opens GoodsActivity for that goods entry. The viewHolder field is shared
 * by every getView call and is reassigned on each one.
 */
package com.zalvidor.activity.home.v4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.model.home.ChannelGoods;
import com.zalvidor.model.home.ChannelGoodsItem;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeChannelAdapter extends BaseAdapter {
    /**
     * One element per list row, each holding up to two goods entries; getCount and getView both
     * read it directly.
     */
    private List<ChannelGoodsItem> data;
    private Context context;

    /**
     * Holds the holder of whichever row is being bound; every getView call overwrites it before
     * use.
     */
    private ViewHolder viewHolder;

    public HomeChannelAdapter(Context context, List<ChannelGoodsItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Counts rows, not goods: a row with both cells filled shows two goods entries.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from data, so this returns null for every position and
        // getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View lookups run only when a new row is inflated; recycled rows get the same holder back
        // through getTag, so the tag must be set before returning.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_goods, parent, false);
            viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
            viewHolder.goodsPicLeftView = (ImageView) convertView.findViewById(R.id.left_goods_pic);
            viewHolder.goodsNameLeftView = (TextView) convertView.findViewById(R.id.left_goods_name);
            viewHolder.goodsDescLeftView = (TextView) convertView.findViewById(R.id.left_goods_desc);
            viewHolder.goodsPriceLeftView = (TextView) convertView.findViewById(R.id.left_price_view);
            viewHolder.goodsOldPriceLeftView = (TextView) convertView.findViewById(R.id.left_old_price_view);
            viewHolder.leftPictureTagView = (ImageView) convertView.findViewById(R.id.left_picture_tag);
            viewHolder.leftSoldOutView = (ImageView) convertView.findViewById(R.id.left_sold_out);
            viewHolder.leftLast5View = (ImageView) convertView.findViewById(R.id.left_last_5);

            viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            viewHolder.goodsPicRightView = (ImageView) convertView.findViewById(R.id.right_goods_pic);
            viewHolder.goodsNameRightView = (TextView) convertView.findViewById(R.id.right_goods_name);
            viewHolder.goodsDescRightView = (TextView) convertView.findViewById(R.id.right_goods_desc);
            viewHolder.goodsPriceRightView = (TextView) convertView.findViewById(R.id.right_price_view);
            viewHolder.goodsOldPriceRightView = (TextView) convertView.findViewById(R.id.right_old_price_view);
            viewHolder.rightPictureTagView = (ImageView) convertView.findViewById(R.id.right_picture_tag);
            viewHolder.rightSoldOutView = (ImageView) convertView.findViewById(R.id.right_sold_out);
            viewHolder.rightLast5View = (ImageView) convertView.findViewById(R.id.right_last_5);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position ranges over 0..getCount()-1; a null entry skips all binding below, so the row
        // keeps whatever a previous bind set on it.
        final ChannelGoodsItem channelGoodsItem = data.get(position);
        if (channelGoodsItem != null) {
            // Without a left entry the whole row is hidden; a right entry is never shown on its
            // own.
            if (channelGoodsItem.leftChannelGoods == null) {
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
            } else {
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                final ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem homeGoodsLeftItem = channelGoodsItem.leftChannelGoods;
                // 商品库存
                if (TextUtils.isEmpty(homeGoodsLeftItem.goods_storage)
                        || !TextUtils.isDigitsOnly(homeGoodsLeftItem.goods_storage)
                        || Integer.valueOf(homeGoodsLeftItem.goods_storage) != 0) {
                    // goods_storage is a string; the sold-out badge is hidden unless it parses to
                    // exactly 0, so empty or non-digit values count as in stock. The isDigitsOnly
                    // check runs first, and the || short-circuit means Integer.valueOf only sees
                    // non-empty all-digit strings.
                    viewHolder.leftSoldOutView.setVisibility(View.GONE);
                    // The last-5 badge shows only for a digit string from 1 to 5: "3" shows it,
                    // while "6", "" or "n/a" hide it.
                    if (TextUtils.isEmpty(homeGoodsLeftItem.goods_storage)
                            || !TextUtils.isDigitsOnly(homeGoodsLeftItem.goods_storage)
                            || Integer.valueOf(homeGoodsLeftItem.goods_storage) <= 0
                            || Integer.valueOf(homeGoodsLeftItem.goods_storage) > 5) {
                        viewHolder.leftLast5View.setVisibility(View.GONE);
                    } else {
                        viewHolder.leftLast5View.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Stock of exactly "0" shows sold-out and forces the last-5 badge off, so the
                    // two badges never appear together.
                    viewHolder.leftSoldOutView.setVisibility(View.VISIBLE);
                    viewHolder.leftLast5View.setVisibility(View.GONE);
                }
                // The tag picture is set to GONE explicitly because a recycled row may still show
                // the previous item's tag.
                if (TextUtils.isEmpty(homeGoodsLeftItem.goods_tripUrl)) {
                    viewHolder.leftPictureTagView.setVisibility(View.GONE);
                } else {
                    ImageUtils.display(homeGoodsLeftItem.goods_tripUrl, viewHolder.leftPictureTagView);
                    viewHolder.leftPictureTagView.setVisibility(View.VISIBLE);
                }
                // The click listener reads the goods entry back from this tag; each bind replaces
                // both the tag and the listener.
                viewHolder.leftLayout.setTag(homeGoodsLeftItem);
                viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the click to NBSEventTrace before handling it.
                        NBSEventTrace.onClickEvent(view);
                        if (view.getTag() == null) return;
                        ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem leftItem = (ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem) view.getTag();
                        Intent intent = new Intent(context, GoodsActivity.class);
                        // GoodsActivity receives goods_common_id and goods_name under these two
                        // extra keys.
                        intent.putExtra("com.zalvidor.EXTRA.ID", leftItem.goods_common_id);
                        intent.putExtra("com.zalvidor.EXTRA.NAME", leftItem.goods_name);
                        context.startActivity(intent);
                    }
                });
                ImageUtils.display(homeGoodsLeftItem.pic, viewHolder.goodsPicLeftView);
                // The left_goods_name view is filled from goods_short_desc, and left_goods_desc
                // from goods_name.
                viewHolder.goodsNameLeftView.setText(homeGoodsLeftItem.goods_short_desc);
                viewHolder.goodsDescLeftView.setText(homeGoodsLeftItem.goods_name);

                // Prices are shown as the raw strings with "¥ " in front, for example sale_price
                // "59.00" becomes "¥ 59.00".
                viewHolder.goodsPriceLeftView.setText("¥ " + homeGoodsLeftItem.sale_price);
                viewHolder.goodsOldPriceLeftView.setText("¥ " + homeGoodsLeftItem.market_price);
                // Draws the market price with a line through it.
                viewHolder.goodsOldPriceLeftView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                // With only a left entry, the left name view is shown only when goods_short_desc
                // has text.
                if (channelGoodsItem.rightChannelGoods == null) {
                    if(TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc))
                    {
                        viewHolder.goodsNameLeftView.setVisibility(View.GONE);
                    }
                    else
                    {
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                    }

                    // INVISIBLE, not GONE, so the empty right cell still takes its place in the
                    // row layout.
                    viewHolder.rightLayout.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                    // The right cell repeats the left cell's binding with the same stock, tag,
                    // click and price rules.
                    final ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem homeGoodsRightItem = channelGoodsItem.rightChannelGoods;

                    // 商品库存
                    if (TextUtils.isEmpty(homeGoodsRightItem.goods_storage)
                            || !TextUtils.isDigitsOnly(homeGoodsRightItem.goods_storage)
                            || Integer.valueOf(homeGoodsRightItem.goods_storage) != 0) {
                        // Same stock rule as the left cell: only a value of exactly "0" shows
                        // sold-out.
                        viewHolder.rightSoldOutView.setVisibility(View.GONE);
                        // Last-5 badge only for stock 1 to 5, as on the left.
                        if (TextUtils.isEmpty(homeGoodsRightItem.goods_storage)
                                || !TextUtils.isDigitsOnly(homeGoodsRightItem.goods_storage)
                                || Integer.valueOf(homeGoodsRightItem.goods_storage) <= 0
                                || Integer.valueOf(homeGoodsRightItem.goods_storage) > 5) {
                            viewHolder.rightLast5View.setVisibility(View.GONE);
                        } else {
                            viewHolder.rightLast5View.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.rightSoldOutView.setVisibility(View.VISIBLE);
                        viewHolder.rightLast5View.setVisibility(View.GONE);
                    }
                    // Cleared explicitly for recycled rows, as on the left.
                    if (TextUtils.isEmpty(homeGoodsRightItem.goods_tripUrl)) {
                        viewHolder.rightPictureTagView.setVisibility(View.GONE);
                    } else {
                        ImageUtils.display(homeGoodsRightItem.goods_tripUrl, viewHolder.rightPictureTagView);
                        viewHolder.rightPictureTagView.setVisibility(View.VISIBLE);
                    }
                    // Tag and listener are replaced on every bind, as on the left.
                    viewHolder.rightLayout.setTag(homeGoodsRightItem);
                    viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            if (view.getTag() == null) return;
                            ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem rightItem = (ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem) view.getTag();
                            Intent intent = new Intent(context, GoodsActivity.class);
                            intent.putExtra("com.zalvidor.EXTRA.ID", rightItem.goods_common_id);
                            intent.putExtra("com.zalvidor.EXTRA.NAME", rightItem.goods_name);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtils.display(homeGoodsRightItem.pic, viewHolder.goodsPicRightView);
                    viewHolder.goodsNameRightView.setText(homeGoodsRightItem.goods_short_desc);
                    viewHolder.goodsDescRightView.setText(homeGoodsRightItem.goods_name);

                    // Same "¥ " prefix and strike-through as the left cell's prices.
                    viewHolder.goodsPriceRightView.setText("¥ " + homeGoodsRightItem.sale_price);
                    viewHolder.goodsOldPriceRightView.setText("¥ " + homeGoodsRightItem.market_price);
                    viewHolder.goodsOldPriceRightView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    // The hidden name view takes the other side's text so both columns keep the same height
                    if (TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)) {
                        // The four branches cover every empty/non-empty combination of the two
                        // short descriptions, so both name views get a visibility on every bind;
                        // when both are empty, both are removed from layout.
                        viewHolder.goodsNameLeftView.setVisibility(View.GONE);
                        viewHolder.goodsNameRightView.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)) {
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                        // The invisible right view takes the left text only for sizing; it is
                        // never seen.
                        viewHolder.goodsNameRightView.setVisibility(View.INVISIBLE);
                        viewHolder.goodsNameRightView.setText(viewHolder.goodsNameLeftView.getText());
                    } else if (TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && !TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)) {
                        // Mirror case: the left view is the one kept invisible and sized by the
                        // right text.
                        viewHolder.goodsNameLeftView.setVisibility(View.INVISIBLE);
                        viewHolder.goodsNameRightView.setVisibility(View.VISIBLE);
                        viewHolder.goodsNameLeftView.setText(viewHolder.goodsNameRightView.getText());
                    } else if (!TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && !TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)) {
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                        viewHolder.goodsNameRightView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Returns the new or recycled row, now bound or left as it was.
        return convertView;
    }

    /**
     * One field per subview of each cell, filled once when the row is inflated and reached
     * afterwards through the row's tag.
     */
    private class ViewHolder {
        private RelativeLayout leftLayout;
        private ImageView goodsPicLeftView;
        private TextView goodsNameLeftView;
        private TextView goodsDescLeftView;
        private TextView goodsPriceLeftView;
        private TextView goodsOldPriceLeftView;
        private ImageView leftPictureTagView;
        private ImageView leftSoldOutView;
        private ImageView leftLast5View;

        private RelativeLayout rightLayout;
        private ImageView goodsPicRightView;
        private TextView goodsNameRightView;
        private TextView goodsDescRightView;
        private TextView goodsPriceRightView;
        private TextView goodsOldPriceRightView;
        private ImageView rightPictureTagView;
        private ImageView rightSoldOutView;
        private ImageView rightLast5View;
    }
}
