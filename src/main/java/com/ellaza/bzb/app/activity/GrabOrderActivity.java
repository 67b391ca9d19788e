/*
 * Shows a paged pool of orders in an XListView and lets the user grab one. onResume runs initDatas
 * every time, which clears the list and loads page 0. Pull-to-refresh also reloads page 0, and
 * load-more asks for pgnm + 1. The state field is set before each request so the shared response
 * handler knows whether to replace or append mData, and so onComplete knows which list animation
 * to end. A successful grab reloads everything through initDatas.
 */
package com.ellaza.bzb.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.adapter.GrabOrderAdapter;
import com.ellaza.bzb.app.bean.GrabOrderBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.dialog.LoadingDialog;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName GrabOrderActivity
 * @Description  抢单池
 * 
 */
public class GrabOrderActivity extends BaseActivity {
	private XListView xlistview;
	private GrabOrderAdapter mAdapter;
	private List<GrabOrderBean> mData;

	private LoadingDialog mLoading;

	private int pgnm;
	private int state;//0:更新 1:刷新 2:加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab);
		initNav(true, "抢单池");
		initNavHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		mLoading = new LoadingDialog(mContext);
		mData = new ArrayList<GrabOrderBean>();
		mAdapter = new GrabOrderAdapter(mContext,mData);
		mAdapter.setOnGrabListener(new GrabOrderAdapter.OnGrabListener() {
			@Override
			public void onGrabClick(int index) {
				// Records the tapped position, then requests the grab with the order id stored at
				// that position in mData.
				idex = index;
				grabOrder(mData.get(index).getOid());
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a response reports more items in total than are loaded.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				// pgnm is reset before the request so that a later load-more continues from page
				// 1.
				pgnm = 0;
				loadGrabOrderList(pgnm);
			}
			@Override
			public void onLoadMore() {
				state = 2;
				// pgnm is not advanced here; it only moves after a successful response, so a
				// failed load-more asks for the same page again.
				loadGrabOrderList(pgnm + 1);
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Negative ids are ignored; any other id is used directly as an index into mData.
				if((int) id>=0){
					Intent intent = AppIntent.getOrderGrabDetailActivity(mContext);
					intent.putExtra("OID_KEY", mData.get((int) id).getOid());
					startActivity(intent);
				}
			}
		});

		xlistview.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		// State 0 tells the response handler to replace the list and tells onComplete to call
		// updateBack.
		state = 0;
		pgnm = 0;
		// The list is cleared and redrawn before the request, so old rows are gone while page 0
		// loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
		loadGrabOrderList(pgnm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void loadGrabOrderList(final int pg){
		AsyncHttpClientUtil.getInstance(mContext)
				.getOrderPool(pg, new DefaultAsyncCallback(mContext){

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							JSONObject json = new JSONObject(response);
							if (json.getInt("code") == 200) {
								JSONObject data = json.getJSONObject("data");
								int total = data.getInt("total");

								if (data.has("items")) {
									String arr = data.getString("items");

									Type listType = new TypeToken<List<GrabOrderBean>>() {
									}.getType();
									List<GrabOrderBean> temp = new Gson().fromJson(arr, listType);
									// Refresh and update replace the list. Load-more appends and
									// advances pgnm: after page 0, load-more requests 1, success
									// sets pgnm to 1, and the next load-more requests 2.
									if (state != 2) {
										mData.clear();
									} else {
										pgnm +=1;
									}
									mData.addAll(temp);
								} else {
									// A response without an items key still counts as a consumed
									// page on load-more and empties the list otherwise.
									if (state != 2) {
										mData.clear();
									} else {
										pgnm +=1;
									}
								}

								mAdapter.notifyDataSetChanged();
								// With a total of 25 and 20 loaded, load-more is enabled; with a
								// total of 20 and 20 loaded, it is disabled.
								if (total > mData.size()) {
									xlistview.setPullLoadEnable(true);
								} else {
									xlistview.setPullLoadEnable(false);
								}
							}else{
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Runs after a non-200 code or a parse exception too, so the list's
							// refresh or load indicator is always ended once onSuccess runs.
							onComplete(xlistview,state);
						}

					}
				});
	}

	private int idex;
	private void grabOrder(String oid){
		// The same dialog is handed to the callback below.
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext)
				.getOrderGrab(oid, new DefaultAsyncCallback(mContext,mLoading){

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							JSONObject json = new JSONObject(response);
							if(json.getInt("code") == 200){
								// A successful grab reloads from page 0 so the list reflects the
								// pool after the grab.
								initDatas();
							}else{
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
