/*
 * Detects shakes from the accelerometer and reports each one to a single callback. registSensor
 * attaches the internal listener to the default accelerometer and stores the callback. The
 * listener takes a reading at most every 100 ms, turns the change since the last reading into a
 * speed figure, and calls onVibrate when that figure exceeds 1500. After a shake it ignores
 * readings for 500 ms. unregistSensor detaches the listener and clears the callback, and instances
 * come from newInstance.
 */
package com.zalvidor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测
 */
public class SensorUtils {

	
	private OnSensorListener listener;
	
	/** 重力传感器监视器 */
	private SensorEventListener sensor_event = new SensorEventListener() {
		
		// Stays zero until the first reading passes the time gate; that reading only records its
		// time.
		private long mLastUpdateTime;
		private float mLastX;
		private float mLastY;
		private float mLastZ;
		
		/* 上一次的震动时间 */
		private long millis = 0;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			final long curr_update = System.currentTimeMillis();
			long diffTime = curr_update - mLastUpdateTime;
			
			/* 两次判断的时间间距大于 100ms，并且和上一次摇晃的间距大于 500ms */
			if (curr_update - millis > 500 && diffTime > 100) {
				// No comparison is made on the first accepted reading because there is no earlier
				// timestamp to divide by.
				if (mLastUpdateTime != 0L) {
					final float[] values = event.values;
					final float diffX = values[0] - mLastX;
					final float diffY = values[1] - mLastY;
					final float diffZ = values[2] - mLastZ;
					mLastX = values[0];
					mLastY = values[1];
					mLastZ = values[2];
					
					ensureSensor(diffTime, diffX, diffY, diffZ);
				}
				mLastUpdateTime = curr_update;
			}
		} // onSensorChanged

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		} // onAccuracyChanged

		private void ensureSensor(final long diffTime, final float diffX, final float diffY, final float diffZ) {

			// Example: diffTime 100 ms and a change of 20 on one axis gives 20 / 100 * 10000 =
			// 2000, which is above 1500, so a shake fires.
			double speed = Math.sqrt(diffX * diffX
					+ diffY * diffY
					+ diffZ * diffZ)
					/ diffTime * 10000;
			
			if (speed > 1500) {
				// Sets the time that the 500 ms gate in onSensorChanged measures from, so one
				// shake is not reported twice.
				millis = System.currentTimeMillis();
				
				if (listener != null) {
					listener.onVibrate();
				} // if (listener != null)
			} // if (speed > 1500)
		} // ensureSensor
	}; // SensorEventListener
	
	
	private SensorUtils() {}
	
	/**
	 * 注册传感器
	 */
	public void registSensor(Context context, OnSensorListener l) {
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.registerListener(sensor_event,
					sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), // 获取传感器
					5
			);
			// The callback is stored only when the sensor service exists.
			setSensorListener(l);
		}
	} // registSensor
	
	public void setSensorListener(OnSensorListener l) {
		listener = l;
	}
	
	/**
	 * 注销传感器
	 */
	public void unregistSensor(Context context) {
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener(sensor_event);
		}
		
		// Clearing the callback stops onVibrate even if an event is still delivered.
		setSensorListener(null);
	} // unregistSensor
	
	public static SensorUtils newInstance() {
		return new SensorUtils();
	}
	
	public static interface OnSensorListener {
		public void onVibrate();
	}
}
