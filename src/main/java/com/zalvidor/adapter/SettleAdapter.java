/*
 * Shows settlement rows for cart items, pairing each item with the GoodsOrderPre whose specid
 * matches its goods to fill in a status text. getView builds every row from scratch. As a side
 * effect it clears the public isValid flag when a bound row's status is "已下架", so callers should
 * read isValid only after the rows have been bound.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.ShoppingCartItem;

import java.util.ArrayList;

public class SettleAdapter extends BaseAdapter {

    /**
     * Drives the row count and order; GoodsOrderList is only searched for each row's status.
     */
    ArrayList<ShoppingCartItem> ShoppingCartList;
    ArrayList<GoodsOrderPre> GoodsOrderList;
    Context context;
    // Cleared as soon as a shown item is marked as off the shelf
    public boolean isValid = true;

    public SettleAdapter(Context context, ArrayList<ShoppingCartItem> ShoppingCartList,
            ArrayList<GoodsOrderPre> GoodsOrderList) {
        this.context = context;
        this.ShoppingCartList = ShoppingCartList;
        this.GoodsOrderList = GoodsOrderList;
    }

    @Override
    public int getCount() {
        return ShoppingCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return ShoppingCartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call without using convertView, so the holder lives only for
     * this call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        System.out.println("view:" + position);
        ShoppingCartHolder holder = new ShoppingCartHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.settle_list_item, null);
        holder.goods_id = (TextView) view.findViewById(R.id.goods_id);
        holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
        holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
        holder.goods_info = (TextView) view.findViewById(R.id.goods_info);
        ShoppingCartItem item = ShoppingCartList.get(position);
        // Null when no order entry has this specid; the status text then stays as inflated.
        GoodsOrderPre GoodsOrderitem = getGoodsOrderPreBySpecid(GoodsOrderList, item.goods.specid);

        // The int addition runs before the string join, so position 0 shows "1.".
        holder.goods_id.setText(position + 1 + ".");
        holder.goods_name.setText(item.goods.title);
        holder.goods_num.setText(item.count + "件");

        if (GoodsOrderitem != null) {
            String info = GoodsOrderitem.info;

            // The swap happens before the "已下架" check below, so that check tests the text as
            // shown.
            if ("无变化".equals(info)) {
                info = "现货";
            }
            holder.goods_info.setText(info);
            if (info.equals("已下架") && isValid) {
                isValid = false;
            }
        }

        return view;
    }

    /**
     * Scans the whole list without stopping, so with duplicate specids the last match wins; an
     * empty list gives null.
     */
    private GoodsOrderPre getGoodsOrderPreBySpecid(ArrayList<GoodsOrderPre> goodsOrderList, int specid) {
        GoodsOrderPre goodsOrderPre = null;
        for (GoodsOrderPre goodsOrderPreTemp : goodsOrderList) {
            if (goodsOrderPreTemp.specid == specid) {
                goodsOrderPre = goodsOrderPreTemp;
            }
        }
        return goodsOrderPre;
    }
    class ShoppingCartHolder {
        TextView goods_id;
        TextView goods_name;
        TextView goods_num;
        TextView goods_info;
    }
}
