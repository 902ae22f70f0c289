/*
 * Renders order vouchers as list rows, choosing an icon, a selection mark and a text color for
 * each voucher from its status, recommendation flag, selection flag and amount. getView inflates a
 * row only when no recycled row is supplied. It caches the looked-up child views in a ViewHolder
 * stored as the row's tag, so later binds skip the lookups. Each bind resets every varying view,
 * because recycled rows still carry the previous voucher's state.
 */
package com.zalvidor.activity.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.order.OrderConfirm.Stores.Store.Orders.Order.UsefulVouchers.Voucher;

import java.util.List;

public class CouponAdapter extends BaseAdapter
{
    private Context context;
    private List<Voucher> data;

    /**
     * Reassigned on every getView call before use, so it only refers to the holder of the row
     * being bound.
     */
    private ViewHolder viewHolder;

    public CouponAdapter(Context context, List<Voucher> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // children cached; otherwise the cached holder is read back from the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, parent, false);
            viewHolder.couponTitleView = (TextView) convertView.findViewById(R.id.coupon_title);
            viewHolder.couponIconView = (ImageView) convertView.findViewById(R.id.coupon_icon);
            viewHolder.couponNameView = (TextView) convertView.findViewById(R.id.coupon_name);
            viewHolder.couponSelectView = (ImageView) convertView.findViewById(R.id.coupon_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }  
        Voucher voucher = data.get(position);
        viewHolder.couponTitleView.setVisibility(View.GONE);
        // Calling equalsIgnoreCase on the constant means a null statusCode falls to the disabled
        // branch, as does any value other than "Enable" in any letter case.
        if("Enable".equalsIgnoreCase(voucher.statusCode)){
            viewHolder.couponNameView.setTextColor(ContextCompat.getColor(context, R.color.black_text_1));
            // Recommended vouchers get the recommendation icon whatever their amount; only the
            // others are colored by amount.
            if(voucher.isRecommand){
                if(voucher.isSelect){
                    viewHolder.couponSelectView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.couponSelectView.setVisibility(View.INVISIBLE);
                }
                viewHolder.couponIconView.setImageResource(R.drawable.icon_coupon_recommand);
            }else{
                if(voucher.isSelect){
                    viewHolder.couponSelectView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.couponSelectView.setVisibility(View.INVISIBLE);
                }
                // An amount of 50 or more gives the red icon, so 50 is red and 49.9 is orange.
                if(Float.valueOf(voucher.amount) >= 50f){
                    viewHolder.couponIconView.setImageResource(R.drawable.icon_coupon_red);
                }else{
                    viewHolder.couponIconView.setImageResource(R.drawable.icon_coupon_orange);
                }
            }
        }else{
            // Disabled vouchers never show the selection mark, even when isSelect is set.
            viewHolder.couponSelectView.setVisibility(View.INVISIBLE);
            viewHolder.couponIconView.setImageResource(R.drawable.icon_coupon_disable);
            viewHolder.couponNameView.setTextColor(context.getResources().getColor(R.color.grey_text_3));
        }
        viewHolder.couponNameView.setText(voucher.name + "(" + voucher.rule + ")");
        return convertView;
    }

    private class ViewHolder
    {
        private TextView couponTitleView;
        private ImageView couponIconView;
        private TextView couponNameView;
        private ImageView couponSelectView;
    }
}
