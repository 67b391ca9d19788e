/*
 * Receives push events from the Baidu push service and turns them into navigation, notices and
 * forced sign-out. onBind keeps the channel id in the static TOKEN, while onMessage,
 * onNotificationArrived and onNotificationClicked each parse a JSON payload whose integer "type"
 * picks the action. Type 9 shows an ExitDialog whose button ends the session, types 2 and 4 open a
 * web page or an order detail over the main screen, and logout is static so other code can end a
 * session the same way. The mExitDialog field is shared, so only the dialog built most recently is
 * the one the click handlers dismiss.
 */
package com.ellaza.bzb.app.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.ExitDialog;
import com.ellaza.bzb.app.manager.ActivityManager;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
import com.ellaza.bzb.app.util.TextUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BZPush extends PushMessageReceiver{

	/**
	 * Channel id from the last successful bind; it stays null until onBind has run.
	 */
	public static String TOKEN;

	private ExitDialog mExitDialog;

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		TOKEN = channelId;
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		try {
			// A parse failure is only printed, so updateNotice below still receives the raw
			// message.
			doMessageExit(context, message, customContentString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApp.instance.updateNotice(message);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		try {
			doRes(customContentString,context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationArrived(final Context mContext, String title,
			String description, String customContentString) {
		mExitDialog = new ExitDialog(mContext);
		// The system-alert window type lets the dialog appear even though the receiver's context
		// is not an activity.
		mExitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		try {
			doExit(mContext, customContentString,description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	
	}

	/**
	 * Routes a tapped notification by "type": type 9 does nothing, type 4 with no stored u opens
	 * login, and any other case opens the main activity first so a detail screen stacks above it.
	 */
	private void doRes(String customContentString,Context mContext) throws JSONException{
		JSONObject customJson = new JSONObject(customContentString);
		int type = customJson.getInt("type");
		if(type != 9){
			if(type == 4 && TextUtil.isEmpty(MyApp.u)){
				Intent intent = AppIntent.getLoginActivity(mContext);
				// NEW_TASK is needed because the receiver's context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}else{
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				switch (type) {
				case 2:
					String url = customJson.getString("url");
					intent = AppIntent.getInnerWebActivity(mContext);
					intent.putExtra("KEY_URL", url);
					break;
				case 4: //订单详情
					String orderId = customJson.getString("id");
					int module = customJson.getInt("module");
					// A module above 2 selects the other detail activity; for example, module 3
					// opens getIOrderDetailActivity and module 1 opens getOrderDetailActivity.
					if(module > 2){
						intent = AppIntent.getIOrderDetailActivity(mContext);
					}else{
						intent = AppIntent.getOrderDetailActivity(mContext);
					}
					intent.putExtra("OID_KEY", orderId);
					break;
				default:
					break;
				}
				// In the default case intent still targets MainActivity, and this check stops it
				// from being started a second time.
				if(!intent.getComponent().getClassName().equals(MainActivity.class.getName())){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Runs when a notification arrives; an empty payload returns early, and only type 9 shows the
	 * dialog prepared in onNotificationArrived, using the notification description as its text.
	 */
	private void doExit(final Context mContext,String customContentString, String desc)
			throws JSONException {
		if(TextUtil.isEmpty(customContentString))
			return;
		JSONObject customJson = new JSONObject(customContentString);
		int type = customJson.getInt("type");
		if (type == 9) {
			mExitDialog.show();
			mExitDialog.setMessageTxt(desc);
			mExitDialog
					.setBtnClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mExitDialog.dismiss();
							logout(mContext);
						}
					});
		}
	}
	
	/**
	 * Sends the stored LOGINNAME and PASSWORD to the server's logout call. Local state is cleared
	 * only in the callback, on success and on failure alike, so the user stays signed in locally
	 * until the server replies.
	 */
	public static void logout(final Context mContext){
		String loginName = SharedPreferencesUtil.read(mContext, "LOGINNAME");
		String password = SharedPreferencesUtil.read(mContext, "PASSWORD");
		AsyncHttpClientUtil.getInstance(mContext).logout(loginName,password, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				SharedPreferencesUtil.clearUser(mContext);
				MyApp.uid=null;
				MyApp.u=null;
				
				Intent i = AppIntent.getLoginActivity(mContext);
				// CLEAR_TASK together with NEW_TASK replaces the whole back stack, so back cannot
				// return to a signed-in screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
			@Override
			public void onFail(int statusCode, String content) {
				super.onFail(statusCode, content);
				SharedPreferencesUtil.clearUser(mContext);
				MyApp.uid=null;
				MyApp.u=null;
				
				Intent i = AppIntent.getLoginActivity(mContext);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
	}
	
	/**
	 * Handles a pass-through message whose JSON holds a "custom_content" object with "type" and a
	 * top-level "description". For type 9 the dialog is attached to the current activity, and its
	 * button clears the user locally and opens the main activity without calling logout.
	 */
	private void doMessageExit(final Context mContext,String message,String customContentString)throws JSONException{
		if(TextUtil.isEmpty(message))
			return;
		JSONObject obj = new JSONObject(message);
		JSONObject customJson = obj.getJSONObject("custom_content");
		int type = customJson.getInt("type");
		String noticeStr = obj.getString("description");
		if(type == 9){
			mExitDialog =new ExitDialog(ActivityManager.getInstance().currentActivity());
			mExitDialog.show();
			mExitDialog.setMessageTxt(noticeStr);
			mExitDialog.setBtnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mExitDialog.dismiss();
						SharedPreferencesUtil.clearUser(mContext);
						MyApp.uid=null;
						MyApp.u=null;
						Intent mIntent = AppIntent.getMainActivity(mContext);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);
					}
				});
		}
	}
	
}
