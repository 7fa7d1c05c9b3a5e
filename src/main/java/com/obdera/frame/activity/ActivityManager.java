/*
 * Tracks the app's open activities in one static stack so any screen can count, find or finish the
 * others. The top is the last pushed activity, and each finishing method calls finish() and then
 * removes that activity from the stack, which is what lets the loops below move on to the next
 * one. The stack is created by the first push, and the read methods treat a still-null stack as
 * empty.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityManager {
	protected final String tag = "ActivityManager";
	private static Stack<Activity> activityStack;
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/** 获得当前栈中Activity的个数 */
	public int getActivityCount() {
		if (activityStack != null && !activityStack.empty()) {
			return activityStack.size();
		} else {
			return 0;
		}
	}

	/** 结束Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			Logger.info(tag, "销毁Activity:%s", activity.getClass().getName());
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/** 返回Activity栈顶的Activity */
	public Activity getTopActivity() {
		if (activityStack != null && !activityStack.empty()) {
			return activityStack.lastElement();
		} else {
			return null;
		}
	}

	/** 向Activity栈中添加Activity */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
		Logger.info(tag, "添加Activity:%s", activity.getClass().getName());
	}

	/** 从Activity栈中移除Activity（不结束它） */
	public void removeActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/** 关闭class之前的所有Activity */
	public void finishActivitiesUntil(Class activityClass) {
		Activity curActivity = null;
		// Example: with stack A, B, C and activityClass B, C is finished, then B matches and the
		// loop stops. If nothing matches, the whole stack is finished. Class equality is exact, so
		// subclasses do not match.
		while ((curActivity = getTopActivity()) != null) {
			if (curActivity.getClass().equals(activityClass)) {
				return;
			}
			finishActivity(curActivity);
		}
	}

	/** 关闭不在包名packageName下的所有Activity */
	public void finishActivitiesOutsidePackage(String packageName) {
		// 遍历副本，避免移除时并发修改
		for (Activity curActivity : new ArrayList<Activity>(activityStack)) {
			if (curActivity != null) {
				// This is a substring test, so any package name that contains packageName counts
				// as inside it.
				if (!curActivity.getComponentName().getPackageName().contains(packageName)) {
					finishActivity(curActivity);
				}
			}
		}
	}

	/** 关闭所有Activity */
	public void finishAllActivities() {
		Activity topActivity = null;
		while ((topActivity = getTopActivity()) != null) {
			finishActivity(topActivity);
		}
	}
}
