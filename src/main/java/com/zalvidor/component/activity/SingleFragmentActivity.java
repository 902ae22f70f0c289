/*
 * An activity whose whole content is one fragment, made by createFragment the first time and found
 * again through getFragment afterwards.
 */
package com.zalvidor.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * An activity showing one fragment, made by {@link #createFragment()}, as its whole content.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    private static final int CONTAINER_ID = android.R.id.content;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment, so creating another would
        // stack a duplicate.
        if (fm.findFragmentById(CONTAINER_ID) == null) {
            Fragment fragment = createFragment();
            // A null fragment leaves the activity empty.
            if (fragment != null) {
                fm.beginTransaction().add(CONTAINER_ID, fragment).commit();
            }
        }
    }

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }
}
