/*
 * Central factory of explicit intents for the app's screens, so callers start activities without
 * naming the classes. Each getter returns a new Intent with no extras, and callers add their own,
 * as CameraCaptureActivity does with OrderDetailActivity.OID_SECRET.
 */
package com.ellaza.bzb.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.bzb.app.activity.CameraCaptureActivity;
import com.ellaza.bzb.app.activity.GrabOrderActivity;
import com.ellaza.bzb.app.activity.InnerWebActivity;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.activity.OrderGrabDetailActivity;
import com.ellaza.bzb.app.activity.user.AboutUsActivity;
import com.ellaza.bzb.app.activity.user.AccountActivity;
import com.ellaza.bzb.app.activity.user.LoginActivity;
import com.ellaza.bzb.app.activity.user.UpdatePwdActivity;
import com.ellaza.bzb.app.order.activity.DeliveryActivity;
import com.ellaza.bzb.app.order.activity.IOrderDetailActivity;
import com.ellaza.bzb.app.order.activity.OrderDetailActivity;

/**
 * 各页面的跳转Intent
 */
public class AppIntent {

	public static Intent getLoginActivity(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	public static Intent getMainActivity(Context context) {
		return new Intent(context, MainActivity.class);
	}

	public static Intent getAccountActivity(Context context) {
		return new Intent(context, AccountActivity.class);
	}

	public static Intent getUpdatePwdActivity(Context context) {
		return new Intent(context, UpdatePwdActivity.class);
	}

	public static Intent getAboutUsActivity(Context context) {
		return new Intent(context, AboutUsActivity.class);
	}

	/**
	 * InnerWebActivity reads its page URL from the InnerWebActivity.KEY_URL extra, so the caller
	 * must add it to this intent.
	 */
	public static Intent getInnerWebActivity(Context context) {
		return new Intent(context, InnerWebActivity.class);
	}

	/**
	 * Callers add the order key themselves; the scanner puts its decoded text under
	 * OrderDetailActivity.OID_SECRET.
	 */
	public static Intent getOrderDetailActivity(Context context) {
		return new Intent(context, OrderDetailActivity.class);
	}

	public static Intent getIOrderDetailActivity(Context context) {
		return new Intent(context, IOrderDetailActivity.class);
	}

	public static Intent getDeliveryActivity(Context context) {
		return new Intent(context, DeliveryActivity.class);
	}

	public static Intent getGrabOrderActivity(Context context) {
		return new Intent(context, GrabOrderActivity.class);
	}

	public static Intent getOrderGrabDetailActivity(Context context) {
		return new Intent(context, OrderGrabDetailActivity.class);
	}

	public static Intent getCameraCaptureActivity(Context context) {
		return new Intent(context, CameraCaptureActivity.class);
	}

	/**
	 * 拨打电话
	 */
	public static Intent toTel(String tel) {
		// ACTION_CALL dials at once instead of opening the dialer, which requires the CALL_PHONE
		// permission. tel is appended unchanged, so "123" becomes tel:123.
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	}
}
