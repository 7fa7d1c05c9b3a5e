/*
 * Callback ShakeDetector calls when a reading passes its threshold and interval.
 */
package com.obdera.frame.sensor.shake;

/**
 * 摇一摇回调：检测到摇动时调用。
 */
public interface ShakeListener {
	void onShake();
}
