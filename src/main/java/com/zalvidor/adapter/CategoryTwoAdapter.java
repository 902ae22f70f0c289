/*
 * Binds a list of Category2 entries to list rows, showing each entry's title and its goods total
 * in parentheses. getView inflates category_two_item only when no recycled row is passed in, and
 * keeps the row's child views in a CategoryTwoViewHolder stored as the row's tag so later calls
 * reuse them. The adapter reads the list it was given directly, so addItem and any outside change
 * to that list affect getCount and getView on the next redraw.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Category2;

import java.util.ArrayList;

/**
 * 商品二级目录分类列表适配器
 */
public class CategoryTwoAdapter extends BaseAdapter {
    ArrayList<Category2> categoryList = null;   // 二级分类列表
    Context context = null;                      // 所属上下文

    ListView listView;
    /**
     * 构造函数
     */
    public CategoryTwoAdapter(Context context, ArrayList<Category2> categoryList,ListView listView) {

        this.categoryList = categoryList;   // 指定二级分类列表
        this.context = context;             // 指定所属上下文
        this.listView =listView;
    }

    /**
     * 新添加二级分类
     * @param category    二级分类
     */
    public void addItem(Category2 category) {
        // Appends to the shared list without notifying the view, so the caller still has to
        // trigger a redraw, for example with notifyDataSetChanged.
        categoryList.add(category);
    }

    @Override
    public int getCount() {
        return categoryList.size();     // 返回二级分类个数
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);  // 返回某一列表项内容
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it stays tied to an item only while the list order does
        // not change.
        return position;    // 返回下标
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 若是第一次加载列表项，则新建一新的hodler；否则，获取最后一次使用的hodler。
        CategoryTwoViewHolder holder;
        if(convertView == null) {
            holder = new CategoryTwoViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_two_item, null);
            holder.categoryNameTV = (TextView)convertView.findViewById(R.id.textview);
            holder.countTV = (TextView)convertView.findViewById(R.id.count_textview);
            holder.categoryImageView = (ImageView)convertView.findViewById(R.id.goods_img);

            // The holder has to be stored as the tag here because the else branch casts getTag
            // back to CategoryTwoViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (CategoryTwoViewHolder)convertView.getTag();       // 返回最后一次使用的holder
        }

        Category2 category = categoryList.get(position);

        holder.categoryNameTV.setText(category.title);


        // Example: a goodstotal of 12 is shown as "(12)".
        holder.countTV.setText("(" + category.goodstotal + ")");
        return convertView;
    }
}
