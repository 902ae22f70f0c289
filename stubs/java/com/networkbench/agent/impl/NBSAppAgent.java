// Stand-in for the Tingyun APM agent entry point: starts nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withCrashReportEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }
}
