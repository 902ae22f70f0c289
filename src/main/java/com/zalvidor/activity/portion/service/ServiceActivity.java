/*
 * Shows the service centre screen and turns taps on its seven entries into actions: four open
 * fixed help pages in WebActivity, one opens an online service page built for the current user,
 * one dials a hotline, and one opens the feedback page with extra parameters. Setup registers the
 * activity itself as the single click listener for all seven views, and each resume records a
 * trace named Service_Center.
 */
package com.zalvidor.activity.portion.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.ecapi.Server;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.SpeedDialUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serivece_centre);
        applyHomeAsUpIndicator();
        // The layout must be set first, since createService looks up its views by id.
        createService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first launch.
        LaunchTraceService.executeTrace(this, "Service_Center");
    }

    private void createService() {
        findViewById(R.id.service_help_order).setOnClickListener(this);
        findViewById(R.id.service_help_sale).setOnClickListener(this);
        findViewById(R.id.service_help_account).setOnClickListener(this);
        findViewById(R.id.service_help_pay).setOnClickListener(this);
        findViewById(R.id.service_online).setOnClickListener(this);
        findViewById(R.id.service_contact).setOnClickListener(this);
        findViewById(R.id.service_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is reported before dispatch, so taps on any registered view are traced even if
        // no branch matches.
        NBSEventTrace.onClickEvent(v);

        int id = v.getId();
        if (id == R.id.service_help_order) {
            displayWeb(Server.Page.QA_ORDER_SERVER);
        } else if (id == R.id.service_help_sale) {
            displayWeb(Server.Page.QA_SALED_SERVER);
        } else if (id == R.id.service_help_account) {
            displayWeb(Server.Page.QA_ACCOUNT_SERVER);
        } else if (id == R.id.service_help_pay) {
            displayWeb(Server.Page.QA_PAYMENT_SERVER);
        } else if (id == R.id.service_online) {
            // The user name and current time are appended as query parameters, so every tap yields
            // a distinct URL.
            String source = "http://csonline.service.example/index?username="
                    + UserUtils.getCurrentUserName(this) + "&t=" + System.currentTimeMillis();
            displayWeb(source);
        } else if (id == R.id.service_contact) {
            SpeedDialUtils.hotline(getApplicationContext(),
                    getString(R.string.service_feedback_hotline));
        } else if (id == R.id.service_feedback) {
            // Unlike displayWeb, this path also passes a Bundle under the PARAMS key, here naming
            // the application.
            Bundle params = new Bundle();
            params.putString("application", "KLGAndroid");
            Intent web = new Intent(getApplicationContext(), WebActivity.class);
            web.putExtra("com.zalvidor.EXTRA.URL", Server.Page.FEEDBACK_SERVER);
            web.putExtra("com.zalvidor.EXTRA.PARAMS", params);
            startActivity(web);
        }
    }

    private void displayWeb(String url) {
        Intent web = new Intent(getApplicationContext(), WebActivity.class);
        web.putExtra("com.zalvidor.EXTRA.URL", url);
        startActivity(web);
    }
}
