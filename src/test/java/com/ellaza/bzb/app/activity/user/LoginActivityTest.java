/*
 * Drives the login screen against the test server: setUp builds a fresh LoginActivity, and
 * submit() fills both fields and clicks login. A correct seeded login must finish the screen, open
 * the main screen, save uid, login name, password and type, and set the static uid. The query the
 * server recorded for the login endpoint must not contain a password. A wrong password shows the
 * server's message and saves no uid, and an empty field is refused locally with a toast.
 */
package com.ellaza.bzb.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() {
		AppTestSupport.server();
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	private void submit(String name, String pwd) {
		((EditText) activity.findViewById(R.id.EditText_phone)).setText(name);
		((EditText) activity.findViewById(R.id.EditText_pwd)).setText(pwd);
		activity.findViewById(R.id.Btn_login).performClick();
	}

	@Test
	public void seededUserLogsInAndLandsOnMain() {
		submit("peisong01", "123456");
		AppTestSupport.waitUntil(activity::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		UserBean saved = SharedPreferencesUtil.getUserBean(activity);
		// The seeded courier has uid 1003 and type 3, and both must match what was saved.
		assertEquals("1003", saved.getUid());
		assertEquals("peisong01", saved.getLoginName());
		assertEquals("123456", saved.getPassword());
		assertEquals(3, saved.getType());
		assertEquals("1003", MyApp.uid);
		// The recorded query for the login endpoint must not include the password.
		assertFalse(ShopApiServer.shared().lastQuery("sellerUser_login").contains("password"));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		// The asserts wait on the exact toast text, so the server's message must reach the screen
		// unchanged.
		submit("peisong01", "654321");
		AppTestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SharedPreferencesUtil.read(activity, "UID"));
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		// Each empty field has its own toast, and both are checked at once without waiting, so
		// these checks must run before any request.
		submit("peisong01", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
