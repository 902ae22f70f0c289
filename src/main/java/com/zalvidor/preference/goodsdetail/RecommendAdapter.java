/*
 * Supplies recommended goods to a RecyclerView. Each item shows a thumbnail and a name, and
 * tapping it opens GoodsActivity with the goods ID. swap replaces the backing list, turns null
 * into an empty list and refreshes the whole view.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.model.goodsdetail.RecommendList;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private static final String TAG = RecommendAdapter.class.getSimpleName();

    private List<RecommendList.Goods> mRecommendList = new ArrayList<RecommendList.Goods>();

    private Context mContext;

    private LayoutInflater mInflater;

    public RecommendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gd_list_item_recommend, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mRecommendList directly, and getItemCount keeps it within bounds.
        final RecommendList.Goods recommend = mRecommendList.get(position);

        // A new listener is set on every bind so that the goods it captures matches the current
        // position after the holder is reused.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.ID", recommend.ID);
                mContext.startActivity(intent);
            }
        });

        ImageUtils.display(recommend.ListPic, holder.thumbnailImage);

        holder.titleText.setText(recommend.Name);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mRecommendList) ? 0 : mRecommendList.size();
    }

    public void swap(List<RecommendList.Goods> recommendList) {
        // This is an identity check: swapping in the same list object does nothing even if its
        // contents changed, so callers must pass a new list to refresh.
        if (mRecommendList != recommendList) {
            mRecommendList = recommendList;
            // Null is replaced by an empty list so that later get and size calls on the field
            // never hit null.
            if (mRecommendList == null) {
                mRecommendList = new ArrayList<RecommendList.Goods>();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the thumbnail and name views once per inflated row, so binds do not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailImage;
        public TextView titleText;

        public ViewHolder(View view) {
            super(view);
            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            titleText = (TextView) view.findViewById(R.id.name);
        }
    }
}
