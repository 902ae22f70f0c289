/*
 * Shows a full-width dialog at the bottom of the screen with three text actions. Each tap maps to
 * a PerformListener code passed to displayWhich, which also closes the dialog. newInstance stores
 * the layout, animation, labels and listener; the labels are written into the views only when the
 * view is created.
 */
package com.zalvidor.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChooseDialog extends PerformDialog implements View.OnClickListener {

    private String mPositive;

    private String mNegative;

    private String mCancel;

    /**
     * Width, gravity and animation set here take effect in PerformDialog.onStart, after the view
     * exists.
     */
    public static ChooseDialog newInstance(String positive, String negative, String cancel, PerformListener l) {
        ChooseDialog dialog = new ChooseDialog();
        dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setAnimator(R.style.HAnimation_PopupMenuAnimation);
        dialog.setPositive(positive);
        dialog.setNegative(negative);
        dialog.setCancel(cancel);
        dialog.setPerformer(l);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_dialog_choose, container, false);
        createAction(contentView);
        return contentView;
    }

    /**
     * The positive label sits in ordinary_title and the negative in ordinary_tip, so those ids map
     * to POSITIVE and NEGATIVE; cancel sends NOTHING.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        int viewId = v.getId();
        if (viewId == R.id.ordinary_title) {
            displayWhich(PerformListener.POSITIVE);
        } else if (viewId == R.id.ordinary_tip) {
            displayWhich(PerformListener.NEGATIVE);
        } else if (viewId == R.id.ordinary_cancel) {
            displayWhich(PerformListener.NOTHING);
        }
    }

    public void setPositive(String positive) {
        mPositive = positive;
    }

    public void setNegative(String negative) {
        mNegative = negative;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    /**
     * Runs only from onCreateView, so setters called after the view is created do not change the
     * shown text.
     */
    private void createAction(View contentView) {
        TextView tv_positive = (TextView) contentView.findViewById(R.id.ordinary_title);
        TextView tv_negative = (TextView) contentView.findViewById(R.id.ordinary_tip);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.ordinary_cancel);

        tv_positive.setOnClickListener(this);
        tv_negative.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // A null or empty label leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mPositive)) {
            tv_positive.setText(mPositive);
        }
        if (!TextUtils.isEmpty(mNegative)) {
            tv_negative.setText(mNegative);
        }
        if (!TextUtils.isEmpty(mCancel)) {
            tv_cancel.setText(mCancel);
        }

    }

}
