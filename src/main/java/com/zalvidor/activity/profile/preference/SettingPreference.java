/*
 * Settings row holding a single leave button that reports ACTION_SETTING_LEAVE to the
 * ProfileListener. whether_exist controls whether that button is visible, and it starts as true.
 * presetExist changes the flag and rebinds only on a change.
 */
package com.zalvidor.activity.profile.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 个人中心  ===>  设置
 */
public class SettingPreference extends Preference implements View.OnClickListener {

    // 点击监听
    private ProfileListener listener;
    // 是否存在退出登录
    private boolean whether_exist = true;


    public SettingPreference(Context context) {
        super(context);
        createSetting();
    }

    public SettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSetting();
    }

    public SettingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSetting();
    }

    private void createSetting() {
        setSelectable(false);
        setPersistent(false);
        setLayoutResource(R.layout.content_preference_setting);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if(whether_exist) {
            view.findViewById(R.id.ordinary_summit).setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the button's space, so the row keeps its layout when the button is
            // hidden.
            view.findViewById(R.id.ordinary_summit).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        contentView.findViewById(R.id.ordinary_summit).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // The id check means only the leave button triggers the action, and nothing is sent while
        // no listener is set.
        if(listener != null && view.getId() == R.id.ordinary_summit) {
            listener.onAction(ProfileListener.ACTION_SETTING_LEAVE);
        }
    }

    /**
     * 设置监听
     * @param l
     */
    public void presetListener(ProfileListener l) {
        listener = l;
    }

    /**
     * 是否存在退出按键
     * @param whether
     */
    public void presetExist(boolean whether) {
        if(whether != whether_exist) {
            whether_exist = whether;
            notifyChanged();
        }
    }
}
