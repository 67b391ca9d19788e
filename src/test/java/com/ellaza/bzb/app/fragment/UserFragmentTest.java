/*
 * Checks the user tab of the main screen, both logged out and logged in, and the version row's
 * update check. userTab logs in when given a name, builds MainActivity, clicks the user tab and
 * waits for the header name view. clickOpens clicks a row and returns the class of the activity it
 * started. Logged out, both rows tried lead to login. Logged in, rows lead to their own screens
 * and the header shows the user's name, or the login name when there is none. A forced update
 * offers no decline text, and even a finished download ends in the failure toast with no install
 * intent.
 */
package com.ellaza.bzb.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.activity.user.AboutUsActivity;
import com.ellaza.bzb.app.activity.user.AccountActivity;
import com.ellaza.bzb.app.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	private MainActivity main;

	private void userTab(String loginName) throws Exception {
		if (loginName != null) {
			AppTestSupport.loginAs(loginName);
		}
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.Btn_tab_User).performClick();
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.headName) != null);
	}

	private String clickOpens(int row) {
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private String name() {
		return ((TextView) main.findViewById(R.id.headName)).getText().toString();
	}

	@Test
	public void loggedOutTheTabOffersLoginOnEveryRow() throws Exception {
		AppTestSupport.server();
		userTab(null);
		// Logged out, the header shows the login prompt text instead of a name.
		assertEquals("点击登录", name());
		assertEquals(LoginActivity.class.getName(), clickOpens(R.id.Row_aboutUs));
		assertEquals(LoginActivity.class.getName(), clickOpens(R.id.Row_versionInfo));
	}

	@Test
	public void loggedInRowsOpenAccountAndAboutUsWhichShowsTheServerText() throws Exception {
		AppTestSupport.server().setVersion("1.0");
		userTab("chaoshi");
		assertEquals("周丽华", name());
		// With the server at 1.0 the version row value reads v1.0 after its label.
		assertEquals("当前版本v1.0",
				((TextView) main.findViewById(R.id.Row_versionInfo).findViewById(R.id.TextView_row_value)).getText().toString());
		assertEquals(AccountActivity.class.getName(), clickOpens(R.id.Row_mySet));
		assertEquals(AboutUsActivity.class.getName(), clickOpens(R.id.Row_aboutUs));

		// Clicking the version row shows a dialog that must close without any update dialog
		// following.
		main.findViewById(R.id.Row_versionInfo).performClick();
		AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		WebView web = about.findViewById(R.id.WebView);
		// The About text arrives later, so the test waits until loadDataWithBaseURL has been
		// called before checking its data.
		AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(true, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("蓝海配送商户版"));
	}

	@Test
	public void userWithoutANameShowsTheLoginName() throws Exception {
		AppTestSupport.server().setVersion("1.0");
		userTab("peisong02");
		assertEquals("peisong02", name());
	}

	@Test
	public void forcedUpdateOnlyDownloadsAndTheUnsignedFileIsRefused() throws Exception {
		shopapi.ShopApiServer server = AppTestSupport.server();
		server.setVersion("1.0");
		userTab("chaoshi");
		// The server moves to 1.1 with the forced flag only after the tab has loaded, so only the
		// row click sees the update.
		server.setVersion("1.1");
		server.setVersionFlag(1);
		main.findViewById(R.id.Row_versionInfo).performClick();
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，修复已知问题", shadowOf(dialog).getMessage().toString());
		// The forced dialog's negative button has empty text, so no decline choice is offered.
		assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		AppTestSupport.waitUntil(() -> "抱歉，下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		// Progress equal to a max over 40000 bytes shows the download completed before the failure
		// toast, yet no install intent may follow.
		assertEquals(progress.getMax(), progress.getProgress());
		assertEquals(true, progress.getMax() > 40000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
