/*
 * Shows delivery addresses in a list, one row per Address with name, mobile and street text. Rows
 * are recycled: a layout is inflated only when convertView is null, and its AddressHolder is kept
 * as the view's tag, so later binds just reset the three texts. The add methods change the list
 * passed to the constructor without calling notifyDataSetChanged, so the caller has to refresh the
 * list.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Address;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

public class SettleAddressAdapter extends BaseAdapter {

    /**
     * Shared by reference with the caller; getCount and getView read it directly.
     */
    ArrayList<Address> addresslist;
    Context context;
    AutoRefreshableListView listview;

    public SettleAddressAdapter(Context context, AutoRefreshableListView listview, ArrayList<Address> addresslist) {
        this.context = context;
        this.listview = listview;
        this.addresslist = addresslist;
    }

    public void addItem(Address address) {
        addresslist.add(address);
    }

    /**
     * Appends in the given order after the existing entries.
     */
    public void addItemArray(ArrayList<Address> addresslist) {
        this.addresslist.addAll(addresslist);
    }

    @Override
    public int getCount() {
        return addresslist.size();
    }

    @Override
    public Object getItem(int position) {
        return addresslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.settleaddress_list_item, null);
            holder = new AddressHolder();
            holder.username_txt = (TextView) convertView.findViewById(R.id.username_txt);
            holder.usertele_txt = (TextView) convertView.findViewById(R.id.usertele_txt);
            holder.userstresst_txt = (TextView) convertView.findViewById(R.id.userstresst_txt);

            convertView.setTag(holder);
        } else {
            // The tag is an AddressHolder because every inflated row gets its holder as tag above.
            holder = (AddressHolder) convertView.getTag();
        }

        // Every field is set on each bind, so no text from a recycled row stays behind.
        Address address = addresslist.get(position);
        holder.username_txt.setText(address.username);
        holder.usertele_txt.setText(address.mobile);
        holder.userstresst_txt.setText(address.addr);

        return convertView;
    }

    class AddressHolder {
        TextView username_txt;
        TextView usertele_txt;
        TextView userstresst_txt;
    }
}
