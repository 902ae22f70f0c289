/*
 * Declares an activity that takes all its behavior from BaseActivity and adds nothing of its own.
 */
package com.zalvidor.activity.more;

import com.zalvidor.activity.BaseActivity;

public class TopListActivity extends BaseActivity {
}
