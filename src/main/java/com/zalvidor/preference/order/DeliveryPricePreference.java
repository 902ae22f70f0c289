/*
 * Shows a delivery fee with an optional struck-through earlier fee. updateDeliveyPricePreference
 * stores both strings, decides whether the earlier fee is hidden, and calls notifyChanged so
 * onBindView redraws the row from those fields.
 */
package com.zalvidor.preference.order;

import android.content.Context;
import android.graphics.Paint;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;

public class DeliveryPricePreference extends Preference {
    private boolean isHideOldPrice;
    private String oldPrice;
    private String price;

    public DeliveryPricePreference(Context context) {
        super(context);
        init();
    }

    public DeliveryPricePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryPricePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preference_delivery_price);
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView delivery_old_price = (TextView) view.findViewById(R.id.delivery_old_price);
        TextView delivery_price = (TextView) view.findViewById(R.id.delivery_price);
        // setFlags sets the paint's whole flag set to strike-through alone. It runs on each bind,
        // even while the old fee is hidden.
        delivery_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        delivery_old_price.setText("¥" +oldPrice);
        delivery_price.setText("¥" + price);

        if (isHideOldPrice) {
            delivery_old_price.setVisibility(View.GONE);
        } else {
            delivery_old_price.setVisibility(View.VISIBLE);
        }

    }

    public void updateDeliveyPricePreference(String oldPrice, String price) {
        this.oldPrice = oldPrice;
        this.price = price;
        // The old fee hides only when it is non-null and textually equal to the new fee. "10" and
        // "10" hide it, while "10" and "10.00" leave it visible, as does a null old fee.
        if (oldPrice != null && oldPrice.equals(price)) {
            isHideOldPrice = true;
        } else {
            isHideOldPrice = false;
        }
        notifyChanged();
    }

}
