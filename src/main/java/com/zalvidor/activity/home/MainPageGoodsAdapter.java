/*
 * Binds a list of single goods rows from HomeGroupItem entries. getView inflates mp_list_item once
 * per recycled row, caches its views in a ViewHolder stored in the row tag, and then sets picture,
 * captions, prices, tag text and the recommendation line. Every optional text sets both its text
 * and its visibility each time, because reused rows keep the previous item's state.
 */
package com.zalvidor.activity.home;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.home.GroupItem;
import com.zalvidor.util.ImageUtils;

import java.util.List;

public class MainPageGoodsAdapter extends BaseAdapter {

    private List<GroupItem.HomeGroupItems.HomeGroupItem> data;
    /**
     * Points at the holder of the row being bound. Each getView call overwrites it.
     */
    private ViewHolder viewHolder;
    private Context context;

    /**
     * This constructor leaves data null.
     */
    public MainPageGoodsAdapter(Context context) {
        this.context = context;
    }

    public MainPageGoodsAdapter(Context context, List<GroupItem.HomeGroupItems.HomeGroupItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.mp_list_item, parent, false);

            viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.picture);
            viewHolder.fromView = (TextView) convertView.findViewById(R.id.from);
            viewHolder.introduceInfoView = (TextView) convertView.findViewById(R.id.introduce_info);
            viewHolder.introduceDetailView = (TextView) convertView.findViewById(R.id.introduce_detail);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
            viewHolder.newPriceView = (TextView) convertView.findViewById(R.id.new_price);
            viewHolder.tagView = (TextView) convertView.findViewById(R.id.tag);
            viewHolder.lineView = (TextView) convertView.findViewById(R.id.line);
            viewHolder.recommendMsgView = (TextView) convertView.findViewById(R.id.recommen_msg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GroupItem.HomeGroupItems.HomeGroupItem item = data.get(position);
        ImageUtils.display(item.PicUrl, viewHolder.pictureView);
        // An empty PicMsg leaves the view INVISIBLE, not GONE, so the row keeps the space it
        // takes.
        if (TextUtils.isEmpty(item.PicMsg)) {
            viewHolder.fromView.setText("");
            viewHolder.fromView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.fromView.setText(item.PicMsg);
            viewHolder.fromView.setVisibility(View.VISIBLE);
        }
        viewHolder.introduceInfoView.setText(item.GoodsName);
        viewHolder.introduceDetailView.setText(item.GoodsDesc);
        // The old price gets a currency sign with no space, while the new price is shown as the
        // raw string.
        viewHolder.oldPriceView.setText("\u00a5" + item.MarketPrice);
        viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.newPriceView.setText(item.SalePrice);
        // Both prices must parse as floats, or Float.valueOf throws. Equal values such as "99.00"
        // and "99" hide the struck old price; any difference shows it.
        if (Float.valueOf(item.MarketPrice).floatValue() == Float.valueOf(item.SalePrice).floatValue()) {
            viewHolder.oldPriceView.setVisibility(View.GONE);
        } else {
            viewHolder.oldPriceView.setVisibility(View.VISIBLE);
        }
        // With no RecommendMsg the tag falls back to a fixed string resource.
        if (TextUtils.isEmpty(item.RecommendMsg)) {
            viewHolder.tagView.setText(context.getString(R.string.main_page_recommand_msg));
        } else {
            viewHolder.tagView.setText(item.RecommendMsg);
        }
        // An empty Comment hides its text (GONE) but only makes the separator line INVISIBLE, so
        // the line's space remains.
        if (TextUtils.isEmpty(item.Comment)) {
            viewHolder.recommendMsgView.setVisibility(View.GONE);
            viewHolder.lineView.setVisibility(View.INVISIBLE);
            viewHolder.recommendMsgView.setText("");
        } else {
            viewHolder.recommendMsgView.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.recommendMsgView.setText(item.Comment);
        }

        return convertView;
    }

    /**
     * Caches the row's views so a reused row skips lookups.
     */
    private class ViewHolder {
        private ImageView pictureView;

        private TextView fromView;

        private TextView introduceInfoView;

        private TextView introduceDetailView;

        private TextView oldPriceView;

        private TextView newPriceView;

        private TextView tagView;

        private TextView recommendMsgView;

        private TextView lineView;
    }
}
