/*
 * List adapter for favorite goods rows, each showing a title, an image and a buy button, plus a
 * checkbox in edit mode. One shared click listener serves every row and finds its item through the
 * clicked view's tag. A buy-button click opens the goods detail screen for that item. A checkbox
 * click writes the new state onto the item and reports ACTION_CHECK or ACTION_UNCHECK to the
 * owning listener, which keeps its own count. Selection lives on the items, so notifySelect and
 * requestDelete read and write whether_check rather than any view state.
 */
package com.zalvidor.activity.portion.collect;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends FastArrayAdapter<FavoriteList.Item> {

    /**
     * Action codes are sent through callOnItemActionListener with a null view and position 0, so
     * receivers can rely only on the code.
     */
    public final static int ACTION_CHECK = 0x201;
    public final static int ACTION_UNCHECK = 0x202;
    /**
     * When true, operateHolder shows and binds each row's checkbox; notifyEdit toggles it.
     */
    private boolean whether_edit;
    /**
     * Relies on operateHolder having set the row's item as the tag of both the buy button and the
     * checkbox before any click.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            FavoriteList.Item item = (FavoriteList.Item) v.getTag();
            // CheckBox is tested first because CheckBox extends TextView, so swapping the branches
            // would send checkbox clicks to the goods screen.
            if (v instanceof CheckBox) {
                CheckBox box = (CheckBox) v;
                // isChecked already holds the new state here, because a checkbox toggles itself
                // before calling its click listener.
                if (box.isChecked()) {
                    item.whether_check = true;
                    callOnItemActionListener(null, ACTION_CHECK, 0);
                } else {
                    item.whether_check = false;
                    callOnItemActionListener(null, ACTION_UNCHECK, 0);
                }
            } else if (v instanceof TextView) {
                Intent intent = new Intent(getContext(), GoodsActivity.class);
                intent.putExtra("com.zalvidor.EXTRA.ID", item.ID);
                getContext().startActivity(intent);
            }
        }
    };

    public CollectAdapter(Context context, OnItemActionListener listener) {
        super(context, listener);
    }

    /**
     * Collects the checked items in adapter order and leaves them in the adapter, so removal is
     * left to the caller. Returns an empty list when nothing is checked.
     */
    public List<FavoriteList.Item> requestDelete() {

        List<FavoriteList.Item> list = new ArrayList<FavoriteList.Item>();
        for (int i = 0; i < getCount(); i++) {
            FavoriteList.Item item = getItem(i);
            if (item.whether_check) list.add(item);
        }

        notifyDataSetChanged();
        return list;
    }

    /**
     * Switches edit mode and redraws the rows so their checkboxes appear or hide.
     */
    public void notifyEdit(boolean whether) {

        whether_edit = whether;
        notifyDataSetChanged();
    }

    /**
     * Sets every item's flag to one value; for example, true on 5 items marks all 5. It sends no
     * ACTION_CHECK events, so the caller has to set its own count.
     */
    public void notifySelect(boolean whether_all) {

        for (int i = 0; i < getCount(); i++) {
            getItem(i).whether_check = whether_all;
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up and listeners wired only when a row view is new. Recycled rows reuse
        // the ViewHolder kept in their tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_collect_goods, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        operateHolder(position, holder);
        return convertView;
    }

    private void operateHolder(int position, ViewHolder holder) {

        FavoriteList.Item item = getItem(position);
        holder.tv_title.setText(item.Name);

        // The item rides on the tag so the shared listener can tell which favorite was clicked.
        holder.tv_summit.setTag(item);
        holder.tv_summit.setText(R.string.favorite_turn_buy);
        ImageUtils.display(item.ListPic, holder.iv_poster);

        // The check state is rebound from the item on each call because row views are recycled.
        // Without this, a reused row would show the previous item's check.
        if (whether_edit) {
            holder.box_select.setVisibility(View.VISIBLE);
            holder.box_select.setChecked(item.whether_check);
            holder.box_select.setTag(item);
        } else {
            holder.box_select.setVisibility(View.GONE);
        }

        // The first row hides its divider but keeps its space, since INVISIBLE still takes up
        // layout, unlike GONE.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's child views and attaches the shared listener to the buy button and the
     * checkbox once, at creation.
     */
    private class ViewHolder {

        public View divider;
        public TextView tv_title;
        public TextView tv_summit;
        public ImageView iv_poster;
        public CheckBox box_select;

        public ViewHolder(View itemView) {
            divider = itemView.findViewById(R.id.ordinary_line);
            tv_title = (TextView) itemView.findViewById(R.id.ordinary_title);
            tv_summit = (TextView) itemView.findViewById(R.id.ordinary_summit);
            iv_poster = (ImageView) itemView.findViewById(R.id.ordinary_image);
            box_select = (CheckBox) itemView.findViewById(R.id.ordinary_tip);

            tv_summit.setOnClickListener(listener);
            box_select.setOnClickListener(listener);
        }
    }
}
