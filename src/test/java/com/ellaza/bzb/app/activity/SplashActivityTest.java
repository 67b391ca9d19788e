/*
 * Checks where the splash screen leads and that app start-up prepares its shared parts. landing()
 * builds the splash, advances the main looper by three seconds so its delayed step runs, and
 * returns the intent it started. Without a saved user that intent opens login, and with one it
 * opens the main screen. Pressing back and destroying the splash before the delay must start
 * nothing. The last test overfills the image loader's disk cache and waits for its file count to
 * fall within bounds.
 */
package com.ellaza.bzb.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.activity.user.LoginActivity;
import com.ellaza.bzb.app.push.BZPush;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent landing() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void startWithoutSavedUserLandsOnLoginAfterPushBound() {
		// The app instance must exist at start, and once queued main-looper work has run the push
		// token must be set.
		assertNotNull(MyApp.instance);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(BZPush.TOKEN);
		assertEquals(LoginActivity.class.getName(), landing().getComponent().getClassName());
	}

	@Test
	public void startWithSavedUserLandsOnMain() throws Exception {
		AppTestSupport.server();
		AppTestSupport.loginAs("chaoshi");
		// Clearing the static uid first means the rerun onCreate can restore the user only from
		// saved preferences.
		MyApp.uid = null;
		MyApp.instance.onCreate(); // the next start reads the saved user back
		assertEquals(MainActivity.class.getName(), landing().getComponent().getClassName());
	}

	@Test
	public void backWithinTheDelayOpensNoOtherScreen() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Idling past the delay after the back press and destroy shows that no delayed start
		// survives them.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void imageDiskCacheKeepsToItsFileCount() throws Exception {
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// Saves 105 one-byte entries, then waits for the cache directory to list at most 101 names
		// rather than checking at once.
		for (int i = 0; i < 105; i++) {
			cache.save("http://app.shop.example/img/" + i, new ByteArrayInputStream(new byte[] { 1 }), null);
		}
		AppTestSupport.waitUntil(() -> cache.getDirectory().list().length <= 101);
	}
}
