/*
 * Feeds one floor's goods list to a RecyclerView and appends a single trailing "more" cell after
 * the goods. The item count is the list size plus one, and the view type is chosen by position.
 * Each type gets its own layout, and the ViewHolder looks up only the views for that type. Clicks
 * are passed to an OnItemClickLitener: onItemClick for a goods cell and onItemMoreClick for the
 * trailing cell. Listeners are attached during binding, and only when a listener has been set.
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
import com.zalvidor.model.home.Floor;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeFloorGoodsAdapter extends RecyclerView.Adapter<HomeFloorGoodsAdapter.ViewHolder> {

    private Context context;

    private List<Floor.ECHomeFloorResults.FloorItem.ECHomeFloorGoodsResults.FloorGoodsItem> data;

    /**
     * TYPE_NORMAL marks goods cells and TYPE_MORE the trailing cell; the ViewHolder constructor
     * branches on the same values.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_MORE = 2;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemMoreClick(View view);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public HomeFloorGoodsAdapter(Context context, List<Floor.ECHomeFloorResults.FloorItem.ECHomeFloorGoodsResults.FloorGoodsItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // The extra item is the "more" cell, so four goods give five items, and position 4 is the
        // "more" cell.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position data.size() is the "more" cell; every lower position indexes straight into
        // data.
        return position < data.size() ? TYPE_NORMAL : TYPE_MORE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder is left null for any viewType besides the two that getItemViewType returns.
        ViewHolder holder = null;
        if (TYPE_NORMAL == viewType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_floor_goods, viewGroup, false);
            holder = new ViewHolder(view, TYPE_NORMAL);
        } else if (TYPE_MORE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live_more, viewGroup, false);
            holder = new ViewHolder(view, TYPE_MORE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (TYPE_NORMAL == getItemViewType(i)) {
            Floor.ECHomeFloorResults.FloorItem.ECHomeFloorGoodsResults.FloorGoodsItem goods = data.get(i);

            // Stock is parsed only when it is non-empty and all digits; "0" shows the sold-out
            // badge and hides the low-stock badge.
            if (!TextUtils.isEmpty(goods.goods_storage) && TextUtils.isDigitsOnly(goods.goods_storage)
                    && Integer.valueOf(goods.goods_storage) == 0) {
                // sold out
                viewHolder.soldOutView.setVisibility(View.VISIBLE);
                viewHolder.last5View.setVisibility(View.GONE);
            } else {
                viewHolder.soldOutView.setVisibility(View.GONE);
                // Stock from 1 to 5 shows the low-stock badge, so "3" shows it and "6" does not;
                // stock that is not numeric hides both badges.
                if (!TextUtils.isEmpty(goods.goods_storage) && TextUtils.isDigitsOnly(goods.goods_storage)
                        && Integer.valueOf(goods.goods_storage) > 0 && Integer.valueOf(goods.goods_storage) <= 5) {
                    // 5 or fewer left
                    viewHolder.last5View.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.last5View.setVisibility(View.GONE);
                }
            }

            // Hiding the tag when there is no URL keeps a recycled holder from showing the
            // previous goods' tag image.
            if (TextUtils.isEmpty(goods.goods_tripUrl)) {
                viewHolder.pictureTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.display(goods.goods_tripUrl, viewHolder.pictureTagView);
                viewHolder.pictureTagView.setVisibility(View.VISIBLE);
            }

            ImageUtils.display(goods.pic, viewHolder.picView);
            viewHolder.nameView.setText(goods.goods_name);
            viewHolder.priceView.setText("¥ " + goods.sale_price);
            viewHolder.oldPriceView.setText("¥ " + goods.market_price);
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through old price is hidden only when it equals the sale price string; a
            // null sale price leaves it visible.
            if (goods.sale_price != null && goods.sale_price.equals(goods.market_price)) {
                viewHolder.oldPriceView.setVisibility(View.GONE);
            } else {
                viewHolder.oldPriceView.setVisibility(View.VISIBLE);
            }

            // The listener is read at bind time, so it must be set before cells are bound, or
            // those cells stay unclickable until rebound.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                    }
                });
            }
        } else if (TYPE_MORE == getItemViewType(i)) {
            // moreView is filled only by the TYPE_MORE constructor branch, so the null check
            // guards against a holder built for goods.
            if (viewHolder.moreView != null) {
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
    }

    /**
     * Fields are filled according to type, and the other type's fields stay null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;
        private TextView nameView;
        private TextView priceView;
        private TextView oldPriceView;
        private ImageView pictureTagView;
        private ImageView soldOutView;
        private ImageView last5View;

        private ImageView moreView;

        public ViewHolder(View itemView, int type) {
            super(itemView);

            if (TYPE_NORMAL == type) {
                picView = (ImageView) itemView.findViewById(R.id.floor_goods_pic);
                nameView = (TextView) itemView.findViewById(R.id.floor_goods_name);
                priceView = (TextView) itemView.findViewById(R.id.floor_goods_price);
                oldPriceView = (TextView) itemView.findViewById(R.id.floor_goods_old_price);
                pictureTagView = (ImageView) itemView.findViewById(R.id.picture_tag);
                soldOutView = (ImageView) itemView.findViewById(R.id.sold_out);
                last5View = (ImageView) itemView.findViewById(R.id.last_5);
            } else {
                moreView = (ImageView) itemView.findViewById(R.id.tv_live_more_pic);
            }
        }
    }

    /**
     * The fragment calls this before setAdapter, so the first bind already sees the listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
