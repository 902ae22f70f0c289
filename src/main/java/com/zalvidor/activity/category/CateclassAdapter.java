/*
 * Backs the top-level category list: each row shows a banner image and, once its children are
 * fetched, a horizontal RecyclerView of subcategories driven by its own CatechildAdapter.
 * setChildren attaches a fetched child list to the parent with the matching id and stamps each
 * child with that id; getParent finds a parent by id. One click listener is shared by the banners
 * and every child image, and each of them reports the tapped ItemClass through its tag.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.category.CateclassItem.ItemClass;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;

import java.util.List;

public class CateclassAdapter extends FastArrayAdapter<ItemClass> {
    private View.OnClickListener mClick;

    public CateclassAdapter(Context context, View.OnClickListener click) {
        super(context);
        mClick = click;
    }

    /**
     * An empty id is ignored entirely. Children get mParentID first so that a click on a child can
     * later find its parent. Only the first parent whose GcId matches receives the list; if none
     * match, the children are still stamped and the list is redrawn.
     */
    public void setChildren(String id, List<ItemClass> children) {
        if (!TextUtils.isEmpty(id)) {
            for (ItemClass child : children) {
                child.mParentID = id;
            }
            for (int i = 0; i < getCount(); i++) {
                ItemClass item = getItem(i);
                if (id.equals(item.GcId)) {
                    item.setup(children);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan returning the first item whose GcId equals id, or null when id is empty or
     * nothing matches.
     */
    public ItemClass getParent(String id) {
        ItemClass item;
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < getCount(); i++) {
                item = getItem(i);
                if (id.equals(item.GcId)) {
                    return item;
                }
            }
            item = null;
        } else {
            item = null;
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built once per inflated row and kept in the view's tag, so a recycled row
        // reuses its RecyclerView and child adapter.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_category_class, parent, false);
            ViewHolder holder = new ViewHolder(convertView, getContext(), mClick);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        operateHolder(position, holder);
        return convertView;
    }

    private void operateHolder(int position, ViewHolder holder) {
        ItemClass item = getItem(position);
        // The header tag is the item only when the row has children; until they arrive a tap on
        // the header opens nothing, also on a recycled view.
        ImageUtils.displayWithResource(item.imageBarPath, holder.ivHeader, R.drawable.category_class_default);

        // A row whose children are absent or empty hides its child list.
        if (ListUtils.isEmpty(item.mChildren)) {
            holder.ivHeader.setTag(null);
            holder.mLister.setVisibility(View.GONE);
        } else {
            holder.ivHeader.setTag(item);
            holder.mLister.setVisibility(View.VISIBLE);
            // The row's own child adapter gets this item's children, and scrolling back to 0 keeps
            // a recycled row from keeping the previous row's scroll offset.
            holder.mAdapter.swapList(item.mChildren);
            holder.mManager.scrollToPosition(0);
        }
    }

    /**
     * Each row owns a separate layout manager and child adapter, wired to the shared click
     * listener.
     */
    private static class ViewHolder {
        public ImageView ivHeader;
        public LinearLayoutManager mManager;
        public CatechildAdapter mAdapter;
        public RecyclerView mLister;

        public ViewHolder(View view, Context context, View.OnClickListener click) {
            ivHeader = (ImageView) view.findViewById(R.id.ordinary_image);
            ivHeader.setOnClickListener(click);
            mManager = new LinearLayoutManager(context);
            mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mAdapter = new CatechildAdapter(context, click);
            mLister = (RecyclerView) view.findViewById(R.id.ordinary_list);
            mLister.setLayoutManager(mManager);
            mLister.setAdapter(mAdapter);
        }
    }
}
