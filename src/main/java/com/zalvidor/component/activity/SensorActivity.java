/*
 * Routes this activity's create, resume and pause steps into a SensorManager. Vibrate events from
 * the manager and from the OnSensorListener interface both end in onSensorVibrate, which
 * subclasses override. setSensorNeeded passes the on/off choice to the manager.
 */
package com.zalvidor.component.activity;

import android.os.Bundle;

import com.zalvidor.component.util.SensorManager;
import com.zalvidor.util.SensorUtils;

public class SensorActivity extends BaseActivity implements SensorUtils.OnSensorListener {
    SensorManager manager = new SensorManager() {
        @Override
        public void onVibrate() {
            SensorActivity.this.onSensorVibrate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.onPause(this);
    }

    @Override
    public void onVibrate() {
        onSensorVibrate();
    }

    /**
     * Empty by default; both vibrate paths call this hook.
     */
    protected void onSensorVibrate() {

    }

    protected void setSensorNeeded(boolean needSensor) {
        manager.setSensorNeeded(this, needSensor);
    }
}
