package com.ellaza.bzb.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.bzb.app.bean.UserBean;
import com.ellaza.bzb.app.util.SharedPreferencesUtil;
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
			shadowOf(Looper.getMainLooper()).idle();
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
}
