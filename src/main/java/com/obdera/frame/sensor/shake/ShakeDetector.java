/*
 * Turns accelerometer readings into shake callbacks: start registers for the default accelerometer
 * at UI rate, each reading's magnitude minus standard gravity is compared with SHAKE_THRESHOLD,
 * and stop unregisters. lastShakeTime allows at most one onShake per INTERVAL_MS.
 */
package com.obdera.frame.sensor.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度传感器的读数（去掉重力）超过阈值即算一次摇动，回调 host；
 * 两次回调至少间隔 INTERVAL_MS。start/stop 注册和注销传感器监听。
 */
public class ShakeDetector implements SensorEventListener {
	/** 去掉重力后的加速度阈值（m/s²） */
	private static final float SHAKE_THRESHOLD = 12f;
	private static final long INTERVAL_MS = 2000;

	private final SensorManager sensorManager;
	private final ShakeListener host;
	private long lastShakeTime = 0;

	public ShakeDetector(Context context, ShakeListener host) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.host = host;
	}

	public void start() {
		// With no accelerometer or no sensor service, start does nothing and no shake is ever
		// reported.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: a reading of (3, 4, 22) has magnitude about 22.6; minus about 9.81 gives about
		// 12.8, above 12, so it counts. A phone at rest gives about 0.
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// Both checks are strict: a second strong reading exactly 2000 ms after the last shake is
		// still ignored.
		if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > INTERVAL_MS) {
			lastShakeTime = now;
			host.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
