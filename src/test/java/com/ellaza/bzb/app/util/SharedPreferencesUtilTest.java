/*
 * Checks under Robolectric that SharedPreferencesUtil stores every UserBean field and reads each
 * one back. It also checks that clearUser leaves the string fields null and the two int fields at
 * -1.
 */
package com.ellaza.bzb.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ellaza.bzb.app.bean.UserBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every field gets a distinct value, so a key shared or swapped between two fields fails the
	 * round trip.
	 */
	private static UserBean user() {
		UserBean b = new UserBean();
		b.setUid("u-17");
		b.setLogo("http://img/logo.png");
		b.setU("token-x");
		b.setCellPhone("13800000000");
		b.setUserName("Ann");
		b.setType(2);
		b.setPassword("secret1");
		b.setUserType(3);
		b.setLoginName("ann");
		return b;
	}

	@Test
	public void userBeanRoundTripsEveryField() {
		SharedPreferencesUtil.writeUserBean(context, user());
		UserBean r = SharedPreferencesUtil.getUserBean(context);
		// Comparing two lists shows every mismatched field in a single failure message.
		assertEquals(
				List.of("u-17", "http://img/logo.png", "token-x", "13800000000", "Ann", 2, "secret1", 3, "ann"),
				List.of(r.getUid(), r.getLogo(), r.getU(), r.getCellPhone(), r.getUserName(), r.getType(),
						r.getPassword(), r.getUserType(), r.getLoginName()));
	}

	@Test
	public void clearUserLeavesNoUserAndIntFieldsReadable() {
		SharedPreferencesUtil.writeUserBean(context, user());
		SharedPreferencesUtil.clearUser(context);
		UserBean r = SharedPreferencesUtil.getUserBean(context);
		assertNull(r.getUid());
		assertNull(r.getU());
		assertNull(r.getLoginName());
		assertNull(r.getPassword());
		// A cleared int field must read as -1, not 0, so a stored type cannot be mistaken for a
		// missing one.
		assertEquals(-1, r.getType());
		assertEquals(-1, r.getUserType());
	}
}
