/*
 * Shows HappiItem entries, each an icon resource and a name, as ListView rows. Rows are reused
 * through a HappiItemViewHolder kept in the tag. A row click passes the item's name to
 * intentToActivity. That method picks the target activity by exact match against four fixed labels
 * and starts it.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.HotCommnetListActivity;
import com.zalvidor.activity.home.SaleListActivity;
import com.zalvidor.activity.home.SaleWaterListActivity;
import com.zalvidor.activity.home.SpecialSaleListActivity;
import com.zalvidor.entity.HappiItem;

import java.util.ArrayList;

public class HappiListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so addItem changes the caller's list.
     */
    ArrayList<HappiItem> happiItemList = null;

    Context context = null;
    
    ListView listView;
    
    Resources resources;

    public HappiListAdapter(final Context c, final ArrayList<HappiItem> categoryList, ListView listView) {
        happiItemList = categoryList;
        context = c;
        this.listView = listView;
        context = c;
        resources = context.getResources();
    }

    public void addItem(final HappiItem category) {
        happiItemList.add(category);
    }

    public int getCount() {
        return happiItemList.size();
    }

    public Object getItem(final int position) {
        return happiItemList.get(position);
    }

    public long getItemId(final int position) {
        // The row id is simply the position.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
    	HappiItemViewHolder holder;
        if (convertView == null) {
            holder = new HappiItemViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置行的布局文件
            convertView = inflater.inflate(R.layout.happi_list_item, null);

            holder.itemImageView = (ImageView) convertView.findViewById(R.id.happilist_item_img);
            holder.itemTextView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (HappiItemViewHolder) convertView.getTag();
        }
        
        final HappiItem category = happiItemList.get(position);
        holder.itemTextView.setText((category.itemName));
        // The icon is set on every bind, so a recycled row always shows this item's icon.
        holder.itemImageView.setImageResource(category.imgResId);
        // The name is copied into a final local so the click listener can read it.
        final String itemText = category.itemName;
        // 跳转
        convertView.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(android.view.View v) {
            	HappiListAdapter.this.intentToActivity(itemText);
            }

        });

        return convertView;
    }
    
    /**
     * 转向具体activity
     * 
     * @param activeName
     */
    private void intentToActivity(String activeName) {
        // The intent starts with no class; a name matching none of the four labels leaves it that
        // way when it reaches startActivity.
        Intent intent = new Intent();
        
        // These are separate ifs, not else-ifs, but the four labels differ, so at most one sets
        // the class.
        if (activeName.equals("特卖场")) {
            intent.setClass(context, SpecialSaleListActivity.class);
        }
        
        if (activeName.equals("用户热评商品榜")) {
            intent.setClass(context, HotCommnetListActivity.class);
        }
        
        if (activeName.equals("成交商品流水榜")) {
            intent.setClass(context, SaleWaterListActivity.class);
        }
        if (activeName.equals("商品销量排行榜")) {
            intent.setClass(context, SaleListActivity.class);
        }
        
        context.startActivity(intent);
    }
    
    /**
     * Caches a row's icon and label in the row's tag.
     */
    class HappiItemViewHolder {
        ImageView itemImageView;
        TextView itemTextView;
    }
}
