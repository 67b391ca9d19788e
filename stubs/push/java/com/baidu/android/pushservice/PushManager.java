/*
 * Stand-in for the push SDK's PushManager (the real SDK and its push server are outside code that
 * can't be had here). startWork binds at once on this device: it makes a channel id from the api
 * key and the package and hands it to the app's PushMessageReceiver as a bind broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 30601);
		} else {
			String seed = apiKey + "/" + context.getPackageName();
			intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
			intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, context.getPackageName());
			intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID,
					Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE));
			intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		}
		context.sendBroadcast(intent);
	}
}
