/*
 * Ties a SensorUtils listener to the host's lifecycle. onCreate builds the SensorUtils, onResume
 * registers this listener when sensing is wanted, and onPause always unregisters it.
 * setSensorNeeded registers or unregisters at once when the flag changes.
 */
package com.zalvidor.component.util;

import android.content.Context;

import com.zalvidor.util.SensorUtils;

public abstract class SensorManager implements SensorUtils.OnSensorListener {

    private boolean isSensorNeeded = false;
    private SensorUtils manager;

    /**
     * One of the onCreate overloads must run first, because every other method uses the
     * SensorUtils it creates.
     */
    public void onCreate(){
        manager=SensorUtils.newInstance();
    }

    public void onCreate(boolean isNeeded){
        manager=SensorUtils.newInstance();
        this.isSensorNeeded=isNeeded;
    }

    public void onResume(Context context){
        if(isSensorNeeded){
            manager.registSensor(context, this);
        }
    }

    public void onPause(Context context){
        manager.unregistSensor(context);
    }

    public void setSensorNeeded(Context context, boolean isOpen){
        if(isSensorNeeded!=isOpen){
            isSensorNeeded=isOpen;
            if(isSensorNeeded){
                manager.registSensor(context,this);
            }else{
                manager.unregistSensor(context);
            }

        }
    }

}
