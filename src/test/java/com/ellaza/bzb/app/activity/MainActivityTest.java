/*
 * Checks the main screen's tab fragments for each user kind, its tab state across recreation, and
 * the version check run on start. Each test logs in through AppTestSupport, builds MainActivity,
 * and calls waitUntil with an always-true condition after actions before reading the screen.
 * Fragments are read from the activity's mFragments array: slot 0 holds the home fragment and slot
 * 2 the user fragment, as the asserts use them. The default server produces the update dialog for
 * version 1.1, while tests that must see no dialog set the server version to 1.0.
 */
package com.ellaza.bzb.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.fragment.IOrderFragment;
import com.ellaza.bzb.app.fragment.OEHome3Fragment;
import com.ellaza.bzb.app.fragment.OEHomeFragment;
import com.ellaza.bzb.app.fragment.OEOrder2Fragment;
import com.ellaza.bzb.app.fragment.OEOrder3Fragment;
import com.ellaza.bzb.app.fragment.OEOrderFragment;
import com.ellaza.bzb.app.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start(String loginName) throws Exception {
		AppTestSupport.loginAs(loginName);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AppTestSupport.waitUntil(() -> true);
		return main;
	}

	@Test
	public void eachUserKindGetsItsTabsAndTheButtonsSwitchThem() throws Exception {
		AppTestSupport.server();
		// Each row gives the login name, the expected home fragment class and the expected order
		// fragment class.
		Object[][] kinds = { { "chaoshi", OEHomeFragment.class, OEOrderFragment.class },
				{ "peisong01", OEHome3Fragment.class, OEOrder3Fragment.class },
				{ "peisong02", OEHome3Fragment.class, OEOrder2Fragment.class },
				{ "guoshang", OEHomeFragment.class, IOrderFragment.class } };
		for (Object[] kind : kinds) {
			MainActivity main = start((String) kind[0]);
			assertEquals(kind[1], main.mFragments[0].getClass());
			// Tabs are clicked in the order Order, User, Home, and shown[i] is the class that must
			// be the only visible fragment after tabs[i] is clicked.
			int[] tabs = { R.id.Btn_tab_Order, R.id.Btn_tab_User, R.id.Btn_tab_Home };
			Class<?>[] shown = { (Class<?>) kind[2], UserFragment.class, (Class<?>) kind[1] };
			for (int i = 0; i < tabs.length; i++) {
				main.findViewById(tabs[i]).performClick();
				AppTestSupport.waitUntil(() -> true);
				assertTrue(main.findViewById(tabs[i]).isSelected());
				for (int j = 0; j < 3; j++) {
					// Slots not yet created stay null and are skipped. Every created fragment must
					// be visible exactly when its class is the expected one.
					if (main.mFragments[j] != null) {
						assertEquals(main.mFragments[j].getClass() == shown[i], main.mFragments[j].isVisible());
					}
				}
			}
		}
	}

	@Test
	public void recreatedMainKeepsItsTabAndSavesItsStateAgain() throws Exception {
		AppTestSupport.server().setVersion("1.0");
		AppTestSupport.loginAs("chaoshi");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the home count text to read 15 makes sure the first reply is on screen
		// before the tab switches.
		AppTestSupport.waitUntil(() -> "15".equals(((TextView) controller.get().findViewById(R.id.no_single_Txt)).getText().toString()));
		controller.get().findViewById(R.id.Btn_tab_User).performClick();
		// Recreating twice checks that state restored once is saved again, not only restored from
		// the first saved bundle.
		controller.recreate();
		controller.recreate();
		AppTestSupport.waitUntil(() -> true);
		MainActivity main = controller.get();
		assertTrue(main.findViewById(R.id.Btn_tab_User).isSelected());
		assertTrue(main.mFragments[2] instanceof UserFragment && main.mFragments[2].isVisible());
		main.findViewById(R.id.Btn_tab_Home).performClick();
		AppTestSupport.waitUntil(() -> true);
		// Switching back to Home after the recreations must show the home fragment in slot 0 and
		// hide the restored user fragment.
		assertTrue(main.mFragments[0] instanceof OEHomeFragment && main.mFragments[0].isVisible());
		assertTrue(!main.mFragments[2].isVisible());
	}

	@Test
	public void newerVersionOffersDownloadThatEndsInTheInstallIntent() throws Exception {
		AppTestSupport.server();
		MainActivity main = start("chaoshi");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，修复已知问题", shadowOf(dialog).getMessage().toString());
		assertEquals("暂不升级", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button starts the download. The test waits for the install intent, which
		// must carry the package archive type and point at a file over 40000 bytes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 40000);
	}

	@Test
	public void sameVersionShowsNoDialogAndBackOnceOnlyWarns() throws Exception {
		AppTestSupport.server().setVersion("1.0");
		MainActivity main = start("chaoshi");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A single back press only shows the exit toast, and the activity must keep running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
	}
}
