/*
 * Shows a centered dialog with a title, a message and one tappable content line. Tapping the
 * content reports POSITIVE through displayWhich, which also closes the dialog; closing it any
 * other way leads to DISMISS from PerformDialog.
 */
package com.zalvidor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class HinterDialog extends PerformDialog implements View.OnClickListener {

    private String mTitle;

    private String mMessage;

    private String mContent;

    /**
     * Keeps the base class defaults: wrap-content size, centered gravity and the center animation.
     */
    public static HinterDialog newInstance(String title, String message, String content, PerformListener l) {
        HinterDialog dialog = new HinterDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setContent(content);
        dialog.setPerformer(l);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_dialog_hint, container, false);
        createHint(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        // Only the content view has this class as its click listener, so taps on the title or
        // message never reach here.
        if (v.getId() == R.id.ordinary_content) {
            displayWhich(PerformListener.POSITIVE);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Unlike ChooseDialog, texts are set even when null, which leaves that view empty.
     */
    private void createHint(View contentView) {
        TextView tv_title = (TextView) contentView.findViewById(R.id.ordinary_title);
        tv_title.setText(mTitle);

        TextView tv_message = (TextView) contentView.findViewById(R.id.ordinary_tip);
        tv_message.setText(mMessage);

        TextView tv_content = (TextView) contentView.findViewById(R.id.ordinary_content);
        tv_content.setText(mContent);
        tv_content.setOnClickListener(this);
    }
}
