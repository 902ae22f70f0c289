/*
 * Backs a RecyclerView list of live TV goods with one fixed header row before the goods and one
 * fixed footer row after them. getItemCount and getItemViewType map each adapter position to a row
 * kind, onCreateViewHolder inflates a layout for that kind, and the ViewHolder looks up only the
 * views that kind uses. onBindViewHolder fills goods rows from the list, offset by the header
 * count, and sends clicks on all three kinds to the one OnItemClickLitener given through
 * setOnItemClickLitener.
 */
package com.zalvidor.activity.home.v4;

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
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveAdapter.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder and the ViewHolder constructor
     * branch on the same values, so the three must stay distinct.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_MORE = 1;
    private final int TYPE_BEFORE = 2;

    /**
     * Goods rows only; header and footer have no entry here, so adapter position p maps to data
     * index p minus the header count.
     */
    private List<TVGoods.Goods> data;
    private Context context;

    /**
     * Read when a click happens, not when the row is bound, so replacing the listener also changes
     * what rows that already have a click handler call.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public HomeLiveAdapter(Context context, List<TVGoods.Goods> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Rebinds every row, but only when ListUtils.equals reports the new list differs from the
     * current one; otherwise the views are left as they are.
     */
    public void swap(List<TVGoods.Goods> data) {
        if (!ListUtils.equals(this.data, data)) {
            this.data = data;
            notifyDataSetChanged();
        }
    }


    /**
     * Fixed at one; getItemCount adds it and onBindViewHolder subtracts it to turn a position into
     * a data index.
     */
    public int getHeaderViewsCount() {
        return 1;
    }

    public int getFooterViewsCount() {
        return 1;
    }




    @Override
    public int getItemCount() {
        // With three goods the count is 3 + 1 + 1 = 5: position 0 is the header, 1 to 3 are goods
        // and 4 is the footer.
        return data.size() + getHeaderViewsCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 1 through data.size() are goods, and anything past that is the
        // footer; with three goods, position 3 is the last goods row and position 4 is the footer.
        if (position == 0)
            return TYPE_BEFORE;
        else if (position <= data.size())
            return TYPE_NORMAL;
        else
            return TYPE_MORE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder = null;
        // Header and footer inflate the same layout; the type passed to the ViewHolder decides
        // whether it fills beforeView or moreView.
        if (TYPE_BEFORE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live_more, viewGroup, false);
            holder = new ViewHolder(view, TYPE_BEFORE);
        } else if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live, viewGroup, false);
            holder = new ViewHolder(view, TYPE_NORMAL);
        } else if (TYPE_MORE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_live_more, viewGroup, false);
            holder = new ViewHolder(view, TYPE_MORE);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // The view type is worked out again from the position, so the branch taken always matches
        // how the holder was built for that position.
        if (TYPE_BEFORE == getItemViewType(i)) {
            if (viewHolder.beforeView != null) {
                viewHolder.beforeView.setImageResource(R.drawable.hot_yday);
                if (mOnItemClickLitener != null)
                    viewHolder.beforeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            mOnItemClickLitener.onItemBeforeClick(v);
                        }
                    });
            }
        } else if (getItemViewType(i) == TYPE_NORMAL) {
            // Captured as final so the click handler below reports the goods bound at this time,
            // even though the holder may later be recycled for another row.
            final TVGoods.Goods goods = data.get(i - getHeaderViewsCount());
            ImageUtils.display(goods.pic, viewHolder.picView);
            viewHolder.nameView.setText(goods.tv_name);
            // The sale price is shown after a currency sign and a space, with no further
            // formatting.
            viewHolder.priceView.setText("¥ " + goods.salePrice);
            // An empty or null description hides the view entirely; otherwise the text is wrapped
            // in parentheses, so "gift" shows as "(gift)".
            if (TextUtils.isEmpty(goods.discountDesc))
                viewHolder.discountDescView.setVisibility(View.GONE);
            else {
                viewHolder.discountDescView.setVisibility(View.VISIBLE);
                viewHolder.discountDescView.setText("(" + goods.discountDesc + ")");
            }
            // Both branches set background, text and left icon, because a recycled holder still
            // carries whatever the last row it showed left on these views.
            if (goods.isNowLive) {
                viewHolder.liveStatusView.setBackgroundResource(R.drawable.bg_live);
                viewHolder.liveStatusView.setText(R.string.main_page_live_ing);
                // Removes the icon that the not-live branch sets, in case this holder last showed
                // an upcoming item.
                viewHolder.liveStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                viewHolder.liveStatusView.setBackgroundResource(R.drawable.bg_next);
                viewHolder.liveStatusView.setText(goods.tv_start_time);
                viewHolder.liveStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_next, 0, 0, 0);
            }
            // No handler is attached while no listener is set; a holder that was bound earlier
            // keeps the handler it got then.
            if (mOnItemClickLitener != null)
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, goods);
                    }
                });
        } else if (TYPE_MORE == getItemViewType(i)) {
            if (viewHolder.moreView != null) {
                viewHolder.moreView.setImageResource(R.drawable.img_see_all);
                if (mOnItemClickLitener != null)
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

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView beforeView;
        private ImageView picView;
        private TextView nameView;
        private TextView liveStatusView;
        private TextView priceView;
        private TextView discountDescView;
        private ImageView moreView;

        /**
         * Only the views for the given type are looked up, so the fields for the other types stay
         * null; header and footer read the same view id from their shared layout and differ only
         * in the image they are given.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (TYPE_BEFORE == type) {
                beforeView = (ImageView) itemView.findViewById(R.id.tv_live_more_pic);
                beforeView.setImageResource(R.drawable.hot_yday);
            } else if (type == TYPE_NORMAL) {
                picView = (ImageView) itemView.findViewById(R.id.tv_live_pic);
                nameView = (TextView) itemView.findViewById(R.id.tv_live_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_live_price);
                liveStatusView = (TextView) itemView.findViewById(R.id.tv_live_status);
                discountDescView = (TextView) itemView.findViewById(R.id.tv_live_discount_desc);
            } else {
                moreView = (ImageView) itemView.findViewById(R.id.tv_live_more_pic);
                moreView.setImageResource(R.drawable.img_see_all);
            }
        }
    }

    public static interface OnItemClickLitener {
        void onItemClick(View view, TVGoods.Goods m);

        void onItemMoreClick(View view);

        void onItemBeforeClick(View view);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
