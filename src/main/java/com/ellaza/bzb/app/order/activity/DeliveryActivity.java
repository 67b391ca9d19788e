/*
 * Lets the user pick a delivery person for one order and dispatch the order to them. onCreate
 * builds the list and dialogs in initViews, then initDatas reads the order id from the intent and
 * fetches the user list, whose items are appended to the adapter's backing list. Tapping a row
 * marks it in the adapter and records its user id. The submit button opens the confirm dialog only
 * once a user is chosen. Confirming sends the order id and user id to the server and closes the
 * screen on a 200 code.
 */
package com.ellaza.bzb.app.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.BaseActivity;
import com.ellaza.bzb.app.bean.UserListBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.MessageDialog;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.order.adapter.DeliveryAdapter;
import com.ellaza.bzb.app.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择配送人员
 **/

public class DeliveryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_delivery);
		initNav("选择配送人员");
		initNavHeader();
		// initViews must run before initDatas because the load callback appends to mData and
		// notifies mAdapter, and initViews creates both.
		initViews();
		initDatas();
	}

	private ListView listView;
	private List<UserListBean> mData;
	private DeliveryAdapter mAdapter;
	private String oid;
	private String uid;
	private MessageDialog mMessageDialog;
	public static final String OID_KEY = "OID_KEY";

	@Override
	protected void initViews() {
		mMessageDialog = new MessageDialog(mContext);
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<UserListBean>();
		mAdapter = new DeliveryAdapter(mData, mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into mData, so the highlight and the stored uid
				// refer to the same entry.
				mAdapter.setIndex((int) id);
				uid = mData.get((int) id).getUserId();
			}
		});
		mAdapter.setOnDeliveryListener(new DeliveryAdapter.DeliveryListener() {
			@Override
			public void onCall(String phoneNum) {
				submitCall(phoneNum);
			}
		});
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// uid stays null until a row is tapped, and this check is the only way to the
				// confirm dialog, so a dispatch is never sent without a chosen person.
				if (TextUtil.isEmpty(uid)) {
					Toast.makeText(mContext, "请选择配送人员",Toast.LENGTH_SHORT).show();
					return;
				}
				mMessageDialog.show();
			}
		});
		mMessageDialog.setMessage("确定进行派单操作 ？");
		mMessageDialog.setCancleBtnClick(null);
		mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog is dismissed; its result arrives later in
				// loadSubmit's callback.
				loadSubmit();
				mMessageDialog.dismiss();
			}
		});

	}

	@Override
	protected void initDatas() {
		oid = getIntent().getStringExtra(OID_KEY);
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadUserlist(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// A missing code or data.items field throws JSONException, which is
							// only printed and leaves the list empty; any other code shows the
							// server's msg.
							if (json.getInt("code") == 200) {
								Type tp = new TypeToken<List<UserListBean>>() {
								}.getType();
								List<UserListBean> temp = new Gson().fromJson(
										json.getJSONObject("data").getString(
												"items"), tp);
								// This appends rather than replaces; loadData runs once per
								// creation, so no duplicates arise.
								mData.addAll(temp);
								mAdapter.notifyDataSetChanged();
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

	private void loadSubmit() {
		AsyncHttpClientUtil.getInstance(mContext).loadTaskOrder(oid, uid,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == 200) {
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

	/**
	 * Asks before dialing; the call intent comes from AppIntent.toTel, and cancel does nothing.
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

}
