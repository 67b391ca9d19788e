/*
 * Exercises the order detail screens against the shop API server that AppTestSupport provides,
 * logged in as a seeded account. Each test opens an activity with an order id or a scanned secret
 * as its extra, waits for the asynchronously loaded text, then presses buttons and dialog buttons.
 * It checks both the screen and the order status read back from the server. The dispatch test
 * leaves the detail screen for DeliveryActivity and comes back to it.
 */
package com.ellaza.bzb.app.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.bzb.app.AppTestSupport;
import com.ellaza.bzb.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Server first, then login; every test below opens orders as this account unless it logs
		// in as another one.
		AppTestSupport.server();
		AppTestSupport.loginAs("chaoshi");
	}

	private static ActivityController<OrderDetailActivity> open(String extra, String value) {
		Intent intent = new Intent().putExtra(extra, value);
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Screen text appears only after a network reply, so checks on it poll through waitUntil
	 * instead of reading once.
	 */
	private static void waitText(Activity a, int id, String expected) {
		AppTestSupport.waitUntil(() -> text(a, id).equals(expected));
	}

	/**
	 * Reads the status from the server's view endpoint, so a test proves that a button press
	 * changed server state and not just the screen.
	 */
	private static String status(String oid) throws Exception {
		return AppTestSupport.data("storeSellerOrder_view?u=b41d6e8a1002&oid=" + oid)
				.getAsJsonObject("obj").get("status").getAsString();
	}

	@Test
	public void dispatchAWaitingOrderToACourier() throws Exception {
		ActivityController<OrderDetailActivity> detail = open(OrderDetailActivity.OID_KEY, "S2003");
		waitText(detail.get(), R.id.statusTxt, "待派单");
		assertEquals("派单", text(detail.get(), R.id.submitBtn));
		detail.get().findViewById(R.id.submitBtn).performClick();
		Intent next = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals("S2003", next.getStringExtra(DeliveryActivity.OID_KEY));

		// Pause and resume bracket the delivery screen the way a real screen switch would. After
		// resume, the detail screen is expected to show the dispatched status and the courier.
		detail.pause();
		DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
		ListView couriers = delivery.findViewById(R.id.listview);
		AppTestSupport.waitUntil(() -> couriers.getAdapter().getCount() == 3);
		// Submitting with no courier chosen must only show a prompt toast. Choosing the first row
		// and submitting again opens a confirm dialog, and its submit button sends the dispatch.
		delivery.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择配送人员", ShadowToast.getTextOfLatestToast());
		couriers.performItemClick(null, 0, 0);
		delivery.findViewById(R.id.submitBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		AppTestSupport.waitUntil(delivery::isFinishing);
		// A dispatched order is stored as status 3, the same value the express test expects after
		// shipping.
		assertEquals("3", status("S2003"));

		detail.resume();
		waitText(detail.get(), R.id.statusTxt, "已派单");
		assertEquals("配送人 ：王小明", text(detail.get(), R.id.tNameTxt));
	}

	@Test
	public void confirmReceiptOfADispatchedOrder() throws Exception {
		OrderDetailActivity detail = open(OrderDetailActivity.OID_KEY, "S2018").get();
		waitText(detail, R.id.submitBtn, "确认收货");
		detail.findViewById(R.id.submitBtn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确认收货吗 ？", ((TextView) ask.findViewById(R.id.messageTxt)).getText().toString());
		ask.findViewById(R.id.submitBtn).performClick();
		AppTestSupport.waitUntil(detail::isFinishing);
		// Confirming receipt closes the screen and leaves the order at status 5.
		assertEquals("5", status("S2018"));
	}

	/** Opens the order, enters express details in the dialog and waits for the screen to show them. */
	private static OrderDetailActivity enterExpress(String extra, String value) {
		OrderDetailActivity detail = open(extra, value).get();
		// The logistics button becomes visible only once the order has loaded, and for these
		// express orders the submit button must stay hidden.
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.LogisticsBtn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.submitBtn).getVisibility());
		detail.findViewById(R.id.LogisticsBtn).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.NameTxt)).setText("顺丰速运");
		((EditText) edit.findViewById(R.id.CodeTxt)).setText("SF1234567");
		edit.findViewById(R.id.submitBtn).performClick();
		// Waiting for the carrier line shows that the dialog's values went through and the screen
		// refreshed with them.
		waitText(detail, R.id.tNameTxt, "物流公司 ：顺丰速运");
		return detail;
	}

	@Test
	public void expressDetailsAreEnteredAndShownWithCarrierAndNumber() {
		OrderDetailActivity detail = enterExpress(OrderDetailActivity.OID_KEY, "S2016");
		assertEquals("物流单号 ：SF1234567", text(detail, R.id.tPhoneTxt));
		assertEquals(View.GONE, detail.findViewById(R.id.tPhoneImg).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.LogisticsBtn).getVisibility());
	}

	@Test
	public void expressDetailsReachScannedAndEatShopOrders() throws Exception {
		// Covers the scanned-secret extra for a store order, then an eat-shop order under a second
		// account.
		enterExpress(OrderDetailActivity.OID_SECRET, "SEC-S2017");
		assertEquals("3", status("S2017"));
		AppTestSupport.loginAs("mianguan");
		enterExpress(OrderDetailActivity.OID_KEY, "E1012");
	}

	@Test
	public void phoneIconAsksThenDials() {
		OrderDetailActivity detail = open(OrderDetailActivity.OID_KEY, "S2003").get();
		AppTestSupport.waitUntil(() -> text(detail, R.id.sellerPhoneTxt).contains("0571"));
		detail.findViewById(R.id.telePhoneImg).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("0571-88775566"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent is polled for instead of read right after the button press.
		AppTestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-88775566", dial.getDataString());
	}

	@Test
	public void scannedSecretLoadsItsOrderAndAnUnknownOrderShowsTheServerMessage() throws Exception {
		OrderDetailActivity scanned = open(OrderDetailActivity.OID_SECRET, "SEC-S2010").get();
		String number = AppTestSupport.data("storeSellerOrder_view?u=b41d6e8a1002&oid=S2010")
				.getAsJsonObject("obj").get("orderNum").getAsString();
		// The expected number comes from the server's view of S2010, so matching it proves the
		// secret resolved to that order.
		waitText(scanned, R.id.orderNumTxt, "订单号 ：" + number);

		open(OrderDetailActivity.OID_KEY, "NO-SUCH");
		AppTestSupport.waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyMerchantSeesABuyOrderReadOnly() throws Exception {
		AppTestSupport.loginAs("guoshang");
		Intent intent = new Intent().putExtra(IOrderDetailActivity.OID_KEY, "B3003");
		IOrderDetailActivity detail = Robolectric.buildActivity(IOrderDetailActivity.class, intent).setup().get();
		waitText(detail, R.id.SnameTxt, "果然鲜水果批发");
		int items = AppTestSupport.data("buySellerOrder_view?u=5a6c7d9e1006&oid=B3003").getAsJsonArray("items").size();
		// Each order item must produce exactly one row in the content layout, counted against the
		// server's item list.
		assertEquals(items, ((LinearLayout) detail.findViewById(R.id.conView)).getChildCount());
		assertEquals("待派单", text(detail, R.id.statusTxt));
	}
}
