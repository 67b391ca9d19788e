/*
 * Shows one order's details for grabbing it. onCreate builds the dialogs and reads the order id
 * from the intent, and each onResume fetches the order with loadData, whose success handler parses
 * the reply with Gson and fills the screen through initViews(OrderDetailBean). The submit button's
 * current text decides what a tap does: grab the order, do nothing, or open a confirmation that
 * accepts the order and closes the screen. A successful grab, or a logistics entry reported back
 * through onClickInfo, reloads the order so the screen is redrawn from fresh server data.
 */
package com.ellaza.bzb.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.OrderDetailBean;
import com.ellaza.bzb.app.constants.AppConfig;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.EditDialog;
import com.ellaza.bzb.app.dialog.LoadingDialog;
import com.ellaza.bzb.app.dialog.MessageDialog;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderGrabDetailActivity extends BaseActivity implements
		EditDialog.EditDialogListener {
	/**
	 * Intent extra key under which callers pass the order id that initDatas reads.
	 */
	public static final String OID_KEY = "OID_KEY";

	private String oid;

	/**
	 * Three identical opaque white stops used as the status badge's gradient fill, so the badge is
	 * solid white with a coloured border.
	 */
	int[] colors = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF };

	private MessageDialog mMessageDialog;
	private EditDialog mEditDialog;
	private LoadingDialog mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab_detail);
		initNav("订单详情");
		initNavHeader();
		initViews();
		// initDatas runs last here, yet the id is ready in time because onResume, which loads the
		// order, follows onCreate.
		initDatas();
	}

	@Override
	protected void initDatas() {
		oid = getIntent().getStringExtra(OID_KEY);
	}

	/**
	 * Creates the dialogs once; their click handlers are attached later, when order data arrives.
	 */
	protected void initViews() {
		mMessageDialog = new MessageDialog(mContext);
		mMessageDialog.setMessage("确认收货吗 ？");
		mEditDialog = new EditDialog(mContext);
		mLoading = new LoadingDialog(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Fills the screen from a parsed response and can run once per load, so it replaces listeners
	 * and rebuilds the item list each time.
	 */
	private void initViews(OrderDetailBean mData) {
		final OrderDetailBean.ObjItemBean objBean = mData.getObj();
		if (objBean != null) {
			TextView SnameAdressTxt = (TextView) findViewById(R.id.SnameAdressTxt);
			SnameAdressTxt.setText(objBean.getSname() + "\n"
					+ objBean.getAddress());
			TextView sellerPhoneTxt = (TextView) findViewById(R.id.sellerPhoneTxt);
			sellerPhoneTxt.setText("商家电话 ： " + objBean.getTelePhone());
			TextView orderNumTxt = (TextView) findViewById(R.id.orderNumTxt);
			orderNumTxt.setText("订单号 ：" + objBean.getOrderNum());
			TextView statusTxt = (TextView) findViewById(R.id.statusTxt);

			// Server status is 1-based while AppConfig.getOEStatus takes a 0-based index; e.g.
			// status 3 gives index 2, whose entry supplies a colour string at [0] and a label at
			// [1].
			int statu = objBean.getStatus() - 1;
			GradientDrawable statuBg = new GradientDrawable();
			Object[] obj = AppConfig.getOEStatus(statu);
			int color = Color.parseColor((String) obj[0]);
			statusTxt.setText((CharSequence) obj[1]);
			statusTxt.setTextColor(color);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable
			// instead.
			if (android.os.Build.VERSION.SDK_INT < 16) {
				statusTxt.setBackgroundDrawable(statuBg);
			} else {
				statusTxt.setBackground(statuBg);
			}
			statuBg.setColors(colors);
			// The eight values are x/y radius pairs for the four corners, giving each corner a 10
			// px rounding.
			statuBg.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10,
					10 });
			statuBg.setStroke(ScreenUtil.getPixel(mContext, 1), color);
			TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
			priceTxt.setText("总金额 ： ￥" + objBean.getTotalPrice());
			TextView createDateTxt = (TextView) findViewById(R.id.createDateTxt);
			createDateTxt.setText("下单时间 ： " + objBean.getCreateDate());

			TextView userNameTxt = (TextView) findViewById(R.id.userNameTxt);
			userNameTxt.setText("收货人： " + objBean.getUserName());
			TextView cellPhoneTxt = (TextView) findViewById(R.id.cellPhoneTxt);
			cellPhoneTxt.setText("联系电话 ：" + objBean.getCellPhone());
			TextView addressTxt = (TextView) findViewById(R.id.addressTxt);
			addressTxt.setText("地址 ：" + objBean.getAddress());

			TextView remarks = (TextView) findViewById(R.id.remarks);
			remarks.setText("订单备注：" + objBean.getRemarks());

			TextView tNameTxt = (TextView) findViewById(R.id.tNameTxt);
			final int isExpress = objBean.getIsExpress();

			// For an express order (isExpress 1) at index 2, the two delivery lines show the
			// carrier name and tracking number; otherwise they show the courier's name and phone.
			tNameTxt.setText((isExpress == 1 && statu == 2)?"物流公司 ："+objBean.getExpressName(): "配送人 ：" + objBean.gettName());

			TextView tPhoneTxt = (TextView) findViewById(R.id.tPhoneTxt);
			tPhoneTxt.setText((isExpress == 1 && statu == 2)?"物流单号 ："+objBean.getExpressNo(): "配送电话： " + objBean.gettPhone());
			// A carrier entry has no number to call, so the phone icon is hidden in that same
			// case.
			findViewById(R.id.tPhoneImg).setVisibility(
					(isExpress == 1 && statu == 2)? View.GONE: View.VISIBLE);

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

			// isClick is a string: "1" offers grabbing, "0" shows a greyed already-grabbed label,
			// and any other value, including null, hides the button.
			if ("1".equals(objBean.getIsClick())) {
				submitBtn.setText("抢单");
				submitBtn.setVisibility(View.VISIBLE);
			} else if ("0".equals(objBean.getIsClick())) {
				submitBtn.setText("已抢单");
				submitBtn.setVisibility(View.VISIBLE);
				submitBtn.setBackgroundColor(Color.parseColor("#B4B4B4"));
			} else {
				submitBtn.setVisibility(View.GONE);
			}

			if (objBean.getIsTask() == 0) {
				findViewById(R.id.shouView).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.shouView).setVisibility(View.GONE);
			}
			findViewById(R.id.shouView).setVisibility(View.GONE);

			submitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reacts by the label set above: the grab label sends the grab request, the
					// already-grabbed label is ignored, and any other text opens the accept
					// confirmation; a changed label needs the matching literal changed here.
					if (submitBtn.getText().toString().equals("派单")) {
					} else if (submitBtn.getText().toString().equals("抢单")) {
						grabOrder(objBean.getOid());

					} else if (submitBtn.getText().toString().equals("已抢单")) {

					} else {
						mMessageDialog.show();
					}
				}
			});

			TextView LogisticsBtn = (TextView) findViewById(R.id.LogisticsBtn);
			// The logistics button appears only for express orders at index 1, letting the user
			// enter a carrier and tracking number.
			LogisticsBtn
					.setVisibility((isExpress == 1 && statu == 1) ? View.VISIBLE
							: View.GONE);
			LogisticsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEditDialog.show();
				}
			});

			mEditDialog.setSubmitBtnClick(null);
			// With this activity as listener, the dialog's entries arrive in onClickInfo.
			mEditDialog.setOnEditDialogListener(this);
		}

		List<OrderDetailBean.ItemsBean> itemsBean = mData.getItems();

		LinearLayout layout = (LinearLayout) findViewById(R.id.conView);
		// Clearing first keeps rows from stacking up, since each resume, grab or logistics update
		// reloads and refills this list.
		layout.removeAllViews();

		if (itemsBean != null) {
			for (OrderDetailBean.ItemsBean bean : itemsBean) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.view_order_item, null);

				TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
				titleTxt.setVisibility(View.GONE);

				TextView numTxt = (TextView) v.findViewById(R.id.numTxt);
				numTxt.setText("x" + bean.getNum());
				TextView priceTxt = (TextView) v.findViewById(R.id.priceTxt);
				priceTxt.setText("￥" + bean.getPrice());
				TextView codeTxt = (TextView) v.findViewById(R.id.codeTxt);
				codeTxt.setText(bean.getTitle());
				codeTxt.setTextColor(Color.parseColor("#323232"));
				layout.addView(v);
			}
		}

		// The confirmation's OK button accepts the order by its id and closes the dialog; a
		// successful accept then finishes the activity.
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSubmit(objBean.getOid());
				mMessageDialog.dismiss();
			}
		});

	}

	/**
	 * A 200 code parses the data field's JSON into OrderDetailBean and redraws, any other code
	 * toasts the server's msg, and malformed JSON is only logged.
	 */
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderDetail(oid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject object = new JSONObject(s);
							if (object.getInt("code") == 200) {
								OrderDetailBean temp = new Gson().fromJson(
										object.getString("data"),
										OrderDetailBean.class);
								initViews(temp);
							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Accepts the order; on a 200 code the screen closes, otherwise the server's msg is toasted.
	 */
	private void loadSubmit(String oid) {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderAccept(oid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject object = new JSONObject(s);
							if (object.getInt("code") == 200) {
								finish();
							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Sends the carrier name and tracking number for the order held in the oid field; only a 200
	 * code has a visible effect, a reload, while other codes stay silent.
	 */
	private void LoadTaskExpress(String expressName, String expressNo){
		AsyncHttpClientUtil.getInstance(mContext).LoadTaskExpress(oid,
				expressName,expressNo,new DefaultAsyncCallback(mContext) {
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					try {
						JSONObject object = new JSONObject(s);
						if (object.getInt("code") == 200) {
							loadData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Asks before dialing; only the positive button starts the intent from AppIntent.toTel, and
	 * cancel just closes the dialog.
	 */
	private void submitCall(final String tel) {
		new AlertDialog.Builder(this)
				.setMessage("是否拨打 " + tel + " ？")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(AppIntent.toTel(tel));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClickInfo(String mName, String mCode) {
		LoadTaskExpress(mName,mCode);
	}
	
	
	private void grabOrder(String oid){
		mLoading.show();
		// The loading dialog shown just before is handed to the callback along with the context.
		AsyncHttpClientUtil.getInstance(mContext).getOrderGrab(oid,
				new DefaultAsyncCallback(mContext, mLoading) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("code") == 200) {
						loadData();
					} else {
						Toast.makeText(mContext, object.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
