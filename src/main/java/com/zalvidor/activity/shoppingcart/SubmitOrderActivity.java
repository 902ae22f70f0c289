/*
 * Empty activity that takes every behavior from BaseActivity.
 */
package com.zalvidor.activity.shoppingcart;

import com.zalvidor.activity.BaseActivity;

public class SubmitOrderActivity extends BaseActivity {
}
