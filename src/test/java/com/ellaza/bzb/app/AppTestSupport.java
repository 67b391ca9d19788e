package com.ellaza.bzb.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
import com.ellaza.bzb.app.widget.xlistview.XListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiServer;

/** Shared steps of the tests: the shop API stand-in, waiting for replies, a saved login. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** The stand-in with its seed state. */
	public static ShopApiServer server() {
		ShopApiServer server = ShopApiServer.shared();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the stand-in and keeps the user as LoginActivity does. */
	public static UserBean loginAs(String loginName) throws Exception {
		String body = get("sellerUser_login?loginName=" + loginName + "&password=123456");
		UserBean bean = new com.google.gson.Gson().fromJson(
				JsonParser.parseString(body).getAsJsonObject().get("data"), UserBean.class);
		bean.setLoginName(loginName);
		bean.setPassword("123456");
		SharedPreferencesUtil.writeUserBean(RuntimeEnvironment.getApplication(), bean);
		MyApp.initDatas(bean);
		return bean;
	}

	/** A direct call of the stand-in, to read or set its state as another client would. */
	public static String get(String path) throws Exception {
		try (InputStreamReader in = new InputStreamReader(
				new URL("http://app.shop.example/api/" + path).openStream(), StandardCharsets.UTF_8)) {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		}
	}

	public static JsonObject data(String path) throws Exception {
		return JsonParser.parseString(get(path)).getAsJsonObject().getAsJsonObject("data");
	}

	/** The rows the screen's own adapter holds (header and footer left out). */
	public static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The load-more footer: shown only while load more is enabled, a click loads the next page. */
	public static View footer(XListView list) {
		ListAdapter all = list.getAdapter();
		return all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** A finger pulling the list down from its top and letting go. */
	public static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 0, 200, 400, 600 };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
