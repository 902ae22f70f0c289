/*
 * After the base onCreate has set up the action bar, passes this activity to ThirdLoginUtils.init.
 */
package com.zalvidor.component.activity;

import android.os.Bundle;

import com.zalvidor.component.sharesdk.ThirdLoginUtils;

public class SocietyActivity extends BaseActivity {
    private static final String TAG = "SocietyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdLoginUtils.init(this);
    }
}
