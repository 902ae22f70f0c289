/*
 * Binds a list of row items into a two-column list, where each row shows a left goods card and an
 * optional right one. getView inflates a row layout only when no recycled view is given and caches
 * its child views in a ViewHolder stored as the view's tag. It then fills each side from the item:
 * stock badges, tag image, texts, prices with a struck-through old price, and a click handler that
 * opens GoodsActivity with the goods id and name. Short-description visibility is decided for both
 * cards together so that the two halves of a row line up. Recycled rows keep their previous state,
 * so the binding code sets visibility on both branches of each check.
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
import com.zalvidor.model.home.RecommendGoods;
import com.zalvidor.model.home.RecommendGoodsItem;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeRecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendGoodsItem> data;
    /**
     * Shared across calls and reassigned at the start of every getView, so it only refers to the
     * holder of the row being bound right now.
     */
    private ViewHolder viewHolder;

    public HomeRecommendGoodsAdapter(Context context, List<RecommendGoodsItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One list row per RecommendGoodsItem, each carrying up to two goods; data must be
        // non-null or this throws.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter: getItem gives null and getItemId gives 0 for
        // every position, and binding reads data directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse; inflating with the parent
        // but attachToRoot false gives the row the parent's layout params and leaves attaching to
        // the list.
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
            // A recycled row still shows the previous item, so the code below must reset every
            // view it touches.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecommendGoodsItem recommendGoodsItem = data.get(position);
        // When the item is null, the recycled row is returned unchanged and keeps showing whatever
        // it was last bound to.
        if (recommendGoodsItem != null) {
            if(recommendGoodsItem.leftRecommendGoods!=null) {
                viewHolder.leftLayout.setVisibility(View.VISIBLE);

                RecommendGoods.ECHomeGoodsResults.HomeGoodsItem homeGoodsLeftItem = recommendGoodsItem.leftRecommendGoods;

                // Only a non-empty, all-digit storage string is parsed, so null, "abc" or "-1"
                // skip Integer.valueOf instead of throwing. "0" shows the sold-out badge and hides
                // the last-5 badge.
                if (!TextUtils.isEmpty(homeGoodsLeftItem.goods_storage) && TextUtils.isDigitsOnly(homeGoodsLeftItem.goods_storage)
                        && Integer.valueOf(homeGoodsLeftItem.goods_storage) == 0) {
                    viewHolder.leftSoldOutView.setVisibility(View.VISIBLE);
                    viewHolder.leftLast5View.setVisibility(View.GONE);
                } else {
                    viewHolder.leftSoldOutView.setVisibility(View.GONE);
                    // For example, "3" shows the last-5 badge; "12", an empty string or a
                    // non-digit string hides it.
                    if (!TextUtils.isEmpty(homeGoodsLeftItem.goods_storage) && TextUtils.isDigitsOnly(homeGoodsLeftItem.goods_storage)
                            && Integer.valueOf(homeGoodsLeftItem.goods_storage) > 0 && Integer.valueOf(homeGoodsLeftItem.goods_storage) <= 5) {
                        viewHolder.leftLast5View.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.leftLast5View.setVisibility(View.GONE);
                    }
                }
                // The tag image is hidden when there is no URL, otherwise it is loaded and shown;
                // both branches set visibility because the row may be recycled.
                if(TextUtils.isEmpty(homeGoodsLeftItem.goods_tripUrl)){
                    viewHolder.leftPictureTagView.setVisibility(View.GONE);
                }else{
                    ImageUtils.display(homeGoodsLeftItem.goods_tripUrl, viewHolder.leftPictureTagView);
                    viewHolder.leftPictureTagView.setVisibility(View.VISIBLE);
                }
                // The goods are stored as the layout's tag, and the listener reads them back from
                // the clicked view rather than from this call's variables. A fresh listener still
                // replaces the old one on each bind.
                viewHolder.leftLayout.setTag(homeGoodsLeftItem);
                viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        if (v.getTag() != null) {
                            RecommendGoods.ECHomeGoodsResults.HomeGoodsItem leftItem = (RecommendGoods.ECHomeGoodsResults.HomeGoodsItem) v
                                    .getTag();
                            // Opens the goods detail screen and passes the common id and goods
                            // name as extras.
                            Intent intent = new Intent(context, GoodsActivity.class);
                            intent.putExtra("com.zalvidor.EXTRA.ID", leftItem.goods_common_id);
                            intent.putExtra("com.zalvidor.EXTRA.NAME", leftItem.goods_name);
                            context.startActivity(intent);
                        }
                    }
                });

                ImageUtils.display(homeGoodsLeftItem.pic, viewHolder.goodsPicLeftView);
                // The short description fills the view held as the name, and goods_name fills the
                // view held as the description.
                viewHolder.goodsNameLeftView.setText(homeGoodsLeftItem.goods_short_desc);
                viewHolder.goodsDescLeftView.setText(homeGoodsLeftItem.goods_name);
                // Prices are shown as "¥ " followed by the value; string concatenation turns a
                // null price into "¥ null".
                viewHolder.goodsPriceLeftView.setText("¥ " + homeGoodsLeftItem.sale_price);
                viewHolder.goodsOldPriceLeftView.setText("¥ " + homeGoodsLeftItem.market_price);
                viewHolder.goodsOldPriceLeftView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

                // The right card is only bound when a left card exists. Without a right item, the
                // right layout is made INVISIBLE rather than GONE, so it still takes up its space
                // and the left card keeps its width.
                if (recommendGoodsItem.rightRecommendGoods != null) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);

                    RecommendGoods.ECHomeGoodsResults.HomeGoodsItem homeGoodsRightItem = recommendGoodsItem.rightRecommendGoods;
                    if (!TextUtils.isEmpty(homeGoodsRightItem.goods_storage) && TextUtils.isDigitsOnly(homeGoodsRightItem.goods_storage)
                            && Integer.valueOf(homeGoodsRightItem.goods_storage) == 0) {
                        viewHolder.rightSoldOutView.setVisibility(View.VISIBLE);
                        viewHolder.rightLast5View.setVisibility(View.GONE);
                    } else {
                        viewHolder.rightSoldOutView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(homeGoodsRightItem.goods_storage) && TextUtils.isDigitsOnly(homeGoodsRightItem.goods_storage)
                                && Integer.valueOf(homeGoodsRightItem.goods_storage) > 0 && Integer.valueOf(homeGoodsRightItem.goods_storage) <= 5) {
                            viewHolder.rightLast5View.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.rightLast5View.setVisibility(View.GONE);
                        }
                    }
                    if(TextUtils.isEmpty(homeGoodsRightItem.goods_tripUrl)){
                        viewHolder.rightPictureTagView.setVisibility(View.GONE);
                    }else{
                        ImageUtils.display(homeGoodsRightItem.goods_tripUrl, viewHolder.rightPictureTagView);
                        viewHolder.rightPictureTagView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rightLayout.setTag(homeGoodsRightItem);
                    viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            if (v.getTag() != null) {
                                RecommendGoods.ECHomeGoodsResults.HomeGoodsItem rightItem = (RecommendGoods.ECHomeGoodsResults.HomeGoodsItem) v
                                        .getTag();
                                Intent intent = new Intent(context, GoodsActivity.class);
                                intent.putExtra("com.zalvidor.EXTRA.ID", rightItem.goods_common_id);
                                intent.putExtra("com.zalvidor.EXTRA.NAME", rightItem.goods_name);
                                context.startActivity(intent);
                            }
                        }
                    });
                    // The right card gets the same texts, prices and strike-through as the left.
                    ImageUtils.display(homeGoodsRightItem.pic, viewHolder.goodsPicRightView);
                    viewHolder.goodsNameRightView.setText(homeGoodsRightItem.goods_short_desc);
                    viewHolder.goodsDescRightView.setText(homeGoodsRightItem.goods_name);
                    viewHolder.goodsPriceRightView.setText("¥ " + homeGoodsRightItem.sale_price);
                    viewHolder.goodsOldPriceRightView.setText("¥ " + homeGoodsRightItem.market_price);
                    viewHolder.goodsOldPriceRightView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

                    //商品简介空时处理
                    if(TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)){
                        viewHolder.goodsNameLeftView.setVisibility(View.GONE);
                        viewHolder.goodsNameRightView.setVisibility(View.GONE);
                    }else if(!TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)){
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                        viewHolder.goodsNameRightView.setVisibility(View.INVISIBLE);
                        viewHolder.goodsNameRightView.setText(viewHolder.goodsNameLeftView.getText());
                    }else if(TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && !TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)){
                        viewHolder.goodsNameLeftView.setVisibility(View.INVISIBLE);
                        viewHolder.goodsNameRightView.setVisibility(View.VISIBLE);
                        viewHolder.goodsNameLeftView.setText(viewHolder.goodsNameRightView.getText());
                    }else if(!TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc) && !TextUtils.isEmpty(homeGoodsRightItem.goods_short_desc)){
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                        viewHolder.goodsNameRightView.setVisibility(View.VISIBLE);
                    }
                } else {
                    //商品简介空时处理
                    if(TextUtils.isEmpty(homeGoodsLeftItem.goods_short_desc)){
                        viewHolder.goodsNameLeftView.setVisibility(View.GONE);
                    }else {
                        viewHolder.goodsNameLeftView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rightLayout.setVisibility(View.INVISIBLE);
                }
            }
            else{
                // With no left goods, both halves are GONE, even if a right item is present.
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.rightLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the 18 child views of a row (9 per side) so findViewById runs once per inflated row
     * instead of on every bind.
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
