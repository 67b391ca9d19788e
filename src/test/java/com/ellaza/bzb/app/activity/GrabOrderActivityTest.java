/*
 * Runs the order-pool screens against the test API server from AppTestSupport.server() and checks
 * paging, opening and grabbing orders. Each test logs in a seeded courier and then polls with
 * waitUntil, because lists and button labels change only after replies arrive. The first test
 * takes a pool through its second page, a row click and a grab from the row button, then checks
 * the server's own counts. The second test grabs from the detail screen, then has the server take
 * another order first so that the screen's grab gets the refusal toast.
 */
package com.ellaza.bzb.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.GrabOrderBean;
import com.ellaza.bzb.app.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrabOrderActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.server();
	}

	/**
	 * Reads from the adapter, so i counts data rows only, without the list's header views.
	 */
	private static String oid(ListAdapter rows, int i) {
		return ((GrabOrderBean) rows.getItem(i)).getOid();
	}

	@Test
	public void poolPagesAndAGrabMovesTheOrderToTheCourier() throws Exception {
		AppTestSupport.loginAs("peisong01");
		GrabOrderActivity pool = Robolectric.setupActivity(GrabOrderActivity.class);
		XListView list = pool.findViewById(R.id.xlistview);
		// The first page holds 10 rows. The footer loads the rest, 13 in all, after which the
		// footer hides because nothing more remains.
		AppTestSupport.waitUntil(() -> AppTestSupport.rows(list).getCount() == 10);
		AppTestSupport.footer(list).performClick();
		AppTestSupport.waitUntil(() -> AppTestSupport.rows(list).getCount() == 13);
		assertEquals(View.GONE, AppTestSupport.footer(list).getVisibility());

		ListAdapter rows = AppTestSupport.rows(list);
		String taken = oid(rows, 0);
		// ListView positions include headers, so the first data row sits at getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount(), rows.getItemId(0));
		Intent detail = shadowOf(pool).getNextStartedActivity();
		assertEquals(OrderGrabDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(taken, detail.getStringExtra("OID_KEY"));

		// The row view is built fresh from the adapter, so its submit button can be clicked
		// without the list having been laid out.
		rows.getView(0, null, list).findViewById(R.id.submitBtn).performClick();
		// After the grab the pool reloads to a first page of 10, and the taken order must no
		// longer lead it.
		AppTestSupport.waitUntil(() -> AppTestSupport.rows(list).getCount() == 10 && !oid(AppTestSupport.rows(list), 0).equals(taken));
		// Server-side checks: 13 pool orders minus the grabbed one gives a total of 12, the
		// account's myNum reads 3, and the taken id appears in its status 4 list.
		assertEquals(12, AppTestSupport.data("storeSellerOrder_pool?u=c92f0b5d1003&pageIndex=0").get("total").getAsInt());
		assertEquals("3", AppTestSupport.data("sellerUser_num?u=c92f0b5d1003").get("myNum").getAsString());
		assertFalse(AppTestSupport.data("storeSellerOrder_list?u=c92f0b5d1003&status=4&pageIndex=0").toString()
				.indexOf(taken) < 0);
	}

	@Test
	public void typeTwoCourierGrabsFromTheDetailAndATakenOrderIsRefused() throws Exception {
		AppTestSupport.loginAs("peisong02");
		OrderGrabDetailActivity detail = Robolectric.buildActivity(OrderGrabDetailActivity.class,
				new Intent().putExtra(OrderGrabDetailActivity.OID_KEY, "S2005")).setup().get();
		TextView button = detail.findViewById(R.id.submitBtn);
		// The button label is the sign that the detail reply has arrived. It must change to the
		// grabbed label once the grab succeeds.
		AppTestSupport.waitUntil(() -> "抢单".equals(button.getText().toString()));
		button.performClick();
		AppTestSupport.waitUntil(() -> "已抢单".equals(button.getText().toString()));

		OrderGrabDetailActivity late = Robolectric.buildActivity(OrderGrabDetailActivity.class,
				new Intent().putExtra(OrderGrabDetailActivity.OID_KEY, "S2006")).setup().get();
		TextView lateButton = late.findViewById(R.id.submitBtn);
		AppTestSupport.waitUntil(() -> "抢单".equals(lateButton.getText().toString()));
		// The order is taken directly on the server before the click, so this screen's grab
		// arrives second.
		AppTestSupport.get("storeSellerOrder_obtain?u=c92f0b5d1003&oid=S2006");
		lateButton.performClick();
		AppTestSupport.waitUntil(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
	}
}
