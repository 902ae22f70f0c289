/*
 * Preference row with a check box and a divider line; its checked state lives in mIsChecked rather
 * than in stored preferences. onCreateView attaches this object to the box each time a view is
 * created, and onBindView then pushes the divider flag and mIsChecked into that view. User taps
 * reach onCheckedChanged, which tells the CheckListener and then updates the field. setChecked
 * instead changes the field and asks for a rebind, which does not call the listener.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvidor.activity.R;

public class CheckPreference extends Preference implements CompoundButton.OnCheckedChangeListener{

    private boolean mIsChecked;//是否选中

    private boolean divider_show = true;

    private CheckListener listener;

    public CheckPreference(Context context) {
        super(context);
        mIsChecked = false;
        createEconomy();
    }

    public CheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsChecked = false;
        createEconomy();
    }

    /**
     * Shared setup for both constructors: the row as a whole cannot be selected, nothing is
     * written to shared preferences, and the check-box layout is used.
     */
    private void createEconomy() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_check_divider);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        CheckBox box = (CheckBox) contentView.findViewById(R.id.ordinary_check);
        box.setOnCheckedChangeListener(this);
        return contentView;
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);
        if(divider_show) {
            view.findViewById(R.id.ordinary_line).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.ordinary_line).setVisibility(View.INVISIBLE);
        }

        CheckBox box = (CheckBox) view.findViewById(R.id.ordinary_check);
        // Setting the box here fires onCheckedChanged, but mIsChecked already equals the value, so
        // a rebind never reaches the listener.
        box.setChecked(mIsChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This guard filters out the callbacks caused by onBindView restoring the stored state, so
        // only a real change reaches the listener.
        if (mIsChecked != isChecked) {
            if (listener!=null){
                listener.onChecked(isChecked);
            }
            // The field is updated after the listener runs, so isChecked() called inside onChecked
            // still returns the old value.
            mIsChecked=isChecked;
        }
    }

    public interface CheckListener{
        void onChecked(boolean checked);
    }

    /**
     * 是否要展示分割线
     * @param show
     */
    public void showDivider(boolean show) {
        divider_show = show;
        notifyChanged();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Only a real change triggers notifyChanged and a rebind; the listener is not told, because
     * onCheckedChanged then sees equal values.
     */
    public void setChecked(boolean whether) {
        if (mIsChecked != whether) {
            mIsChecked = whether;
            notifyChanged();
        }
    }
   public void setCheckListener(CheckListener l){
       this.listener=l;
   }


}
