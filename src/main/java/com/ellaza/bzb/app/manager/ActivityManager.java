/*
 * Keeps a process-wide stack of activities registered through the lazily created singleton, and
 * finds the latest registered activity that is still running. In the shown code, entries leave the
 * stack only when currentActivity passes over them while they are finishing.
 */
package com.ellaza.bzb.app.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开的Activity
 */
public class ActivityManager {

	private static ActivityManager instance;
	private static Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 最后打开且还未关闭的Activity
	 */
	public Activity currentActivity() {
		// Scans from the newest entry down and removes finishing entries on the way; returns null
		// when the stack is empty or every entry is finishing.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.isFinishing()) {
				activityStack.remove(i);
			} else {
				return activity;
			}
		}
		return null;
	}
}
