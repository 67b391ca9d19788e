/*
 * Reads a string from the application's manifest meta-data by key. Returns null when the context
 * or key is null, the package isn't found, there is no meta-data or the key is absent.
 */
package com.ellaza.bzb.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BZPushUtil {

	/**
	 * 读取AndroidManifest.xml中application的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString also returns null when the key holds a value that isn't a
				// string, such as a plain number.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
