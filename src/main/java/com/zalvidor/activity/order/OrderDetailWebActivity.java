/*
 * Order-detail screen that adds nothing to the WebActivity behavior it inherits.
 */
package com.zalvidor.activity.order;

import com.zalvidor.activity.WebActivity;

public class OrderDetailWebActivity extends WebActivity {
}
