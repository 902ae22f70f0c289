/*
 * Shows a row with an optional discount label, an optional gifts flag and an optional
 * selling-point text, and narrows the text so it fits beside the other two. onCreateView stores
 * the parent in the row's tag and the text's layout width in the text's own tag, and onBindView
 * reads both back. A bind first sets the visibility of discount and gifts.
 * measureChildWithoutSellingPointText then measures the row and adds up the width the visible
 * labels take, and finally the text is measured against the rest and its width fixed to the
 * result. Each setter rebinds only when its value changes.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.util.TextUtilsEx;
import com.zalvidor.util.view.ViewHelper;

public class SellingPointsPreference extends Preference {
    @SuppressWarnings("unused")
    private static final String TAG = SellingPointsPreference.class.getSimpleName();

    private String mDiscount;
    private String mSellingPoint;
    private boolean mHasGifts;

    public SellingPointsPreference(Context context) {
        super(context);
        init();
    }

    public SellingPointsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellingPointsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_selling_points);
        setPersistent(false);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The parent is kept so onBindView can measure the row against the parent's size.
        view.setTag(parent);
        // The selling point text keeps its layout width in its own tag so each bind starts from it.
        View sellingPointText = view.findViewById(R.id.selling_point);
        sellingPointText.setTag(sellingPointText.getLayoutParams().width);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView discountText = (TextView) view.findViewById(R.id.discount);
        if (!TextUtils.isEmpty(mDiscount)) {
            discountText.setText(mDiscount);
            discountText.setVisibility(View.VISIBLE);
        } else {
            discountText.setVisibility(View.GONE);
        }

        TextView giftsFlagText = (TextView) view.findViewById(R.id.gifts_flag);
        if (mHasGifts) {
            giftsFlagText.setVisibility(View.VISIBLE);
        } else {
            giftsFlagText.setVisibility(View.GONE);
        }

        TextView sellingPointText = (TextView) view.findViewById(R.id.selling_point);
        if (!TextUtils.isEmpty(mSellingPoint)) {
            sellingPointText.setText(mSellingPoint);
            sellingPointText.setVisibility(View.VISIBLE);
            // Restores the layout width saved in onCreateView before measuring, so a width
            // narrowed by an earlier bind does not carry over.
            sellingPointText.getLayoutParams().width = (Integer) sellingPointText.getTag();
            ViewGroup parent = (ViewGroup) view.getTag();
            int[] measuredSize = measureChildWithoutSellingPointText(parent, view);
            // Null means neither label is visible, and the text then keeps its saved layout width.
            if (measuredSize != null) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredSize[0],
                        View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(measuredSize[1],
                        View.MeasureSpec.AT_MOST);

                // The text is measured with AT_MOST specs of the row's size, passing the width the
                // labels already use as widthUsed.
                ViewHelper.measureChildWithMargins
                        ((ViewGroup) view, sellingPointText, widthSpec, measuredSize[2],
                                heightSpec, measuredSize[3]);
                ViewGroup.LayoutParams lp = sellingPointText.getLayoutParams();
                // Writing the measured width into the layout params makes the next layout pass
                // keep the narrowed width.
                lp.width = sellingPointText.getMeasuredWidth();
            }
        } else {
            sellingPointText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when discount and gifts are both hidden. Otherwise it returns {row width, row
     * height, width used by labels, height used}, and the height used stays 0. The row is first
     * measured exactly at the parent's current width and height. Labels are then measured in
     * order, discount before gifts, each adding its measured width plus its left and right
     * margins. For example, a 120-pixel discount with margins 8 and 8 and a 60-pixel flag with
     * margins 0 and 8 give 120 + 16 + 60 + 8 = 204.
     */
    private int[] measureChildWithoutSellingPointText(ViewGroup parent, View child) {
        TextView discountText = (TextView) child.findViewById(R.id.discount);
        boolean isDiscountTextVisible = discountText.getVisibility() == View.VISIBLE;

        TextView giftsFlagText = (TextView) child.findViewById(R.id.gifts_flag);
        boolean isGiftsFlagTextVisible = giftsFlagText.getVisibility() == View.VISIBLE;

        int[] result = null;

        if (isDiscountTextVisible || isGiftsFlagTextVisible) {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();

            int parentWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth,
                    View.MeasureSpec.EXACTLY);
            int parentHeightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight,
                    View.MeasureSpec.EXACTLY);

            ViewHelper.measureChild(parent, child, parentWidthSpec, parentHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int widthUsed = 0;
            int heightUsed = 0;

            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY);
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY);

            if (isDiscountTextVisible) {
                // The label's layout params must be MarginLayoutParams for this cast and the
                // margin sum below.
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) discountText.getLayoutParams();
                ViewHelper.measureChildWithMargins((ViewGroup) child, discountText,
                        childWidthSpec, widthUsed, childHeightSpec, heightUsed);
                widthUsed += discountText.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            if (isGiftsFlagTextVisible) {
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) giftsFlagText.getLayoutParams();
                // The gifts flag is measured after the discount, so the discount's width already
                // counts as used.
                ViewHelper.measureChildWithMargins((ViewGroup) child, giftsFlagText,
                        childWidthSpec, widthUsed, childHeightSpec, heightUsed);
                widthUsed += giftsFlagText.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            result = new int[] {childWidth, childHeight, widthUsed, heightUsed};
        }

        return result;
    }

    public String getDiscount() {
        return mDiscount;
    }

    /**
     * Like the other setters, this calls notifyChanged only on a real change, which triggers a
     * rebind that reruns the width fitting.
     */
    public void setDiscount(String discount) {
        if (!TextUtils.equals(mDiscount, discount)) {
            mDiscount = discount;
            notifyChanged();
        }
    }

    public void setSellingPoint(String sellingPoint) {
        if (!TextUtilsEx.equals(mSellingPoint, sellingPoint)) {
            mSellingPoint = sellingPoint;
            notifyChanged();
        }
    }

    public void setHasGifts(boolean gifts) {
        if (mHasGifts != gifts) {
            mHasGifts = gifts;
            notifyChanged();
        }
    }
}
