/*
 * Feeds a horizontal-style RecyclerView with one cell per goods item plus one trailing "more"
 * cell. getItemCount and getItemViewType reserve the last position for that extra cell,
 * onCreateViewHolder inflates the layout matching the type, and the ViewHolder looks up only the
 * views that layout has. onBindViewHolder fills stock badges, tag image, name and prices for goods
 * cells and forwards taps to the registered OnItemClickLitener. The listener must be set before
 * cells are bound, because click handlers are only attached when one exists at bind time.
 */
package com.zalvidor.activity.home.v4;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.home.ChannelFloor.ECHomeChannelFloorResults.ChannelFloorItem.ECHomeChannelFloorGoodsResults.ChannelFloorGoodsItem;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeChannelFloorGoodsAdapter extends RecyclerView.Adapter<HomeChannelFloorGoodsAdapter.ViewHolder> {
    /**
     * onItemClick receives the tapped cell and its index into the data list; onItemMoreClick
     * receives the image view of the trailing cell.
     */
    public interface OnItemClickLitener {
        public void onItemClick(View view, int position);

        public void onItemMoreClick(View view);
    }

    /**
     * These two values are the only view types, compared in getItemViewType, onCreateViewHolder
     * and the ViewHolder constructor.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_MORE = 2;

    private Context context;
    private List<ChannelFloorGoodsItem> data;
    private OnItemClickLitener mOnItemClickLitener;

    public HomeChannelFloorGoodsAdapter(Context context, List<ChannelFloorGoodsItem> data) {
        this.context = context;
        // The caller's list is kept by reference, so whatever that list holds is what the adapter
        // reads on each count and bind.
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing "more" cell, so an empty list still yields a count
        // of 1.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 goods, positions 0 to 2 are normal cells and position 3 is the "more" cell.
        return position < data.size() ? TYPE_NORMAL : TYPE_MORE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Stays null only for a type other than the two above, which getItemViewType never
        // returns.
        ViewHolder viewHolder = null;

        if (TYPE_NORMAL == type) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_floor_goods, viewGroup, false);
            viewHolder = new ViewHolder(view, TYPE_NORMAL);
        } else if (TYPE_MORE == type) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live_more, viewGroup, false);
            viewHolder = new ViewHolder(view, TYPE_MORE);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Stock badges: storage "0" shows sold out and hides the last-5 badge; "3" shows the
        // last-5 badge; "12", an empty string or a value with non-digits hides both. Every branch
        // sets both views because recycled holders keep the previous item's visibility.
        if (TYPE_NORMAL == getItemViewType(position)) {
            ChannelFloorGoodsItem floorGoodsItem = data.get(position);

            // 卖完了还是只剩5件
            if (!TextUtils.isEmpty(floorGoodsItem.goods_storage)
                    && TextUtils.isDigitsOnly(floorGoodsItem.goods_storage)
                    && Integer.valueOf(floorGoodsItem.goods_storage) == 0) {
                viewHolder.soldOutView.setVisibility(View.VISIBLE);
                viewHolder.last5View.setVisibility(View.GONE);
            } else {
                viewHolder.soldOutView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(floorGoodsItem.goods_storage)
                        && TextUtils.isDigitsOnly(floorGoodsItem.goods_storage)
                        && Integer.valueOf(floorGoodsItem.goods_storage) > 0 && Integer.valueOf(floorGoodsItem.goods_storage) <= 5) {
                    viewHolder.last5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.last5View.setVisibility(View.GONE);
                }
            }

            // The tag image is shown only for a non-empty URL and explicitly hidden otherwise,
            // again so a recycled cell does not keep an earlier tag.
            if (!TextUtils.isEmpty(floorGoodsItem.goods_tripUrl)) {
                ImageUtils.display(floorGoodsItem.goods_tripUrl, viewHolder.pictureTagView);
                viewHolder.pictureTagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.pictureTagView.setVisibility(View.GONE);
            }

            ImageUtils.display(floorGoodsItem.pic, viewHolder.picView);
            viewHolder.nameView.setText(floorGoodsItem.goods_name);
            // Both prices get the same currency sign and space prefix, so the equality check below
            // compares the raw fields, not the displayed text.
            viewHolder.priceView.setText("\u00A5 " + floorGoodsItem.sale_price);

            viewHolder.oldPriceView.setText("\u00A5 " + floorGoodsItem.market_price);
            // Strike-through marks the market price as the former price.
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The old price is hidden only when both strings are equal; a null sale price always
            // leaves it visible.
            if (floorGoodsItem.sale_price != null && floorGoodsItem.sale_price.equals(floorGoodsItem.market_price)) {
                viewHolder.oldPriceView.setVisibility(View.GONE);
            } else {
                viewHolder.oldPriceView.setVisibility(View.VISIBLE);
            }

            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // The position captured at bind time is passed, which indexes directly
                        // into data since goods cells come first.
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        } else if (TYPE_MORE == getItemViewType(position) && viewHolder.moreView != null) {
            viewHolder.moreView.setImageResource(R.drawable.img_see_all);

            if (mOnItemClickLitener != null) {
                viewHolder.moreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        mOnItemClickLitener.onItemMoreClick(v);
                    }
                });
            }
        }
    }

    /**
     * Only the fields for the holder's type are filled; the rest stay null, so binding must check
     * the type before touching them.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;// 画廊图片
        private TextView nameView;

        private TextView priceView;// 现价
        private TextView oldPriceView;// 原价
        private ImageView pictureTagView;// 标签图
        private ImageView soldOutView;// 卖完
        private ImageView last5View;// 只剩5件
        private ImageView moreView;// 看更多

        public ViewHolder(View view, int type) {
            super(view);
            if (TYPE_NORMAL == type) {
                picView = (ImageView) view.findViewById(R.id.floor_goods_pic);
                nameView = (TextView) view.findViewById(R.id.floor_goods_name);
                priceView = (TextView) view.findViewById(R.id.floor_goods_price);
                oldPriceView = (TextView) view.findViewById(R.id.floor_goods_old_price);
                pictureTagView = (ImageView) view.findViewById(R.id.picture_tag);
                soldOutView = (ImageView) view.findViewById(R.id.sold_out);
                last5View = (ImageView) view.findViewById(R.id.last_5);
            } else {
                moreView = (ImageView) view.findViewById(R.id.tv_live_more_pic);
            }

        }
    }

    /**
     * Call this before the list is displayed; holders bound while the listener is null get no
     * click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
