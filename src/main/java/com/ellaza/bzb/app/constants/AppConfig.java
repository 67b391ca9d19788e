/*
 * Static lookups for the main screen: which three tab fragments to show for the logged-in user,
 * and the display colour and name of each order status.
 */
package com.ellaza.bzb.app.constants;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.fragment.IOrderFragment;
import com.ellaza.bzb.app.fragment.OEHome3Fragment;
import com.ellaza.bzb.app.fragment.OEHomeFragment;
import com.ellaza.bzb.app.fragment.OEOrder2Fragment;
import com.ellaza.bzb.app.fragment.OEOrder3Fragment;
import com.ellaza.bzb.app.fragment.OEOrderFragment;
import com.ellaza.bzb.app.fragment.UserFragment;

public class AppConfig {

	/**
	 * 订单状态（服务端状态减1）对应的颜色与名称
	 */
	private static final Object[][] OE_STATUS = {
			{ "#999999", "待付款" },
			{ "#FF6600", "待派单" },
			{ "#3399FF", "已派单" },
			{ "#9933CC", "配送中" },
			{ "#33AA33", "已完成" } };

	/**
	 * 主页三个标签页，按登录用户类型选择
	 */
	public static Class<?>[] getTabFragment() {
		// Checked in order: userType above 6 wins over type, so userType 7 with type 3 still gets
		// this first set. Any type other than 2 or 3 falls through to the default set.
		if (MyApp.userType > 6) {
			return new Class<?>[] { OEHomeFragment.class, IOrderFragment.class, UserFragment.class };
		} else if (MyApp.type == 3) {
			return new Class<?>[] { OEHome3Fragment.class, OEOrder3Fragment.class, UserFragment.class };
		} else if (MyApp.type == 2) {
			return new Class<?>[] { OEHome3Fragment.class, OEOrder2Fragment.class, UserFragment.class };
		}
		return new Class<?>[] { OEHomeFragment.class, OEOrderFragment.class, UserFragment.class };
	}

	/**
	 * @param statu 从0开始的订单状态
	 * @return {颜色"#rrggbb", 状态名称}
	 */
	public static Object[] getOEStatus(int statu) {
		// No bounds check: valid input is 0 to 4, and anything else throws
		// ArrayIndexOutOfBoundsException. For example, a server status of 3 becomes 2 and returns
		// the third row.
		return OE_STATUS[statu];
	}
}
