/*
 * Sort panel whose public fields hold the current order column, direction and exist flag, which
 * ClassifyActivity returns through ClassifyHelper. onCreateView wires the panel: each of four
 * options writes a fixed column and direction, the checkbox writes the flag, and both then post a
 * ClassesEvent on the bus. Showing and hiding run animations, and the view becomes GONE when the
 * hide animation ends.
 */
package com.zalvidor.activity.category;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.bus.BusProvider;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ClassifyDialogMenu {

    /**
     * Changed in place by the option and checkbox handlers and read directly by ClassifyActivity.
     */
    public String mOrderBy;
    public String mOrder;
    public boolean mNeedExist;

    private View mView, mChoose;
    private Animation mShow, mDismiss;
    /**
     * Starts false, unlike ClassifyDialog. The onChoose call in onCreateView flips it to true, and
     * if the panel is visible at that point the hide animation runs.
     */
    private boolean mIsDismissed = false;

    public static ClassifyDialogMenu instance(String order, String orderBy, boolean exist) {
        ClassifyDialogMenu menu = new ClassifyDialogMenu();
        menu.mOrder = order;
        menu.mOrderBy = orderBy;
        menu.mNeedExist = exist;
        return menu;
    }

    public void onCreateView(ClassifyActivity context) {
        mView = context.findViewById(R.id.category_sort);
        // A tap on the panel background closes it without changing the sort.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onDismiss();
            }
        });

        mShow = AnimationUtils.loadAnimation(context, R.anim.dialog_category_show);
        mDismiss = AnimationUtils.loadAnimation(context, R.anim.dialog_sort_dimiss);
        mDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        CheckBox box = (CheckBox) mView.findViewById(R.id.ordinary_check);
        box.setChecked(mNeedExist);
        // The flag is stored before the event is posted, so handlers that read getExist see the
        // new value.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mNeedExist = isChecked;
                onDismiss();
                BusProvider.getInstance().post(new ClassesEvent());
            }
        });

        View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                int viewID = v.getId();
                // Fixed mapping: ordinary_name is Pop DESC, ordinary_pass SaleCount DESC,
                // ordinary_same Price DESC, ordinary_phone Price ASC. An unknown id leaves the
                // fields unchanged but still marks the view and posts.
                if (viewID == R.id.ordinary_name) {
                    mOrderBy = "Pop";
                    mOrder = "DESC";
                } else if (viewID == R.id.ordinary_pass) {
                    mOrderBy = "SaleCount";
                    mOrder = "DESC";
                } else if (viewID == R.id.ordinary_same) {
                    mOrderBy = "Price";
                    mOrder = "DESC";
                } else if (viewID == R.id.ordinary_phone) {
                    mOrderBy = "Price";
                    mOrder = "ASC";
                }
                onChoose(v);
                BusProvider.getInstance().post(new ClassesEvent());
            }
        };

        TextView first = (TextView) mView.findViewById(R.id.ordinary_name);
        first.setOnClickListener(mClick);
        // The first option is highlighted whatever values were given to instance; the activity's
        // defaults, Pop and DESC, match this option.
        onChoose(first);
        mView.findViewById(R.id.ordinary_pass).setOnClickListener(mClick);
        mView.findViewById(R.id.ordinary_same).setOnClickListener(mClick);
        mView.findViewById(R.id.ordinary_phone).setOnClickListener(mClick);
    }

    public void onDismiss() {
        if (!mIsDismissed) {
            mIsDismissed = true;
            if (mView.getVisibility() == View.VISIBLE) {
                mView.startAnimation(mDismiss);
            }
        }
    }

    /**
     * Returns true when this call showed the panel, and false when it started hiding it; the
     * activity uses true to close the category dialog.
     */
    public boolean onSwitch() {
        boolean dismissed = false;
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
            mView.startAnimation(mShow);
            mIsDismissed = false;
            dismissed = true;
        } else {
            onDismiss();
        }
        return dismissed;
    }

    /**
     * Only one option is selected at a time, and choosing one also closes the panel.
     */
    private void onChoose(View view) {
        if (mChoose != null) {
            mChoose.setSelected(false);
        }
        mChoose = view;
        mChoose.setSelected(true);
        onDismiss();
    }
}
