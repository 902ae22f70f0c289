/*
 * RecyclerView adapter for a program list of TV goods that always ends with one extra 'more' item.
 * getItemCount adds one to the list size, and getItemViewType gives the 'more' type to the last
 * position only. onCreateViewHolder gives that item wrap-content width and a selector background,
 * and onBindViewHolder wires it to open a web page. Every other position binds a TVGoods.Goods
 * whose tap opens its goods page. swap replaces the list and refreshes only when the new list
 * differs.
 */
package com.zalvidor.activity.tvlive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.component.util.ThemeCompat;
import com.zalvidor.ecapi.Server;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.MonetaryUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 节目单adapter
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    private static final String TAG = PlaylistAdapter.class.getSimpleName();

    /**
     * Used for both item types; bindMoreItemView reads none of these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        TextView playingLabel;
        TextView nameText;
        TextView priceText;
        TextView discountText;

        public ViewHolder(View itemView) {
            super(itemView);

            thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            playingLabel = (TextView) itemView.findViewById(R.id.playing_label);
            nameText = (TextView) itemView.findViewById(R.id.name);
            priceText = (TextView) itemView.findViewById(R.id.price);
            discountText = (TextView) itemView.findViewById(R.id.discount);
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until swap is called; getItemCount treats null as empty.
     */
    private List<TVGoods.Goods> mGoodsList;

    final private int ITEM_TYPE_NORMAL = 0; // 普通节目
    final private int ITEM_TYPE_MORE = 1; // 更多节目

    public PlaylistAdapter(Context context) {
        super();

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            // After inflation, the 'more' item's params are changed to wrap-content width and
            // match-parent height, with the theme's list selector as background for touch
            // feedback.
            case ITEM_TYPE_MORE:
                itemView = createMoreItemView(parent);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setBackgroundDrawable(ThemeCompat.getListSelectorDrawable(mContext));
                break;
            case ITEM_TYPE_NORMAL:
            default:
                itemView = createNormalItemView(parent);
                break;
        }
        return new ViewHolder(itemView);
    }

    private View createNormalItemView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.tvlive_playlist_list_item, parent, false);
        return view;
    }

    private View createMoreItemView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_tv_live_more, parent, false);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // There is no default case, so any other type binds nothing.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_MORE:
                bindMoreItemView(holder, position);
                break;
            case ITEM_TYPE_NORMAL: {
                bindNormalItemView(holder, position);
            }
                break;
        }
    }

    private void bindNormalItemView(ViewHolder holder, int position) {
        // Here position is below the list size, since only the last position has the 'more' type.
        final TVGoods.Goods item = mGoodsList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A tap opens the goods page by its common id, also passing tv_name.
                GoodsActivity.startActivity(mContext, item.goods_commonid, item.tv_name);
            }
        });

        // 商品缩略图
        ImageUtils.display(item.pic, holder.thumbnailImage);
        // 直播标签
        TextView playingLabel = holder.playingLabel;
        // Live goods get the live background and text with no icon; the others show their start
        // time with a 'next' icon on the left. Both branches set all three properties because
        // holders are recycled.
        if (item.isNowLive) {
            playingLabel.setBackgroundResource(R.drawable.bg_live);
            playingLabel.setText(R.string.main_page_live_ing);
            playingLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            playingLabel.setBackgroundResource(R.drawable.bg_next);
            playingLabel.setText(item.tv_start_time);
            playingLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_next, 0, 0, 0);
        }
        // 商品名称
        holder.nameText.setText(item.tv_name);
        // 商品价格
        holder.priceText.setText(MonetaryUtils.getFormattedAmount(mContext, item.salePrice));
        // 打折
        TextView discountText = holder.discountText;
        // Hidden when there is no discount description; otherwise the description is wrapped by
        // the bracket format string.
        if (TextUtils.isEmpty(item.discountDesc)) {
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(mContext.getString(R.string.punctuation_brackets_f, item.discountDesc));
        }
    }

    private void bindMoreItemView(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens the TV list page in WebActivity with the tv_list string as its title.
                WebActivity.startActivity(mContext, Server.Page.TV_LIST,
                        mContext.getString(R.string.tv_list));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list still yields 1, so the 'more' item appears even before any data arrives.
        int count = mGoodsList != null ? mGoodsList.size() : 0;
        count++;    // plus the 'more' item
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is 'more'; e.g. 3 goods give a count of 4, with positions 0 to 2
        // normal and 3 as more.
        return position < getItemCount() - 1 ? ITEM_TYPE_NORMAL : ITEM_TYPE_MORE;
    }

    public void swap(List<TVGoods.Goods> list) {
        // Refreshes only when ListUtils.equals reports a difference; the list itself is stored by
        // reference, not copied.
        if (!ListUtils.equals(mGoodsList, list)) {
            this.mGoodsList = list;

            notifyDataSetChanged();
        }
    }
}
