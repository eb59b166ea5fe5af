/*
 * Detects a shake from the accelerometer. After registerListener, any reading whose x, y or z
 * value exceeds 15 in absolute value calls the listener, once per such reading, until
 * unregisterListener. One instance is kept for the process, holding the SensorManager from the
 * application context.
 */
package com.fennerix.proxy.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时通知监听者
 */
public class ShakeUtils implements SensorEventListener {

	/**
	 * In m/s²; gravity alone gives about 9.8 on one axis, so a phone lying still stays below the
	 * threshold.
	 */
	private static final float SHAKE_THRESHOLD = 15f;
	private static ShakeUtils instance;
	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;

	private ShakeUtils(Activity activity) {
		mSensorManager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * The activity is used only on the first call; activities passed later are ignored.
	 */
	public static ShakeUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShakeUtils(activity);
		}
		return instance;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	public void registerListener() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisterListener() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (mOnShakeListener != null && (Math.abs(values[0]) > SHAKE_THRESHOLD
				|| Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD)) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
