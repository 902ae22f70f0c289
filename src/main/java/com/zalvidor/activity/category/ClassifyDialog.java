/*
 * Shows and hides a grid overlay of categories inside the activity's layout, highlighting one cell
 * and reporting taps to a ClassifyPicker. The order of calls matters: instance stores the list and
 * works out which index to preselect, and setPerformerHelper must come before onCreateView because
 * the adapter takes the picker then. onSwitch and onDismiss work only after onCreateView has found
 * the views. Hiding runs an animation, and the overlay becomes GONE when it ends.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.FixedGridView;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ClassifyDialog {

    private List<CateclassItem.ItemClass> mArrays;
    private Animation mShow, mDismiss;
    private ClassifyPicker mPicker;
    private FixedGridView mGrid;
    private View mView;
    /**
     * Starts true, so onDismiss does nothing until onSwitch has shown the overlay once.
     */
    private boolean mIsDismissed = true;
    /**
     * Grid position highlighted first; it stays 0 when the title matches no item.
     */
    private int mCurrentIndex = 0;

    public static ClassifyDialog instance(List<CateclassItem.ItemClass> list, String title) {
        ClassifyDialog dialog = new ClassifyDialog();
        // With an empty list or title nothing is stored: mArrays stays null and the index stays 0.
        if (!ListUtils.isEmpty(list) && !TextUtils.isEmpty(title)) {
            dialog.setPickData(list, title);
        }
        return dialog;
    }

    public void onDismiss() {
        if (!mIsDismissed) {
            mIsDismissed = true;
            // The view is set GONE only when the dismiss animation ends, so a second call during
            // the animation is stopped by mIsDismissed instead.
            if (mView.getVisibility() == View.VISIBLE) {
                mGrid.startAnimation(mDismiss);
            }
        }
    }

    /**
     * Returns true when this call showed the overlay, and false when it started hiding it.
     */
    public boolean onSwitch() {
        boolean dismissed = false;
        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
            mGrid.startAnimation(mShow);
            mIsDismissed = false;
            dismissed = true;
        } else {
            onDismiss();
        }
        return dismissed;
    }

    public void onCreateView(ClassifyActivity context) {
        mView = context.findViewById(R.id.ordinary_date);
        mGrid = (FixedGridView) mView.findViewById(R.id.ordinary_input);
        View empty = mView.findViewById(R.id.category_empty);
        // Touching outside the grid dismisses the overlay and consumes the touch, so it does not
        // reach the views below.
        empty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                onDismiss();
                return true;
            }
        });

        mShow = AnimationUtils.loadAnimation(context, R.anim.dialog_category_show);
        mDismiss = AnimationUtils.loadAnimation(context, R.anim.dialog_category_dimiss);
        mDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the slide-out, so the animation stays visible while it runs.
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The adapter receives mPicker and mCurrentIndex now; values set after this call do not
        // reach it.
        PickerAdapter adapter = new PickerAdapter(context, mPicker);
        adapter.setCurrentIndex(mCurrentIndex);
        adapter.swapList(mArrays);
        mGrid.setAdapter(adapter);
    }

    //初始化数据
    private void setPickData(List<CateclassItem.ItemClass> list, String title) {
        mArrays = list;
        // Example: for names A, B, C and title B the index becomes 1; the first match wins.
        for (int index = 0; index < list.size(); index++) {
            if (title.equals(list.get(index).GcName)) {
                mCurrentIndex = index;
                break;
            }
        }
    }

    public void setPerformerHelper(ClassifyPicker picker) {
        mPicker = picker;
    }

    private static class PickerAdapter extends FastArrayAdapter<CateclassItem.ItemClass> {

        private int mIndex;
        private ClassifyPicker mListener;
        /**
         * The cell is marked before the listener is told, so the highlight moves even if the
         * listener does nothing.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                PickerHolder holder = (PickerHolder) v.getTag();
                onPick(holder);
                if (mListener != null && holder != null) {
                    mListener.onPick(holder.data);
                }
            }
        };
        /**
         * Holder currently shown as picked; it stays null until the first highlight.
         */
        private PickerHolder mPicked = null;

        public PickerAdapter(Context context, ClassifyPicker picker) {
            super(context);
            mListener = picker;
        }

        public void setCurrentIndex(int index) {
            mIndex = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell gets the shared click listener and a holder tag once; a recycled cell
            // keeps both and only its title and data are rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_classify_pick, parent, false);
                convertView.setOnClickListener(mClick);
                convertView.setTag(new PickerHolder(convertView));
            }
            PickerHolder holder = (PickerHolder) convertView.getTag();
            holder.title.setText(getItem(position).GcName);
            holder.data = getItem(position);
            // The preset index applies only while nothing is picked, so after a cell has been
            // tapped, rebinding does not move the highlight back.
            if (mPicked == null && position == mIndex) {
                onPick(holder);
            }
            return convertView;
        }

        /**
         * The picked cell shows its image and disables its title, and the previous cell is
         * reverted. A null holder reverts the previous cell's look but leaves mPicked pointing at
         * it.
         */
        private void onPick(PickerHolder v) {
            if (mPicked != null) {
                mPicked.image.setVisibility(View.INVISIBLE);
                mPicked.title.setEnabled(true);
            }
            if (v != null) {
                mPicked = v;
                mPicked.image.setVisibility(View.VISIBLE);
                mPicked.title.setEnabled(false);
            }
        }
    }

    private static class PickerHolder {
        public TextView title;
        public ImageView image;
        public CateclassItem.ItemClass data;

        public PickerHolder(View view) {
            title = (TextView) view.findViewById(R.id.ordinary_text);
            image = (ImageView) view.findViewById(R.id.ordinary_image);
        }
    }

    public static interface ClassifyPicker {
        public void onPick(CateclassItem.ItemClass data);
    }
}
