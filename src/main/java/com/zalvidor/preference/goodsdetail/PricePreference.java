/*
 * Shows the sale price as a small currency unit followed by the amount in a larger size, and shows
 * the original price struck through when it is higher. The setters store the two prices and
 * trigger a rebind only when a value changes. Text sizes are read once from dimension resources at
 * construction.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.util.NumberUtils;
import com.zalvidor.util.TextStyleUtils;

import java.text.DecimalFormat;

public class PricePreference extends Preference {

    private static final String TAG = PricePreference.class.getSimpleName();

    /**
     * Formats with exactly two decimals and at least one integer digit, so 5 becomes 5.00 and 0.5
     * becomes 0.50.
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    private float mSalePrice;
    private float mOriginalPrice;

    /** Primary Text Size */
    private int mPrimaryTextSize;
    /** Secondary Text Size */
    private int mSecondaryTextSize;

    public PricePreference(Context context) {
        super(context);
        init();
    }

    public PricePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PricePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_price);

        setPersistent(false);
        setSelectable(false);

        Resources resources = getContext().getResources();

        // getDimensionPixelOffset truncates each dimension to whole pixels.
        mPrimaryTextSize = resources.getDimensionPixelOffset(com.zalvidor.widget.R.dimen.text_size_1);
        mSecondaryTextSize = resources.getDimensionPixelOffset(com.zalvidor.widget.R.dimen.text_size_3);

    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Context context = getContext();

        TextView salePriceText = (TextView) view.findViewById(R.id.sale_price);
        TextView origPriceText = (TextView) view.findViewById(R.id.original_price);

        // The sale price is rounded to 2 places first and then formatted with the fixed
        // two-decimal pattern.
        float salePrice = NumberUtils.round(mSalePrice, 2, 0.0F);

        String salePriceString = mDecimalFormat.format(salePrice);

        salePriceText.setText(new TextStyleUtils.SizeBuilder(context)
                .append(context.getString(com.zalvidor.rest.R.string.monetary_unit_default),
                        mSecondaryTextSize)
                .append(salePriceString, mPrimaryTextSize)
                .build());

        // The original price shows only when it is positive and above the sale price. A price of
        // 99 against a sale price of 79 is struck through, while 0, or 79 against 79, hides the
        // view.
        if (mOriginalPrice > 0 && mOriginalPrice > mSalePrice) {
            CharSequence originalPriceText = MonetaryUtils.getFormattedAmount(context, mOriginalPrice);
            origPriceText.setText(TextStyleUtils.strikethrough(originalPriceText));
            origPriceText.setVisibility(View.VISIBLE);
        } else {
            origPriceText.setVisibility(View.GONE);
        }
    }

    public void setSalePrice(float salePrice) {
        // Floats are compared with !=, so only an exact change triggers a rebind. Both prices
        // start at 0.
        if (mSalePrice != salePrice) {
            mSalePrice = salePrice;
            notifyChanged();
        }
    }

    public void setOriginalPrice(float originalPrice) {
        if (mOriginalPrice != originalPrice) {
            mOriginalPrice = originalPrice;
            notifyChanged();
        }
    }
}
