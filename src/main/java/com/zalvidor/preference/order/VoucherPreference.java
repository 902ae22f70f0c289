/*
 * Shows the chosen voucher's name and an optional tip line. updatePreference stores both strings
 * and calls notifyChanged so onBindView redraws from them. Nothing is persisted.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;

public class VoucherPreference extends Preference {

    private String voucherTips;
    private String voucherName;

    public VoucherPreference(Context context) {
        super(context);
        init();
    }

    public VoucherPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoucherPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_voucher);
        //do not persist preference's value
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final TextView voucherNameView = (TextView) view.findViewById(R.id.voucher_name);
        voucherNameView.setText(voucherName);
        final TextView voucherTipsView = (TextView) view.findViewById(R.id.voucher_tips);
        // A null or empty tip hides the line with GONE so it takes no space. The text is set
        // either way, so visibility alone decides whether the tip is seen.
        if (TextUtils.isEmpty(voucherTips)) {
            voucherTipsView.setVisibility(View.GONE);
        } else {
            voucherTipsView.setVisibility(View.VISIBLE);
        }
        voucherTipsView.setText(voucherTips);
    }

    public void updatePreference(String voucherTips, String voucherName) {
        this.voucherTips = voucherTips;
        this.voucherName = voucherName;
        notifyChanged();
    }

}
