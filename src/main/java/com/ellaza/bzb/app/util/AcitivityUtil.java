/*
 * Tells whether the activity at the top of the foreground task has the given fully qualified class
 * name.
 */
package com.ellaza.bzb.app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AcitivityUtil {

	/**
	 * 判断某个Activity是否在栈顶
	 * @param className 完整类名
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivy(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the first task; on newer Android versions getRunningTasks is limited to
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && className.equals(top.getClassName());
	}
}
