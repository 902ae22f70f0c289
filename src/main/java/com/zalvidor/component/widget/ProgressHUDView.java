/*
 * A vertical panel, built entirely in code, that shows a spinner over a white message whose row
 * collapses when there is no text.
 */
package com.zalvidor.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message below it, on a dark rounded panel.
 */
public class ProgressHUDView extends LinearLayout {

    private final TextView mMessageView;

    public ProgressHUDView(Context context) {
        super(context);
        // Sizes scale with density; at 2.0 the padding is 32 px, the minimum width 200 px and the
        // corner radius 16 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        // Black with an alpha of 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);

        // The spinner is added first, so it sits above the message in the vertical order.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        // The message starts hidden and takes no space until setMessage gives it text.
        mMessageView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (8 * density);
        addView(mMessageView, lp);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // Null or empty text sets GONE, so the panel shrinks back to just the spinner; any other
        // text shows the row.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
