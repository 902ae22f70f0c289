/*
 * Hosts one settings-related fragment chosen by the launching Intent's action extra: the settings
 * index, account info, common settings, or a pick list, each with its own title. createFragment,
 * overridden from SingleFragmentActivity, makes that choice, while onCreate adds the up indicator.
 * The pick action reads its title, data and current value from extras, and any unknown action
 * falls back to a plain BaseFragment with no title set.
 */
package com.zalvidor.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.activity.R;
import com.zalvidor.activity.profile.setting.SetcommonFragment;
import com.zalvidor.activity.profile.setting.SetindexFragment;
import com.zalvidor.activity.profile.setting.SetinfoFragment;
import com.zalvidor.activity.profile.setting.SetpickFragment;
import com.zalvidor.component.activity.SingleFragmentActivity;
import com.zalvidor.component.fragment.BaseFragment;

/**
 * 个人中心-选项Activity
 */
public class ProfileActivity extends SingleFragmentActivity {

    /**
     * These extras are read in createFragment; EXTRA_DATA is a boolean for the settings action but
     * a string for the pick action.
     */
    public static final String EXTRA_ACTION = "com.zalvidor.EXTRA.Action";
    public static final String EXTRA_RESULT = "com.zalvidor.EXTRA.Result";
    public static final String EXTRA_DATA = "com.zalvidor.EXTRA.Data";
    public static final String EXTRA_TITLE = "com.zalvidor.EXTRA.Title";
    public static final String EXTRA_NOW = "com.zalvidor.EXTRA.Now";

    public static final int ACTION_SETTING = 0x101;
    public static final int ACTION_INFO = 0x111;
    public static final int ACTION_UTIL = 0x114;
    public static final int ACTION_PICK = 0x1101;

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
    }

    @Override
    protected Fragment createFragment() {
        // With no action extra, the settings screen opens.
        int action = getIntent().getIntExtra(EXTRA_ACTION, ACTION_SETTING);

        if (action == ACTION_SETTING) {
            setTitle(R.string.account_set);
            // A missing flag means false, so SetindexFragment receives false.
            boolean isLogin = getIntent().getBooleanExtra(EXTRA_DATA, false);
            mFragment = SetindexFragment.newInstance(isLogin);

        } else if (action == ACTION_INFO) {
            setTitle(R.string.account_info);
            mFragment = new SetinfoFragment();

        } else if (action == ACTION_UTIL) {
            setTitle(R.string.account_common);
            mFragment = new SetcommonFragment();

        } else if (action == ACTION_PICK) {
            // createPick assigns mFragment itself, which is why this branch has no assignment
            // here.
            createPick();

        } else {
            mFragment = new BaseFragment();
        }
        return mFragment;
    }

    /**
     * 创建Pick板块
     */
    private void createPick() {
        Intent intent = getIntent();
        // A missing title extra gives null here.
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        mFragment = SetpickFragment.newInstance(intent.getStringExtra(EXTRA_DATA), intent.getStringExtra(EXTRA_NOW));
    }

}
