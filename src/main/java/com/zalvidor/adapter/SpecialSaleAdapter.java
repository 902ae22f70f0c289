/*
 * Lists special-sale goods with image, title, promotional price and, for items with fewer than 100
 * sales, a sales count, and opens the goods detail screen when a row is tapped. Rows are recycled
 * through a SpecialSalesHolder kept as the view's tag. Images come from AsyncImageLoader. A bitmap
 * it returns at once is shown directly, and a later one is placed by the callback into whichever
 * view in listview still carries the image url as its tag.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.SpecialSales;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

public class SpecialSaleAdapter extends BaseAdapter {

    /**
     * Shared with the caller; the add methods change it without notifyDataSetChanged, so the
     * caller refreshes.
     */
    ArrayList<SpecialSales> specialsaleslist;
    Context context;
    AutoRefreshableListView listview;

    public SpecialSaleAdapter(Context context, AutoRefreshableListView listview, ArrayList<SpecialSales> specialsaleslist) {
        this.context = context;
        this.listview = listview;
        this.specialsaleslist = specialsaleslist;
    }

    public void addItem(SpecialSales specialsales) {
        specialsaleslist.add(specialsales);
    }

    public void addItemArray(ArrayList<SpecialSales> specialsaleslist) {
        this.specialsaleslist.addAll(specialsaleslist);
    }

    @Override
    public int getCount() {
        return specialsaleslist.size();
    }

    @Override
    public Object getItem(int position) {
        return specialsaleslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SpecialSalesHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.specialsales_list_item, null);
            holder = new SpecialSalesHolder();
            holder.specialsaleslist_img = (ImageView) convertView.findViewById(R.id.specialsaleslist_img);
            holder.specialsaleslist_title = (TextView) convertView.findViewById(R.id.specialsaleslist_title);
            holder.specialsaleslist_money = (TextView) convertView.findViewById(R.id.specialsaleslist_money);
            holder.specialsaleslist_num = (TextView) convertView.findViewById(R.id.specialsaleslist_num);
            holder.specialsaleslist_num_title = (TextView) convertView.findViewById(R.id.specialsaleslist_numtitle);
            convertView.setTag(holder);
        } else {
            holder = (SpecialSalesHolder) convertView.getTag();
        }
        SpecialSales goods = specialsaleslist.get(position);

        holder.specialsaleslist_title.setText(goods.title);
        // Shows pricecx, not a sale price, e.g. "9.9" as "￥9.9".
        holder.specialsaleslist_money.setText("￥" + goods.pricecx);

        // Throws when salecount is not an integer. At 100 or more both views are hidden; under 100
        // they are shown again, since the row may be recycled.
        if (Integer.parseInt(goods.salecount) < 100) {
            holder.specialsaleslist_num_title.setVisibility(View.VISIBLE);
            holder.specialsaleslist_num.setVisibility(View.VISIBLE);
            holder.specialsaleslist_num.setText(goods.salecount + "件");
        } else {
            holder.specialsaleslist_num_title.setVisibility(View.GONE);
            holder.specialsaleslist_num.setVisibility(View.GONE);
        }

        // Tagging with the url lets the callback find this view only while it still shows these
        // goods; a recycled row gets a new tag and is skipped.
        holder.specialsaleslist_img.setTag(goods.imageurl);
        holder.specialsaleslist_img.setImageDrawable(null);
        Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(goods.imageurl, true,
                new AsyncImageLoader.ImageDownloadCallBack() {
            @Override
            public void imgDownLoaded(String url, Bitmap bitmap) {
                // Matches on the url alone; when no view carries it, because the row has scrolled
                // away or been reused, nothing is set.
                ImageView img = (ImageView) listview.findViewWithTag(url);
                if (img != null) {
                    img.setImageBitmap(bitmap);
                }
            }
        });
        // Shown now only when the loader returns a bitmap at once; otherwise the cleared image
        // stays until the callback sets one.
        if (bitmap != null) {
            holder.specialsaleslist_img.setImageBitmap(bitmap);
        }
        // Parsed on each bind, so a specid that is not an integer throws here rather than on the
        // tap.
        final int specid = Integer.parseInt(goods.specid);
        // Set on the whole row at each bind, replacing the listener the recycled view had for
        // earlier goods.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("GOODS_SPECID_INTENT_KEY", specid);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Views of one row, filled once per inflated layout.
     */
    class SpecialSalesHolder {
        ImageView specialsaleslist_img;

        TextView specialsaleslist_title;
        TextView specialsaleslist_money;
        TextView specialsaleslist_num;

        TextView specialsaleslist_num_title;
    }
}
