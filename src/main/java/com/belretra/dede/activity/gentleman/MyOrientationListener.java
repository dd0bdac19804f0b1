/*
 * Wraps the orientation sensor: start registers this object for updates at UI rate, stop
 * unregisters it, and each reading's first value is passed to the callback given to
 * setOnOrientationListener. Set the callback before calling start, as each reading is handed to it
 * directly.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器: 回调手机朝向 (正北起顺时针, 0-360 度)
 */
public class MyOrientationListener implements SensorEventListener {
	private SensorManager sensorManager;
	private OnOrientationListener onOrientationListener;

	public MyOrientationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void start() {
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		// Unregisters this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees, the heading the callback
		// receives.
		onOrientationListener.onOrientationChanged(event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
