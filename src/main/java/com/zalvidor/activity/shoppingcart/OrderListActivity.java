/*
 * Order list screen that adds no behavior beyond BaseActivity.
 */
package com.zalvidor.activity.shoppingcart;

import com.zalvidor.activity.BaseActivity;

public class OrderListActivity extends BaseActivity{
}
