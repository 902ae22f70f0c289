/*
 * Renders a HomeCheck notice as a dialog in one of three layouts, chosen by its model string, and
 * turns button clicks into PerformListener callbacks. Each layout's clickable views are tagged
 * with the HcItem for their button slot. The shared click listener reads that tag, stores the
 * notice and item on the HomePlusListener, then reports POSITIVE, or NOTHING for an untagged view.
 * setHomeChecker has to be called before the view is created. setHomePlusListener both keeps the
 * listener and registers it as the base dialog's performer.
 */
package com.zalvidor.activity.home.plus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.model.HomeCheck;
import com.zalvidor.dialog.PerformDialog;
import com.zalvidor.dialog.PerformListener;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class HomeDialogerPlus extends PerformDialog {

    private static final String TEMPLATE_1 = "Temp1";
    private static final String TEMPLATE_2 = "Temp2";
    private static final String TEMPLATE_3 = "Temp3";

    private HomeCheck mChecker;
    private HomePlusListener mHomePlusListener;

    /**
     * Public no-argument constructor, as the framework needs it to recreate a fragment; the notice
     * and listener come only from the setters.
     */
    public HomeDialogerPlus() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // With no notice set, the base class view is used.
        if (mChecker != null) {
            if (TEMPLATE_1.equals(mChecker.model)) {
                view = inflater.inflate(R.layout.dialog_home_model1, container, false);
                // Only the poster template is stretched to full width.
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                onInitOne(view);
            } else if (TEMPLATE_2.equals(mChecker.model)) {
                view = inflater.inflate(R.layout.dialog_home_model2, container, false);
                onInitTwo(view);
            } else if (TEMPLATE_3.equals(mChecker.model)) {
                view = inflater.inflate(R.layout.dialog_home_model3, container, false);
                onInitThree(view);
            } else {
                // An unknown model string dismisses the dialog and falls back to the base view, so
                // a notice whose model is not Temp1, Temp2 or Temp3 is never shown with content.
                dismiss();
                view = super.onCreateView(inflater, container, savedInstanceState);
            }
        } else view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    private void onInitOne(View view) {
        ImageView iv_poster = (ImageView) view.findViewById(R.id.ordinary_image);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.ordinary_cancel);
        iv_poster.setOnClickListener(listener);
        iv_cancel.setOnClickListener(listener);

        ImageUtils.display(mChecker.bgImg, iv_poster, ImageUtils.DISPLAY_OPTIONS_NEVERSHOW);

        // Buttons map by position: the first item goes to the poster image and the second to the
        // cancel image. A view with no item gets no tag and reports NOTHING when clicked.
        ArrayList<HomeCheck.HcItem> list = mChecker.getButtons();
        if (list != null) {
            if (list.size() > 0) {
                HomeCheck.HcItem item = list.get(0);
                iv_poster.setTag(item);
            }

            if (list.size() > 1) {
                HomeCheck.HcItem item = list.get(1);
                iv_cancel.setTag(item);
            }
        }
    }

    private void onInitTwo(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.ordinary_title);
        tv_title.setText(mChecker.title);

        TextView tv_one = (TextView) view.findViewById(R.id.ordinary_left);
        TextView tv_two = (TextView) view.findViewById(R.id.ordinary_right);
        tv_one.setOnClickListener(listener);
        tv_two.setOnClickListener(listener);
        ArrayList<HomeCheck.HcItem> list = mChecker.getButtons();
        // Text buttons follow the same position rule as the poster template: items past the second
        // are ignored, and a missing item leaves that button untagged with its text unset.
        if (list != null) {
            if (list.size() > 0) {
                HomeCheck.HcItem item = list.get(0);
                tv_one.setText(item.text);
                tv_one.setTag(item);
            }
            if (list.size() > 1) {
                HomeCheck.HcItem item = list.get(1);
                tv_two.setText(item.text);
                tv_two.setTag(item);
            }
        }

        TextView tv_text = (TextView) view.findViewById(R.id.ordinary_text);
        tv_text.setText(mChecker.content);
    }

    private void onInitThree(View view) {
        // In this layout the view with id ordinary_title is the first button and ordinary_tip is
        // the second, while the notice title goes into ordinary_menu.
        TextView tv_one = (TextView) view.findViewById(R.id.ordinary_title);
        TextView tv_two = (TextView) view.findViewById(R.id.ordinary_tip);
        TextView tv_three = (TextView) view.findViewById(R.id.ordinary_cancel);
        TextView tv_title = (TextView) view.findViewById(R.id.ordinary_menu);
        TextView tv_text = (TextView) view.findViewById(R.id.ordinary_text);

        tv_one.setOnClickListener(listener);
        tv_two.setOnClickListener(listener);
        tv_three.setOnClickListener(listener);
        ArrayList<HomeCheck.HcItem> list = mChecker.getButtons();

        if (list != null) {
            if (list.size() > 0) {
                HomeCheck.HcItem item = list.get(0);
                tv_one.setText(item.text);
                tv_one.setTag(item);
            }
            if (list.size() > 1) {
                HomeCheck.HcItem item = list.get(1);
                tv_two.setText(item.text);
                tv_two.setTag(item);
            }
            // A third item fills ordinary_cancel; a fourth or later item is ignored.
            if (list.size() > 2) {
                HomeCheck.HcItem item = list.get(2);
                tv_three.setText(item.text);
                tv_three.setTag(item);
            }
        }

        tv_title.setText(mChecker.title);
        tv_text.setText(mChecker.content);
    }


    public void setHomeChecker(HomeCheck checker) {
        this.mChecker = checker;
    }

    public void setHomePlusListener(HomePlusListener listener) {
        this.mHomePlusListener = listener;
        // The same object is also handed to the base class as its performer.
        super.setPerformer(mHomePlusListener);
    }


    // POSITIVE: button with an item performed; NOTHING: no item attached
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            // The tag is the HcItem set in onInitOne, onInitTwo or onInitThree, or null when the
            // button list was too short for that slot.
            HomeCheck.HcItem item = (HomeCheck.HcItem) view.getTag();
            if (item != null && mHomePlusListener != null) {
                // set must come before the perform call, because HomePlusListener.onPerform(int)
                // forwards whatever notice and item were stored last.
                mHomePlusListener.set(mChecker, item);
                // A download item calls onPerform on the listener directly instead of going
                // through displayWhich; every other item uses displayWhich(POSITIVE).
                if (item.event != null && HomeActivityPlus.ACTION_DOWNLOAD.equals(item.event.toLowerCase()))
                    mHomePlusListener.onPerform(PerformListener.POSITIVE);
                else displayWhich(PerformListener.POSITIVE);
            } else
                displayWhich(PerformListener.NOTHING);
        }
    };

    /**
     * Adapts the one-argument PerformListener callback to one that also receives the notice and
     * the clicked item, which are held here between set and onPerform.
     */
    public static abstract class HomePlusListener implements PerformListener {
        private HomeCheck mDataCheck;
        private HomeCheck.HcItem mDataItem;

        public void set(HomeCheck check, HomeCheck.HcItem data) {
            this.mDataCheck = check;
            this.mDataItem = data;
        }

        @Override
        public void onPerform(int which) {
            // If set was never called, both values are null here.
            onPerform(which, mDataCheck, mDataItem);
        }

        public abstract void onPerform(int which, HomeCheck source, HomeCheck.HcItem item);
    }
}
