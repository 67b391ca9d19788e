package com.ellaza.bzb.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ellaza.bzb.app.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here (README): the shop API stand-in up, MyApp created by
 * Robolectric, SplashActivity launched and its 3 s run, then the screen it lands on printed.
 * -Dstart.user=LOGINNAME logs that seeded user in first, as a saved login. Not a test (surefire
 * runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppTestSupport.server();
		String user = System.getProperty("start.user");
		if (user != null && !user.isEmpty()) {
			AppTestSupport.loginAs(user);
			MyApp.uid = null;
			MyApp.instance.onCreate();
		}
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		AppTestSupport.waitUntil(() -> true);
		TextView title = screen.findViewById(R.id.Nav_title);
		System.out.println("Landed on: " + screen.getClass().getSimpleName()
				+ (title != null ? " (" + title.getText() + ")" : ""));
	}
}
