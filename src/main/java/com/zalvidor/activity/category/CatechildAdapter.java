/*
 * Binds child categories into a horizontal row of cells, each with an image, a label and a
 * divider. Each image carries its ItemClass as a tag and shares the one click listener given at
 * construction, so that listener recovers the tapped category from the view itself.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.category.CateclassItem.ItemClass;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.adapter.QuicklyAdapter;

public class CatechildAdapter extends QuicklyAdapter<ItemClass, CatechildAdapter.ViewHolder> {
    private View.OnClickListener mClick;

    public CatechildAdapter(Context context, View.OnClickListener click) {
        super(context);
        mClick = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflate(R.layout.adapter_category_class_child, parent);
        ViewHolder holder = new ViewHolder(inflate);
        // The listener is attached once per holder; only the tag changes from bind to bind.
        if (mClick != null) {
            holder.mImage.setOnClickListener(mClick);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemClass item = getItem(position);
        ImageUtils.displayWithResource(item.ImagePath, holder.mImage, R.drawable.category_classify_default);
        holder.mText.setText(item.GcName);
        // The divider is hidden for the first cell only, so dividers sit between cells.
        holder.mLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Overwritten on every bind so a recycled holder reports the item it now shows.
        holder.mImage.setTag(item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mLine;
        public TextView mText;
        public ImageView mImage;

        public ViewHolder(View view) {
            super(view);
            mLine = view.findViewById(R.id.ordinary_line);
            mText = (TextView) view.findViewById(R.id.ordinary_text);
            mImage = (ImageView) view.findViewById(R.id.ordinary_title);
        }
    }
}
