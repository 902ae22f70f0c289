/*
 * Feeds a RecyclerView with TV goods followed by one trailing "see all" cell. getItemViewType
 * marks positions inside the list as normal and the one extra position as more. onCreateViewHolder
 * inflates a layout per type, the ViewHolder looks up only that type's views, and onBindViewHolder
 * fills them. Clicks are forwarded to an optional OnItemClickLitener, which must be set before
 * binding to take effect.
 */
package com.zalvidor.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * TV商品
 */
public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveAdapter.ViewHolder> {

    /**
     * This listener is optional. Rows bound while it is null get no click handler, and setting it
     * later affects only rows bound afterwards.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_MORE = 2;
    private Context context;
    private List<TVGoods.Goods> data;

    public HomeLiveAdapter(Context context, List<TVGoods.Goods> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing more cell. For example, 4 goods give 5 items and position 4
        // is the more cell; an empty list still shows that cell alone.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_NORMAL : TYPE_MORE;
    }

    @Override
    public HomeLiveAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only the two types checked here, so holder is always assigned
        // before it is returned.
        HomeLiveAdapter.ViewHolder holder = null;

        if (TYPE_NORMAL == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live, viewGroup, false);
            holder = new HomeLiveAdapter.ViewHolder(view, TYPE_NORMAL);
        } else if (TYPE_MORE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live_more, viewGroup, false);
            holder = new HomeLiveAdapter.ViewHolder(view, TYPE_MORE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final HomeLiveAdapter.ViewHolder viewHolder, final int i) {
        if (TYPE_NORMAL == getItemViewType(i)) {
            TVGoods.Goods goods = data.get(i);
            ImageUtils.display(goods.pic, viewHolder.picView);
            viewHolder.nameView.setText(goods.tv_name);
            viewHolder.priceView.setText("\u00a5 " + goods.salePrice);
            // A non-empty discountDesc is wrapped in parentheses, so "2 for 1" becomes "(2 for
            // 1)". An empty one hides the view.
            if (TextUtils.isEmpty(goods.discountDesc)) {
                viewHolder.discountDescView.setVisibility(View.GONE);
            } else {
                viewHolder.discountDescView.setVisibility(View.VISIBLE);
                String discountDesc = "(" + goods.discountDesc + ")";
                viewHolder.discountDescView.setText(discountDesc);
            }

            // Live goods get the live background and a fixed label with no icon. Other goods show
            // their start time with the next icon on the left. The drawables are always set or
            // cleared because a recycled holder may still carry the other state's icon.
            if (goods.isNowLive) {
                viewHolder.liveStatusView.setBackgroundResource(R.drawable.bg_live);
                viewHolder.liveStatusView.setText(R.string.main_page_live_ing);
                viewHolder.liveStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                viewHolder.liveStatusView.setBackgroundResource(R.drawable.bg_next);
                viewHolder.liveStatusView.setText(goods.tv_start_time);
                viewHolder.liveStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_next, 0, 0, 0);
            }

            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // The callback receives the adapter position captured when this row was
                        // bound.
                        int position = i;
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        } else if (TYPE_MORE == getItemViewType(i)) {
            // Only the more layout sets moreView, so this guard skips binding if that layout lacks
            // the image.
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

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemMoreClick(View view);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;

        private TextView nameView;

        private TextView priceView;

        private TextView liveStatusView;

        private TextView discountDescView;

        private ImageView moreView;

        /**
         * Looks up views for one type only, so the other type's fields stay null in this holder.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            if (TYPE_NORMAL == viewType) {
                picView = (ImageView) view.findViewById(R.id.tv_live_pic);
                nameView = (TextView) view.findViewById(R.id.tv_live_name);
                priceView = (TextView) view.findViewById(R.id.tv_live_price);
                liveStatusView = (TextView) view.findViewById(R.id.tv_live_status);
                discountDescView = (TextView) view.findViewById(R.id.tv_live_discount_desc);
            } else {
                moreView = (ImageView) view.findViewById(R.id.tv_live_more_pic);
            }
        }
    }
}
