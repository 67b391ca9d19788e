/*
 * Runs each kind of user through MainActivity against the test server, which setUp pins to version
 * 1.0, the setting at which no update dialog appears. start() logs in and builds the screen, and
 * click() presses a button in whichever of fragment slots 1 or 0 is showing. list() finds the
 * XListView on a given page of the order fragment's ViewPager, and rows() waits for an exact row
 * count and checks each row's status. Counts arrive with each reply, so expectText polls before
 * its final assert. reply() calls the API client directly with a callback that keeps the raw body.
 */
package com.ellaza.bzb.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.order.activity.IOrderDetailActivity;
import com.ellaza.bzb.app.order.activity.OrderDetailActivity;
import com.ellaza.bzb.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home counts, the order tabs and their lists, for each kind of user. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.server().setVersion("1.0");
	}

	private void start(String loginName) throws Exception {
		AppTestSupport.loginAs(loginName);
		main = Robolectric.setupActivity(MainActivity.class);
		AppTestSupport.waitUntil(() -> true);
	}

	private void click(int id) {
		// Slot 1 holds the order fragment. When it is showing the button is looked up there,
		// otherwise in the home fragment in slot 0.
		main.mFragments[main.mFragments[1] != null && main.mFragments[1].isVisible() ? 1 : 0].getView()
				.findViewById(id).performClick();
	}

	private XListView list(int tab) {
		// Returns null until the order fragment and the requested page have views, so callers wait
		// on list(tab) != null first.
		View order = main.mFragments[1] == null ? null : main.mFragments[1].getView();
		if (order == null) {
			return null;
		}
		ViewPager pager = order.findViewById(R.id.viewpager);
		// The page fragment comes from the pager adapter's getItem, and a page without a view yet
		// gives null.
		View child = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return child == null ? null : child.findViewById(R.id.xlistview);
	}

	/** Waits for the tab's list to hold rows, all at that status; returns them. */
	private ListAdapter rows(XListView list, int status, int count) {
		// Waits for an exact count, so a list that stops short or runs over fails on time-out
		// instead of passing early.
		AppTestSupport.waitUntil(() -> AppTestSupport.rows(list).getCount() == count);
		ListAdapter rows = AppTestSupport.rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			assertEquals(status, ((OrderListBean.ItemsBean) rows.getItem(i)).getStatus());
		}
		return rows;
	}

	/** Counts come with each reply: waits a while for the text, then compares. */
	private void expectText(String expected, int id) {
		// When the wait times out its AssertionError is caught and a plain assertEquals runs, so
		// the failure shows the expected and actual text.
		try {
			AppTestSupport.waitUntil(() -> expected.equals(text(id)));
		} catch (AssertionError timedOut) {
			assertEquals(expected, text(id));
		}
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void managerCountsTabsPagingRefreshAndRow() throws Exception {
		start("chaoshi");
		// The expected home counts are read from the server's own count reply for the manager
		// rather than written into the test.
		JsonObject num = AppTestSupport.data("sellerUser_num?u=b41d6e8a1002");
		expectText(num.get("waitNum").getAsString(), R.id.no_single_Txt);
		expectText(num.get("okNum").getAsString(), R.id.sent_mysingle_Txt);

		click(R.id.sent_single_Btn);
		AppTestSupport.waitUntil(() -> list(1) != null);
		// Page 1 is the status 3 list with 3 rows. The waiting-count label reads 15, matching the
		// 15 status 2 rows that paging brings later.
		rows(list(1), 3, 3);
		expectText("15", R.id.no_single_num_Txt);

		click(R.id.no_single_Btn);
		XListView waiting = list(0);
		// The waiting list loads a first page of 10 of its 15 rows, so its footer stays visible.
		rows(waiting, 2, 10);
		assertEquals(View.VISIBLE, AppTestSupport.footer(waiting).getVisibility());
		// With the session value swapped for an unknown one, the footer request is refused with a
		// toast. Restoring the manager's value lets the same footer load rows 11 to 15.
		com.ellaza.bzb.app.MyApp.u = "expired";
		AppTestSupport.footer(waiting).performClick();
		AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		com.ellaza.bzb.app.MyApp.u = "b41d6e8a1002";
		AppTestSupport.footer(waiting).performClick();
		rows(waiting, 2, 15);

		// Assigning S2003 to the courier on the server moves it out of status 2. A pull-down
		// reloads page 0, and the counts become 15 - 1 = 14 waiting and 3 + 1 = 4 in the next
		// label.
		AppTestSupport.get("storeSellerOrder_taskOrder?u=b41d6e8a1002&oid=S2003&uid=1003");
		AppTestSupport.pullDown(waiting);
		rows(waiting, 2, 10);
		expectText("14", R.id.no_single_num_Txt);
		expectText("4", R.id.sent_single_num_Txt);

		ListAdapter rows = AppTestSupport.rows(waiting);
		// Data position 3 plus the header count clicks the fourth row, and the detail must carry
		// that row's order id.
		waiting.performItemClick(null, 3 + waiting.getHeaderViewsCount(), rows.getItemId(3));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(((OrderListBean.ItemsBean) rows.getItem(3)).getOid(), open.getStringExtra("OID_KEY"));
	}

	@Test
	public void courierHomeButtonsOpenTheirOwnOrders() throws Exception {
		start("peisong01");
		expectText("2", R.id.no_mysingle_Txt);
		click(R.id.sent_mysingle_Btn);
		AppTestSupport.waitUntil(() -> list(1) != null);
		rows(list(1), 5, 2);
		// After this home button, the order fragment's mpIndex must read 3.
		assertEquals(3, main.mFragments[1] instanceof BaseFragment ? ((BaseFragment) main.mFragments[1]).mpIndex : -1);

		OEOrder3Fragment order = (OEOrder3Fragment) main.mFragments[1];
		// Counts fed in by hand show the cap: myNum 100 is shown as 99+, while okNum 99 is shown
		// as it is.
		order.setNumTxt(new Gson().fromJson("{\"myNum\":\"100\",\"okNum\":\"99\"}", OrderListBean.class));
		expectText("99+", R.id.no_mysingle_num_Txt);
		expectText("99", R.id.fulfill_num_Txt);
	}

	@Test
	public void courierOrderTabOpenedDirectlyListsDeliveringOrders() throws Exception {
		start("peisong01");
		main.findViewById(R.id.Btn_tab_Order).performClick();
		AppTestSupport.waitUntil(() -> list(0) != null);
		// Opened from the tab bar, the courier's order fragment starts on page 0, the status 4
		// list with 2 rows, and marks that page's button selected.
		rows(list(0), 4, 2);
		assertTrue(main.mFragments[1].getView().findViewById(R.id.sent_mysingle_Btn).isSelected());
	}

	@Test
	public void orderTabOnItsCurrentPageMarksItAndReloadsOnResume() throws Exception {
		AppTestSupport.loginAs("chaoshi");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.Btn_tab_Order).performClick();
		AppTestSupport.waitUntil(() -> list(0) != null);
		rows(list(0), 2, 10);
		assertTrue(main.mFragments[1].getView().findViewById(R.id.no_single_Btn).isSelected());
		// After pause and resume the list must again hold 10 status 2 rows. The one-pixel shift
		// forces the list to lay out again before it is counted.
		controller.pause().resume();
		XListView list = list(0);
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		rows(list, 2, 10);
	}

	@Test
	public void singleStatusListStopsLoadingMoreAfterAShortLastPage() throws Exception {
		// With %02d, i from 3 to 12 gives S2003 to S2012, ten orders assigned on the server before
		// login. With the one status 4 order this courier already has (see the last test), the
		// list totals 11.
		for (int i = 3; i < 13; i++) {
			AppTestSupport.get(String.format("storeSellerOrder_obtainPei?u=e17a3c4f1004&oid=S20%02d", i));
		}
		start("peisong02");
		main.findViewById(R.id.Btn_tab_Order).performClick();
		AppTestSupport.waitUntil(() -> main.mFragments[1] != null && main.mFragments[1].getView() != null);
		XListView list = main.mFragments[1].getView().findViewById(R.id.xlistview);
		rows(list, 4, 10);
		// The first page holds 10, the footer loads the 11th, and because that page came back
		// short the footer must hide.
		AppTestSupport.footer(list).performClick();
		rows(list, 4, 11);
		assertEquals(View.GONE, AppTestSupport.footer(list).getVisibility());
	}

	@Test
	public void buyMerchantTabsMapHomeIndexAndOpenBuyDetail() throws Exception {
		start("guoshang");
		click(R.id.sent_mysingle_Btn);
		AppTestSupport.waitUntil(() -> list(1) != null);
		XListView used = list(1);
		ListAdapter rows = rows(used, 3, 2);
		expectText("2", R.id.not_Consumption_Num_Txt);
		((IOrderFragment) main.mFragments[1]).setNumTxt(
				new Gson().fromJson("{\"waitNum\":\"250\",\"succNum\":\"7\"}", OrderListBean.class));
		expectText("99+", R.id.not_Consumption_Num_Txt);
		expectText("7", R.id.Consumption_num_Txt);

		// A row click on this user's list must open IOrderDetailActivity, not the detail screen
		// other users get.
		used.performItemClick(null, used.getHeaderViewsCount(), rows.getItemId(0));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(IOrderDetailActivity.class.getName(), open.getComponent().getClassName());
	}

	/** One call of the app's API client as the screens make it; the whole reply. */
	private JsonObject reply(Consumer<DefaultAsyncCallback> call) {
		// The one-element array lets the anonymous callback pass the body out, and waitUntil polls
		// until onSuccess has stored it.
		String[] body = new String[1];
		call.accept(new DefaultAsyncCallback(main) {
			@Override
			public void onSuccess(String s) {
				body[0] = s;
			}
		});
		AppTestSupport.waitUntil(() -> body[0] != null);
		return JsonParser.parseString(body[0]).getAsJsonObject();
	}

	@Test
	public void buyCodesAreQueriedAndUsedTogetherOrNotAtAll() throws Exception {
		start("guoshang");
		AsyncHttpClientUtil api = AsyncHttpClientUtil.getInstance(main);
		// A buy code is found along with its order id. A code of the other order kind is refused,
		// and the message names the code.
		JsonObject found = reply(h -> api.CodeQuery("SEC-B3003", h));
		assertEquals("B3003", found.getAsJsonObject("data").getAsJsonObject("obj").get("oid").getAsString());
		assertEquals("验证码无效：SEC-S2003", reply(h -> api.CodeQuery("SEC-S2003", h)).get("msg").getAsString());

		// A list with one unknown code gets 404 and, as the next call shows, leaves the known code
		// usable. Both valid codes together get 200, after which reusing one is refused.
		assertEquals(404, reply(h -> api.OrderUse("SEC-B3003,SEC-NONE", h)).get("code").getAsInt());
		assertEquals(200, reply(h -> api.OrderUse("SEC-B3003,SEC-B3004", h)).get("code").getAsInt());
		assertEquals("验证码不可使用：SEC-B3004", reply(h -> api.OrderUse("SEC-B3004", h)).get("msg").getAsString());

		click(R.id.sent_mysingle_Btn);
		AppTestSupport.waitUntil(() -> list(1) != null);
		// The two codes just used add two status 3 rows to the two already there, giving 4 rows, a
		// used count of 4 and an unused count of 0.
		rows(list(1), 3, 4);
		expectText("4", R.id.Consumption_num_Txt);
		expectText("0", R.id.not_Consumption_Num_Txt);
	}

	@Test
	public void aRefusedListShowsTheServerMessage() throws Exception {
		start("peisong02");
		main.findViewById(R.id.Btn_tab_Order).performClick();
		AppTestSupport.waitUntil(() -> main.mFragments[1] != null && main.mFragments[1].getView() != null);
		XListView list = main.mFragments[1].getView().findViewById(R.id.xlistview);
		rows(list, 4, 1);
		com.ellaza.bzb.app.MyApp.u = "expired";
		AppTestSupport.pullDown(list);
		AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The expected toast is the msg field of the server's reply for an expired session, taken
		// out with a regex, so the check follows whatever text the server sends.
		assertEquals(AppTestSupport.get("sellerUser_num?u=expired").replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1"),
				ShadowToast.getTextOfLatestToast());
	}
}
