/*
 * Adapts a list of UserAddress items into address-book rows that show name, phone, a joined
 * address line and edit, delete and set-default controls. getView inflates a row only when no
 * recycled view is given, and caches its child views in an AddressHolder stored as the view tag.
 * Each bind writes the row position into the content description of the three control layouts. The
 * holder's shared click listener parses that position back and reports ACTION_EDIT, ACTION_DELETE
 * or ACTION_SET through callOnItemActionListener. The item at position 0 is styled as the default
 * address.
 */
package com.zalvidor.activity.portion.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class AddressAdapter extends FastArrayAdapter<AddressConfirm.UserAddress> {
    /**
     * Action codes handed to the item-action listener; the click handler picks one from the id of
     * the tapped layout.
     */
    public static final int ACTION_SET = 529;
    public static final int ACTION_EDIT = 530;
    public static final int ACTION_DELETE = 531;

    public AddressAdapter(Context context, List<AddressConfirm.UserAddress> objects, OnItemActionListener listener) {
        super(context, objects, listener);
    }

    /**
     * Linear scan that compares code with each item's addrnumber and stops at the first match; a
     * null or empty code returns false without scanning. Calling equals on code keeps a null
     * addrnumber from throwing.
     */
    public boolean isExisted(String code) {
        boolean existed = false;
        if (!TextUtils.isEmpty(code)) {
            for (int index = 0; index < getCount(); index++) {
                AddressConfirm.UserAddress address = getItem(index);
                if (code.equals(address.addrnumber)) {
                    existed = true;
                    break;
                }
            }
        }
        return existed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder built once; recycled rows reuse the tag set here.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_address_book, parent, false);
            AddressHolder holder = new AddressHolder(convertView);
            convertView.setTag(holder);
        }
        operateView(position, convertView);
        return convertView;
    }

    private void operateView(int position, View args) {
        AddressHolder holder = (AddressHolder) args.getTag();
        AddressConfirm.UserAddress address = getItem(position);
        holder.tv_name.setText(address.name);
        holder.tv_phone.setText(address.mobile);
        String shows_address = "";
        // Province is dropped when it equals city, then area, town and street are appended with no
        // separators. For example, province A, city B and area C give ABC plus town and street,
        // while province and city both B give B plus the rest.
        if (address.province.equals(address.city)) {
            shows_address = address.city;
        } else {
            shows_address = address.province + address.city;
        }
        shows_address += address.area;
        shows_address += address.town;
        shows_address += address.street;
        holder.tv_address.setText(shows_address);
        // Position 0 is treated as the default: its set-default control is disabled, its marker is
        // shown and its top divider is hidden.
        holder.tv_default.setEnabled(position != 0);
        holder.iv_default.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The position is rewritten on every bind because recycled rows keep the previous content
        // description.
        holder.layout_modify.setContentDescription(String.valueOf(position));
        holder.layout_delete.setContentDescription(String.valueOf(position));
        holder.layout_default.setContentDescription(String.valueOf(position));
        holder.listDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    private class AddressHolder {
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_address;
        public ImageView iv_default;
        public ImageView tv_default;
        public LinearLayout layout_modify;
        public LinearLayout layout_delete;
        public LinearLayout layout_default;
        public View listDivider;

        private View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                CharSequence sequence = v.getContentDescription();
                // A control with no stored position reports nothing.
                if (sequence == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.ordinary_left) {
                    callOnItemActionListener(v, ACTION_EDIT, Integer.valueOf(sequence.toString()));
                }
                else if (id == R.id.ordinary_right) {
                    callOnItemActionListener(v, ACTION_DELETE, Integer.valueOf(sequence.toString()));
                }
                else if (id == R.id.ordinary_check) {
                    callOnItemActionListener(v, ACTION_SET, Integer.valueOf(sequence.toString()));
                }
            }
        };

        public AddressHolder(View contentView) {
            tv_name = (TextView) contentView.findViewById(R.id.ordinary_name);
            tv_phone = (TextView) contentView.findViewById(R.id.ordinary_phone);
            tv_address = (TextView) contentView.findViewById(R.id.ordinary_title);
            iv_default = (ImageView) contentView.findViewById(R.id.ordinary_line);
            layout_modify = (LinearLayout) contentView.findViewById(R.id.ordinary_left);
            layout_delete = (LinearLayout) contentView.findViewById(R.id.ordinary_right);
            layout_default = (LinearLayout) contentView.findViewById(R.id.ordinary_check);
            tv_default = (ImageView) layout_default.getChildAt(0);
            layout_modify.setOnClickListener(listener);
            layout_delete.setOnClickListener(listener);
            layout_default.setOnClickListener(listener);
            listDivider = contentView.findViewById(R.id.list_divider);
        }
    }
}
