/*
 * Fills the rows of a voucher list, each showing the formatted amount, the rule text, an optional
 * validity range and a get button. Row views are reused through a ViewHolder kept in the view tag.
 * A get-button press is reported to the OnItemActionListener given to the constructor, as
 * ACTION_GET_VOUCHER with the row position.
 */
package com.zalvidor.activity.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.GVoucherList;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.util.TimeStampUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class VoucherAdapter extends FastArrayAdapter<GVoucherList.Voucher> {

    private static final String TAG = "VoucherAdapter";

    /**
     * The action code passed to the item-action listener when a row's get button is pressed.
     */
    public static final int ACTION_GET_VOUCHER = 0;

    public VoucherAdapter(Context context, List<GVoucherList.Voucher> objects, OnItemActionListener listener) {
        super(context, objects, listener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflate(R.layout.gd_list_item_voucher, parent, false);
            // The holder is created once per inflated row and stored in the tag, so recycled rows
            // skip the findViewById lookups.
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    private void bindView(ViewHolder holder, final int position) {
        GVoucherList.Voucher voucher = getItem(position);

        CharSequence denomination = MonetaryUtils.getFormattedAmount2(getContext(), voucher.amount);
        holder.denominationView.setText(denomination);
        holder.ruleView.setText(voucher.rule);

        String[] dates = parseValidity(voucher.startAt, voucher.endAt);
        if (dates != null) {
            // Both dates are substituted into the validity_f string resource, start first and end
            // second.
            String validity = getContext().getString(R.string.validity_f, dates[0], dates[1]);
            holder.validityView.setText(validity);
            holder.validityView.setVisibility(View.VISIBLE);
        } else {
            // When either date fails to parse, the validity line is hidden, so a recycled row
            // cannot keep a previous voucher's range.
            holder.validityView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first bound to.
        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                callOnItemActionListener(v, ACTION_GET_VOUCHER, position);
            }
        });
    }

    /**
     * @param begin start date in the default date format
     * @param end end date in the default date format
     * @return both dates formatted as yyyy/MM/dd, or null if either cannot be parsed.
     */
    private String[] parseValidity(String begin, String end) {
        // Stays null if either parse throws, because the array is only built once both dates have
        // been reformatted.
        String[] dates = null;
        try {
            DateFormat df = TimeStampUtils.getDefaultDateFormat();
            Date validityBegin = df.parse(begin);
            Date validityEnd = df.parse(end);
            DateFormat df2 = TimeStampUtils.getCustomDateFormat("yyyy/MM/dd");
            String validityBeginStr = df2.format(validityBegin);
            String validityEndStr = df2.format(validityEnd);
            dates = new String[] {
                    validityBeginStr, validityEndStr
            };
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Inner class whose fields are looked up once from a row view and then reused on every bind.
     */
    private class ViewHolder {
        TextView denominationView;
        TextView ruleView;
        TextView validityView;
        Button getButton;

        public ViewHolder(View convertView) {
            denominationView = (TextView) convertView.findViewById(R.id.denomination);
            ruleView = (TextView) convertView.findViewById(R.id.rule);
            validityView = (TextView) convertView.findViewById(R.id.validity);
            getButton = (Button) convertView.findViewById(R.id.get);
        }
    }
}
