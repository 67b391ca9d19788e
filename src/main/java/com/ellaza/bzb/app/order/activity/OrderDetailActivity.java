/*
 * Shows one order's details and offers the action its flags allow: dispatching it to a delivery
 * person, confirming receipt, or entering courier details. The order id and an optional scan
 * secret come from the intent in initDatas. Every onResume refetches, by the secret through
 * getScanRelative when one is set and otherwise by id. Both paths parse data into an
 * OrderDetailBean and pass it to initViews(OrderDetailBean), which rebinds every view; the
 * no-argument initViews only creates the two dialogs, so it must run before any load. Confirming
 * receipt successfully closes the screen, while saving courier details reloads it.
 */
package com.ellaza.bzb.app.order.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.EditDialog;
import com.ellaza.bzb.app.dialog.MessageDialog;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.ScreenUtil;
import com.ellaza.bzb.app.util.TextUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 **/

@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivity implements
		EditDialog.EditDialogListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initNav("订单详情");
		initNavHeader();
		initViews();
		// initDatas runs here in onCreate, so oid and oidsecret are set before the first onResume
		// triggers a load.
		initDatas();
	}

	public static final String OID_KEY = "OID_KEY";
	public static final String OID_SECRET = "OID_SECRET";
	private String oid;
	private String oidsecret;
	private MessageDialog mMessageDialog;
	private EditDialog mEditDialog;

	@Override
	protected void initDatas() {
		oid = getIntent().getStringExtra(OID_KEY);
		oidsecret = getIntent().getStringExtra(OID_SECRET);
	}

	@Override
	protected void initViews() {
		mMessageDialog = new MessageDialog(mContext);
		mMessageDialog.setMessage("确认收货吗 ？");
		mEditDialog = new EditDialog(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the order after returning from DeliveryActivity or
		// from a dialer.
		if (TextUtil.isEmpty(oidsecret)) {
			loadData();
		} else {
			loadScanRelative();
		}
	}

	int[] colors = new int[] { 0xffffffff, 0xffffffff, 0xffffffff };

	@SuppressWarnings("deprecation")
	private void initViews(OrderDetailBean mData) {
		final OrderDetailBean.ObjItemBean objBean = mData.getObj();
		if (objBean != null) {
			// A screen opened by the scanned secret has no OID_KEY; express details and their
			// reload use the loaded order's id.
			oid = objBean.getOid();
			final TextView SnameAdressTxt = (TextView) findViewById(R.id.SnameAdressTxt);
			SnameAdressTxt.setText(objBean.getSname() + "\n"
					+ objBean.getAddress());
			TextView sellerPhoneTxt = (TextView) findViewById(R.id.sellerPhoneTxt);
			sellerPhoneTxt.setText("商家电话 ： " + objBean.getTelePhone());
			TextView orderNumTxt = (TextView) findViewById(R.id.orderNumTxt);
			orderNumTxt.setText("订单号 ：" + objBean.getOrderNum());
			TextView statusTxt = (TextView) findViewById(R.id.statusTxt);

			// The server status is 1-based and the index used below is 0-based. Status 3 gives
			// statu 2, which the express checks below use to show courier fields. Status 2 gives
			// statu 1, which shows the logistics button.
			int statu = objBean.getStatus() - 1;
			GradientDrawable statuBg = new GradientDrawable();
			// getOEStatus returns a pair: element 0 is a colour string for Color.parseColor, and
			// element 1 is the label text.
			Object[] obj = AppConfig.getOEStatus(statu);
			int color = Color.parseColor((String) obj[0]);
			statusTxt.setText((CharSequence) obj[1]);
			statusTxt.setTextColor(color);
			// setBackground needs API 16, so older devices use the deprecated
			// setBackgroundDrawable. The drawable is shaped after it is attached, and the changes
			// still apply because the same object is drawn.
			if (Build.VERSION.SDK_INT < 16) {
				statusTxt.setBackgroundDrawable(statuBg);
			} else {
				statusTxt.setBackground(statuBg);
			}
			statuBg.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10,
					10 });
			statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);

			TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
			priceTxt.setText("总金额 ： ￥" + objBean.getTotalPrice());
			TextView createDateTxt = (TextView) findViewById(R.id.createDateTxt);
			createDateTxt.setText("下单时间 ： " + objBean.getCreateDate());
			TextView payType = (TextView) findViewById(R.id.payType);
			payType.setText("支付方式 ： " + objBean.getPayAlias());
			TextView payPrice = (TextView) findViewById(R.id.payPrice);
			payPrice.setText("支付金额 ：￥ " + objBean.getPayPrice());
			TextView favorPrice = (TextView) findViewById(R.id.favorPrice);
			favorPrice.setText("优惠金额 ： ￥" + objBean.getFavorPrice());
			TextView userNameTxt = (TextView) findViewById(R.id.userNameTxt);
			userNameTxt.setText("收货人： " + objBean.getUserName());
			TextView cellPhoneTxt = (TextView) findViewById(R.id.cellPhoneTxt);
			cellPhoneTxt.setText("联系电话 ：" + objBean.getCellPhone());
			TextView addressTxt = (TextView) findViewById(R.id.addressTxt);
			addressTxt.setText("地址 ：" + objBean.getAddress());
			TextView deliveryTime = (TextView) findViewById(R.id.deliveryTime);
			deliveryTime.setText("送货时间 ：" + objBean.getFreightTime());
			// The delivery time is hidden when the server sends none.
			deliveryTime.setVisibility(TextUtil.isEmpty(objBean
					.getFreightTime()) ? View.GONE : View.VISIBLE);
			TextView remarks = (TextView) findViewById(R.id.remarks);
			remarks.setText("订单备注：" + objBean.getRemarks());

			TextView tNameTxt = (TextView) findViewById(R.id.tNameTxt);
			int isExpress = objBean.getIsExpress();
			// For an express order at statu 2, the courier rows show the company and tracking
			// number and the call icon is hidden. In every other case they show the delivery
			// person and phone.
			tNameTxt.setText(
					((isExpress == 1) && (statu == 2)) ? "物流公司 ："
							+ objBean.getExpressName() : "配送人 ："
							+ objBean.gettName());
			TextView tPhoneTxt = (TextView) findViewById(R.id.tPhoneTxt);
			tPhoneTxt.setText(((isExpress == 1) && (statu == 2)) ? "物流单号 ："
					+ objBean.getExpressNo() : "配送电话： " + objBean.gettPhone());
			findViewById(R.id.tPhoneImg).setVisibility(
					((isExpress == 1) && (statu == 2)) ? View.GONE
							: View.VISIBLE);

			findViewById(R.id.telePhoneImg).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitCall(objBean.getTelePhone());
						}
					});
			findViewById(R.id.cellPhoneImg).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitCall(objBean.getCellPhone());
						}
					});
			findViewById(R.id.tPhoneImg).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitCall(objBean.gettPhone());
						}
					});
			final TextView submitBtn = (TextView) findViewById(R.id.submitBtn);
			// When isTask is 1 the button dispatches. Otherwise it confirms receipt only when
			// isShouHuo is 1 and the order is not express, and it is hidden in all other cases.
			if (objBean.getIsTask() == 1) {
				submitBtn.setText("派单");
				submitBtn.setVisibility(View.VISIBLE);
				findViewById(R.id.shouView).setVisibility(View.GONE);
			} else {
				if (objBean.getIsShouHuo() == 1
						&& (objBean.getIsExpress() != 1)) {
					submitBtn.setText("确认收货");
					submitBtn.setVisibility(View.VISIBLE);
				} else {
					submitBtn.setVisibility(View.GONE);
				}
			}
			// This overrides the shouView choice above: shouView is visible only when isTask is
			// exactly 0, so any value other than 0 or 1 also hides it.
			if (objBean.getIsTask() == 0) {
				findViewById(R.id.shouView).setVisibility(View.VISIBLE);

			} else {
				findViewById(R.id.shouView).setVisibility(View.GONE);
			}
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action is chosen by the button's current text, so the two labels set
					// above must stay in step with this check.
					if (submitBtn.getText().toString().equals("派单")) {
						Intent intent = AppIntent
								.getDeliveryActivity(mContext);
						// DeliveryActivity reads this under its own OID_KEY. The id comes from the
						// loaded order, so this also works when the screen was opened by secret.
						intent.putExtra(DeliveryActivity.OID_KEY,
								objBean.getOid());
						startActivity(intent);
					} else {
						mMessageDialog.show();
					}
				}
			});

			final TextView LogisticsBtn = (TextView) findViewById(R.id.LogisticsBtn);
			// The logistics entry is offered only for express orders at statu 1, for example
			// status 2 with isExpress 1.
			int logisticsVisibility = ((isExpress == 1) && (statu == 1)) ? View.VISIBLE
					: View.GONE;
			LogisticsBtn.setVisibility(logisticsVisibility);
			LogisticsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditDialog.show();
				}
			});
			mEditDialog.setSubmitBtnClick(null);
			// Courier details the user enters come back through onClickInfo, which posts them and
			// then reloads.
			mEditDialog.setOnEditDialogListener(this);
		}
		List<OrderDetailBean.ItemsBean> itemsBean = mData.getItems();
		LinearLayout layout = (LinearLayout) findViewById(R.id.conView);
		// Rows are cleared first because every resume or reload rebinds the whole order.
		layout.removeAllViews();
		if (itemsBean != null) {
			for (OrderDetailBean.ItemsBean bean : itemsBean) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.view_order_item, null);
				TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
				titleTxt.setText(bean.getTitle());
				TextView numTxt = (TextView) v.findViewById(R.id.numTxt);
				numTxt.setText("x" + bean.getNum());
				TextView priceTxt = (TextView) v.findViewById(R.id.priceTxt);
				priceTxt.setText("￥" + bean.getPrice());
				TextView codeTxt = (TextView) v.findViewById(R.id.codeTxt);
				codeTxt.setText(bean.getBarCode());
				// The barcode line is hidden for items that have no barcode.
				codeTxt.setVisibility(TextUtil.isEmpty(bean.getBarCode()) ? View.GONE
						: View.VISIBLE);
				layout.addView(v);
			}
		}
		// Confirming sends the loaded order's id rather than the intent's, then closes the dialog
		// without waiting for the response.
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSubmit(objBean.getOid());
				mMessageDialog.dismiss();
			}
		});

	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderDetail(oid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Non-200 codes show the server's msg. Malformed JSON or a missing
							// code only prints the stack trace and leaves the views as they were.
							if (json.getInt("code") == 200) {
								OrderDetailBean temp = new Gson().fromJson(
										json.getString("data"),
										OrderDetailBean.class);
								initViews(temp);
							} else {
								Toast.makeText(mContext,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadSubmit(String oid) {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderAccept(oid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == 200) {
								// Success closes the screen and returns to whatever started it.
								finish();
							} else {
								Toast.makeText(mContext,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void LoadTaskExpress(String expressName, String expressNo) {
		AsyncHttpClientUtil.getInstance(mContext).LoadTaskExpress(oid,
				expressName, expressNo, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject objectJSON = new JSONObject(content);
							if (objectJSON.getInt("code") == 200) {
								// On success the order is fetched again by id, so the courier rows
								// and buttons reflect the new state.
								loadData();
							} else {
								Toast.makeText(mContext,
										objectJSON.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void submitCall(final String tel) {
		new AlertDialog.Builder(this)
				.setMessage("是否拨打 " + tel + " ？")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dials only after the user confirms; cancel just dismisses.
						startActivity(AppIntent.toTel(tel));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClickInfo(String mName, String mCode) {
		LoadTaskExpress(mName, mCode);
	}

	private void loadScanRelative() {
		// Parsing and binding are the same as in loadData; only the lookup differs, using the scan
		// secret and the fixed argument "2".
		AsyncHttpClientUtil.getInstance(mContext).getScanRelative(oidsecret,
				"2", new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == 200) {
								OrderDetailBean temp = new Gson().fromJson(
										json.getString("data"),
										OrderDetailBean.class);
								initViews(temp);
							} else {
								Toast.makeText(mContext,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
