/*
 * Checks the account screen's logout and the password-change flow, with a seeded manager logged in
 * before each test. Logout must clear the saved user and the static session fields and open login
 * on a cleared task, and the server's last logout query must not contain a password. The password
 * test passes through UpdatePwdActivity's two local checks, length and match, before a valid
 * change. It then confirms on the server that only the new password logs in.
 */
package com.ellaza.bzb.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.server();
		AppTestSupport.loginAs("chaoshi");
	}

	@Test
	public void logoutClearsTheUserAndOpensLoginOnANewTask() {
		AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
		activity.findViewById(R.id.Btn_logout).performClick();
		ShadowApplication app = shadowOf(activity.getApplication());
		// The started intent is read from the application shadow and waited for, because it does
		// not appear at the moment of the click.
		AppTestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
		Intent next = app.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK must be set, so login starts on a task with no older screens
		// under it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(SharedPreferencesUtil.getUserBean(activity).getUid());
		assertNull(MyApp.uid);
		assertNull(MyApp.u);
		assertFalse(ShopApiServer.shared().lastQuery("user_logout").contains("password"));
	}

	@Test
	public void passwordChangeTakesEffectOnTheServer() throws Exception {
		AccountActivity account = Robolectric.setupActivity(AccountActivity.class);
		account.findViewById(R.id.Btn_update_password).performClick();
		Intent open = shadowOf(account).getNextStartedActivity();
		UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class, open).setup().get();
		EditText pwd = activity.findViewById(R.id.EditText_oldPwd);
		EditText confirm = activity.findViewById(R.id.EditText_newPwd);

		// Five characters fail the six-character minimum even when both fields match.
		pwd.setText("12345");
		confirm.setText("12345");
		activity.findViewById(R.id.Btn_update).performClick();
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		// Six characters that differ in the last one get past the length check and trip the match
		// check instead.
		pwd.setText("abcdef");
		confirm.setText("abcdeg");
		activity.findViewById(R.id.Btn_update).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		confirm.setText("abcdef");
		activity.findViewById(R.id.Btn_update).performClick();
		// On success the screen finishes after the reply, and the toast and server checks come
		// after that.
		AppTestSupport.waitUntil(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password must now log in with code 200, and the earlier password 123456 must get
		// code 400.
		assertTrue(AppTestSupport.get("sellerUser_login?loginName=chaoshi&password=abcdef").contains("\"code\":200"));
		assertNotEquals(-1, AppTestSupport.get("sellerUser_login?loginName=chaoshi&password=123456").indexOf("\"code\":400"));
	}
}
