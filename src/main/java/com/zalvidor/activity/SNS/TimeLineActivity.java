/*
 * Hosts the recommended blog timeline as a web screen: the WebActivity base shows the
 * TimeLineFragment created here, and each resume records the SNS_BlogList_Recommend trace.
 */
package com.zalvidor.activity.SNS;

import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.service.LaunchTraceService;

public class TimeLineActivity extends WebActivity {

    private static final String TAG = TimeLineActivity.class.getSimpleName();

    @Override
    protected WebViewFragment onCreateFragment() {
        return new TimeLineFragment();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LaunchTraceService.executeTrace(this, "SNS_BlogList_Recommend");
    }

}
