/*
 * Sends broadcasts in the push receiver's format and checks what the app does with them: the
 * notifications posted, the activities started, the logout dialog and the stored user.
 * Notifications are read from Robolectric's shadow NotificationManager. Where a tap would lead is
 * read from the intent saved in each notification's PendingIntent. Other tests call
 * MyApp.updateNotice directly to show how builder id, basic style and custom content choose the
 * sound, vibration, flags and tap target.
 */
package com.ellaza.bzb.app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.InnerWebActivity;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.activity.user.AccountActivity;
import com.ellaza.bzb.app.activity.user.LoginActivity;
import com.ellaza.bzb.app.order.activity.IOrderDetailActivity;
import com.ellaza.bzb.app.order.activity.OrderDetailActivity;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tests play the push server: they send the broadcasts the push SDK stand-in turns into callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BZPushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private shopapi.ShopApiServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.server();
	}

	/**
	 * Every broadcast carries the same description extra, and the arrived-notice logout test
	 * expects that text in its dialog. The always-true waitUntil lets the broadcast be handled
	 * before the caller asserts.
	 */
	private void push(String action, String message, String custom) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message)
				.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "账号在别处登录")
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, custom));
		AppTestSupport.waitUntil(() -> true);
	}

	/**
	 * Skips the broadcast and hands the JSON straight to updateNotice, then returns the newest
	 * posted notification.
	 */
	private Notification notice(String json) {
		MyApp.instance.updateNotice(json);
		return latest();
	}

	private Notification latest() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Gives null when nothing has been posted; otherwise it gives the last notification in the
		// shadow's list.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/**
	 * The extra argument is spliced in as more top-level fields, so it must start with a comma.
	 * The custom argument is raw JSON placed as custom_content. For example, extra
	 * ",\"notification_builder_id\":1" adds that one field after description.
	 */
	private static String message(String extra, String custom) {
		return "{\"title\":\"新订单\",\"description\":\"您有新订单\"" + extra + ",\"custom_content\":" + custom + "}";
	}

	/**
	 * Gives null when the saved intent names no component, as happens for a notice whose custom
	 * content is not a JSON object.
	 */
	private static String target(Notification n) {
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void bindTokenIsSentAtLogin() {
		// The token must exist before login so that the final equality cannot pass as null equals
		// null.
		assertNotNull(BZPush.TOKEN);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.EditText_phone)).setText("chaoshi");
		((EditText) login.findViewById(R.id.EditText_pwd)).setText("123456");
		login.findViewById(R.id.Btn_login).performClick();
		AppTestSupport.waitUntil(login::isFinishing);
		assertEquals(BZPush.TOKEN, server.tokenOf("chaoshi"));
	}

	@Test
	public void orderMessagePostsANoticeWhoseTapOpensTheOrder() throws Exception {
		AppTestSupport.loginAs("chaoshi");
		push(PushMessageReceiver.ACTION_MESSAGE,
				message(",\"notification_builder_id\":1", "{\"type\":4,\"id\":\"S2003\",\"module\":2}"), null);
		Notification n = latest();
		assertEquals(OrderDetailActivity.class.getName(), target(n));
		assertEquals("S2003", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("OID_KEY"));
		// With builder id 1 and a logged-in user, the notice uses the deal sound from raw
		// resources and carries the auto-cancel flag alone.
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.deal, n.sound.toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);

		// A second order push must carry its own id while the first notice still holds S2003, so
		// each notice gets its own intent instead of overwriting the earlier one.
		push(PushMessageReceiver.ACTION_MESSAGE,
				message(",\"notification_builder_id\":1", "{\"type\":4,\"id\":\"S2004\",\"module\":2}"), null);
		assertEquals("S2004", shadowOf(latest().contentIntent).getSavedIntent().getStringExtra("OID_KEY"));
		assertEquals("S2003", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("OID_KEY"));
	}

	@Test
	public void builderIdAndStyleChooseSoundVibrationFlagsAndTapTarget() throws Exception {
		// No login comes before this notice. Style 4 gives a sound, an empty vibration pattern and
		// only the no-clear flag, and its tap leads to LoginActivity.
		Notification n = notice(message(",\"notification_builder_id\":1,\"notification_basic_style\":4",
				"{\"type\":4,\"id\":\"S2003\",\"module\":2}"));
		assertNotNull(n.sound);
		assertArrayEquals(new long[0], n.vibrate);
		assertEquals(Notification.FLAG_NO_CLEAR, n.flags);
		assertEquals(LoginActivity.class.getName(), target(n));

		AppTestSupport.loginAs("guoshang");
		// Builder id 2 drops the custom sound for the default sound and vibration, and a module 3
		// order opens IOrderDetailActivity.
		n = notice(message(",\"notification_builder_id\":2", "{\"type\":4,\"id\":\"B3003\",\"module\":3}"));
		assertNull(n.sound);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(IOrderDetailActivity.class.getName(), target(n));

		// Custom content that is a JSON string instead of an object leaves the tap intent with no
		// component.
		n = notice(message(",\"notification_builder_id\":1,\"notification_basic_style\":1", "\"not json\""));
		assertNull(target(n));
		int before = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
		// A message with no title must post nothing, so the notification count is compared before
		// and after.
		notice("{\"description\":\"no title\",\"notification_builder_id\":1,\"custom_content\":{}}");
		assertEquals(before, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void tappedWebNoticeOpensTheWebScreenOnItsUrl() throws Exception {
		AppTestSupport.loginAs("chaoshi");
		push(PushMessageReceiver.ACTION_NOTIFICATION_CLICK, null, "{\"type\":2,\"url\":\"http://app.shop.example/notice/1\"}");
		// Two activities are started, the web intent first and then MainActivity. The first intent
		// is used to launch InnerWebActivity and check that its WebView loaded the pushed url.
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		InnerWebActivity screen = Robolectric.buildActivity(InnerWebActivity.class, web).setup().get();
		assertEquals("http://app.shop.example/notice/1",
				shadowOf((android.webkit.WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void forcedLogoutMessageClearsTheUserThroughTheDialog() throws Exception {
		AppTestSupport.loginAs("chaoshi");
		Robolectric.setupActivity(AccountActivity.class);
		// The description is replaced, so the dialog text comes from the message body. The arrived
		// case below instead shows the broadcast's description extra.
		push(PushMessageReceiver.ACTION_MESSAGE,
				message(",\"notification_builder_id\":1", "{\"type\":9}").replace("您有新订单", "账号已停用"), null);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("账号已停用", ((TextView) exit.findViewById(R.id.MessageTxt)).getText().toString());
		exit.findViewById(R.id.ExitBtn).performClick();
		assertNull(SharedPreferencesUtil.getUserBean(app).getUid());
		assertNull(MyApp.uid);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void arrivedForcedLogoutNoticeLogsOutToLogin() throws Exception {
		AppTestSupport.loginAs("chaoshi");
		push(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, null, "{\"type\":9}");
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("账号在别处登录", ((TextView) exit.findViewById(R.id.MessageTxt)).getText().toString());
		exit.findViewById(R.id.ExitBtn).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent must clear the task, so Back cannot return to screens of the logged-out
		// user.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(SharedPreferencesUtil.getUserBean(app).getUid());
	}
}
