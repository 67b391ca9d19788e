/*
 * Shows a paged order list inside a parent fragment, requesting orders whose status is the
 * parent's mpIndex + 2. state records why a load runs (0 first load, 1 pull refresh, 2 load more),
 * and pgnm holds the page index. A first load or refresh replaces mData, while load more appends
 * to it. Each reply also updates the parent's count display and turns load-more on only when the
 * page came back full.
 */
package com.ellaza.bzb.app.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.fragment.BaseFragment;
import com.ellaza.bzb.app.fragment.IOrderFragment;
import com.ellaza.bzb.app.fragment.OEOrder3Fragment;
import com.ellaza.bzb.app.fragment.OEOrderFragment;
import com.ellaza.bzb.app.fragment.child.adapter.FragmentChildAdapter;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentChild extends BaseFragment {

	private XListView xlistView;
	/**
	 * The same list object is given to the adapter, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<OrderListBean.ItemsBean> mData;

	private FragmentChildAdapter mAdapter;
	private int pgnm;
	/**
	 * Decides whether a reply replaces or appends, whether a failure rolls back pgnm, and is
	 * passed to onComplete.
	 */
	private int state;
	private BaseFragment parentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_oechild, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		mData = new ArrayList<OrderListBean.ItemsBean>();
		xlistView = (XListView) findViewById(R.id.xlistview);
		mAdapter = new FragmentChildAdapter(mData, mContext);
		xlistView.setAdapter(mAdapter);
		// The parent must be a BaseFragment; its mpIndex selects the status for every request.
		parentFragment = (BaseFragment) getParentFragment();
		xlistView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pgnm = 0;
				state = 1;
				// Example: mpIndex 0 requests status 2, page 0.
				loadData(parentFragment.mpIndex+2);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// The page is advanced before the request is made, and taken back when it fails.
				pgnm++;
				loadData(parentFragment.mpIndex+2);
			}
		});

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// A userType of 6 or less opens the order detail page, and higher types open the
				// I-order detail page. id, not position, is the index into mData.
				if (MyApp.userType <= 6) {
					intent = AppIntent.getOrderDetailActivity(mContext);
					intent.putExtra("OID_KEY", mData.get((int) id).getOid());
				} else {
					intent = AppIntent.getIOrderDetailActivity(mContext);
					intent.putExtra("OID_KEY", mData.get((int) id).getOid());
				}
				startActivity(intent);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when MainActivity.currentIdex is 1.
		if (MainActivity.currentIdex == 1) {
			initDatas();
		}
	}

	@Override
	public void initDatas() {
		firstLoad();
	}

	public void firstLoad() {
		// The list is emptied and redrawn before the request, so old rows do not stay on screen
		// while it loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		state = 0;
		xlistView.fisrtRefresh();
		pgnm = 0;
		loadData(parentFragment.mpIndex+2);
	}

	private void loadData(int status) {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(status, pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					// A non-200 code shows msg but parsing still goes on; if data is missing,
					// getJSONObject throws into the catch.
					if (code != 200) {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					if (state != 2) {
						mData.clear();
					}
					JSONObject pageJson = json.getJSONObject("data");
					OrderListBean temp = new Gson().fromJson(String.valueOf(pageJson), OrderListBean.class);
					// 更新父页面的数量显示
					if (MyApp.userType <= 6) {
						if (getParentFragment() instanceof OEOrderFragment) {
							OEOrderFragment f = (OEOrderFragment) getParentFragment();
							f.setNumTxt(temp);
						} else if (getParentFragment() instanceof OEOrder3Fragment) {
							OEOrder3Fragment f = (OEOrder3Fragment) getParentFragment();
							f.setNumTxt(temp);
						}
					} else {
						IOrderFragment f = (IOrderFragment) getParentFragment();
						f.setNumTxt(temp);
					}
					int pagesize = pageJson.getInt("pageSize");
					mData.addAll(temp.getItems());

					// 加载更多：只要这一页满了，就可能还有下一页
					if (temp.getItems().size() >= pagesize) {
						xlistView.setPullLoadEnable(true);
					} else {
						xlistView.setPullLoadEnable(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A load-more that failed to parse gives back the page it advanced.
					if (state == 2) {
						pgnm--;
					}
				} finally {
					// Runs after both success and a parse failure, so the list is redrawn and the
					// pull state is always closed.
					mAdapter.notifyDataSetChanged();
					onComplete(xlistView, state);
				}
			}

			@Override
			public void onFail(int errorNo, String strMsg) {
				super.onFail(errorNo, strMsg);
				// A failed load-more request gives back its page so the next attempt asks for the
				// same page.
				if (state == 2) {
					pgnm--;
				}
				onComplete(xlistView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					// Delays by 1000 ms after the base start handling runs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
