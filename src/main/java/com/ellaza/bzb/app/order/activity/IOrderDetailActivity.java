/*
 * Shows one order's details read-only. onCreate sets up the layout and navigation, then requests
 * the order whose id comes in the OID_KEY intent extra. When the reply's code is 200, Gson parses
 * its data into an OrderDetailBean, which fills the screen's text views and adds one inflated
 * view_order_item row per line item. Any other code shows the reply's msg as a toast.
 */
package com.ellaza.bzb.app.order.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.bean.OrderDetailBean;
import com.ellaza.bzb.app.constants.AppConfig;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买单订单详情，只读
 */
public class IOrderDetailActivity extends BaseActivity {

	public static final String OID_KEY = "OID_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_idetail);
		initNav("订单详情");
		initNavHeader();
		// Called right after setContentView, because the reply handler writes into views from that
		// layout.
		initDatas();
	}

	/**
	 * Left empty because nothing can be shown before the order arrives; the overload that takes an
	 * OrderDetailBean fills the views.
	 */
	@Override
	protected void initViews() {
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyOrderDetail(getIntent().getStringExtra(OID_KEY),
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						// The base callback's handling runs first, before the reply is parsed.
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == 200) {
								initViews(new Gson().fromJson(json.getString("data"), OrderDetailBean.class));
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that isn't valid JSON, or that lacks code, msg or data, ends
							// here with only a stack trace and leaves the screen unfilled.
							e.printStackTrace();
						}
					}
				});
	}

	private void initViews(OrderDetailBean mData) {
		OrderDetailBean.ObjItemBean objBean = mData.getObj();
		Object[] status = AppConfig.getOEStatus(objBean.getStatus() - 1);
		TextView statusTxt = (TextView) findViewById(R.id.statusTxt);
		statusTxt.setText((CharSequence) status[1]);
		statusTxt.setTextColor(Color.parseColor((String) status[0]));
		setText(R.id.SnameTxt, objBean.getSname());
		setText(R.id.orderNumTxt, "订单号 ：" + objBean.getOrderNum());
		setText(R.id.priceTxt, "总金额 ： ￥" + objBean.getTotalPrice());
		setText(R.id.payPrice, "支付金额 ：￥ " + objBean.getPayPrice());
		setText(R.id.createDateTxt, "下单时间 ： " + objBean.getCreateDate());
		setText(R.id.userNameTxt, "购买人： " + objBean.getUserName());
		setText(R.id.cellPhoneTxt, "联系电话 ：" + objBean.getCellPhone());
		setText(R.id.remarks, "订单备注：" + objBean.getRemarks());

		LinearLayout layout = (LinearLayout) findViewById(R.id.conView);
		// Cleared first, so loading the details again replaces the item rows instead of adding a
		// second set.
		layout.removeAllViews();
		if (mData.getItems() != null) {
			for (OrderDetailBean.ItemsBean bean : mData.getItems()) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_item, null);
				((TextView) v.findViewById(R.id.titleTxt)).setText(bean.getTitle());
				((TextView) v.findViewById(R.id.numTxt)).setText("x" + bean.getNum());
				((TextView) v.findViewById(R.id.priceTxt)).setText("￥" + bean.getPrice());
				TextView codeTxt = (TextView) v.findViewById(R.id.codeTxt);
				codeTxt.setText(bean.getBarCode());
				// The barcode line takes no space when the item has no barcode.
				codeTxt.setVisibility(TextUtil.isEmpty(bean.getBarCode()) ? View.GONE : View.VISIBLE);
				layout.addView(v);
			}
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
