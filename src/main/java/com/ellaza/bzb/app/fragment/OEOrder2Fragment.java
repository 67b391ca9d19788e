/*
 * Shows one paged order list in an XListView and reloads it from page 0 every time the fragment
 * resumes. initViews builds the list, the adapter and the listeners once. firstLoad, onRefresh and
 * onLoadMore each set state and then call loadData. Its callback uses state to decide whether to
 * replace or append rows and whether to advance pgnm. mData backs the adapter, and each change to
 * it is followed by notifyDataSetChanged.
 */
package com.ellaza.bzb.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ellaza.bzb.app.MyApp;
import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.constants.AppIntent;
import com.ellaza.bzb.app.fragment.child.adapter.FragmentChildAdapter;
import com.ellaza.bzb.app.net.AsyncHttpClientUtil;
import com.ellaza.bzb.app.net.DefaultAsyncCallback;
import com.ellaza.bzb.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 单个状态的订单
 **/
public class OEOrder2Fragment extends BaseFragment {
    /**
     * Number of the last page whose rows are in the list; it is 0 after a first load or refresh.
     */
    private int pgnm;
    //加载类型 下拉刷新-1 上拉加载更多-2
    private int state;
    private List<OrderListBean.ItemsBean> mData;
    private XListView xlistView;
    private FragmentChildAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_oe2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNav(false, "订单");
        initNavHeader();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs firstLoad on every resume, not only the first. Returning from a detail screen
        // therefore resets to page 0 and drops any extra pages loaded.
        initDatas();
    }

    @Override
    public void initDatas() {
        firstLoad();

    }

    public void firstLoad() {
        pgnm = 0;
        state = 0;
        // Clears and redraws before requesting, so the old rows vanish while page 0 loads. State 0
        // then makes the response replace rows rather than append them.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        xlistView.fisrtRefresh();
        loadData(pgnm);
    }


    @Override
    public void initViews() {

        mData = new ArrayList<>();
        xlistView = (XListView) findViewById(R.id.xlistview);
        mAdapter = new FragmentChildAdapter(mData, mContext);
        xlistView.setAdapter(mAdapter);
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pgnm = 0;
                state = 1;
                loadData(pgnm);
            }

            @Override
            public void onLoadMore() {
                state = 2;
                // Asks for the next page without advancing pgnm. The counter moves only when a
                // load-more response's rows are appended, so a failure or refusal leaves it alone
                // and a retry requests the same page.
                loadData(pgnm + 1);
            }
        });
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // A userType of 6 or below opens one detail activity, and higher values open the
                // other. Both pass the row's oid under OID_KEY, with the row found by casting id
                // to an int index into mData.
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

    private void loadData(int pg) {
        AsyncHttpClientUtil.getInstance(mContext).loadOrderlist(4, pg, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // State is read when the response arrives, not when the request was sent. If a
                    // refresh starts while a load more is pending, the older response is also
                    // handled as a refresh.
                    JSONObject object = new JSONObject(content);
                    if (object.getInt("code") != 200) {
                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // First load and refresh replace the rows. Only load more appends, and advances
                    // the page once its rows are in.
                    if (state != 2) {
                        mData.clear();
                    }
                    // For a first load or refresh, the rows are already cleared at this point. A
                    // response without a data object throws here and leaves the list empty.
                    JSONObject data = object.getJSONObject("data");
                    Gson gson = new Gson();
                    OrderListBean temp = gson.fromJson(String.valueOf(data), OrderListBean.class);
                    // pageSize comes from the response itself. If it is missing, getInt throws
                    // before any rows are added.
                    int pagesize = data.getInt("pageSize");
                    mData.addAll(temp.getItems());
                    if (state == 2) {
                        pgnm++;
                    }
                    // Compares the rows of this page with pageSize. With pageSize 10, a page of 7
                    // rows disables load more, and 10 rows enables it. Pages of 10 and then 3 end
                    // with 3, which disables it.
                    if (temp.getItems().size() >= pagesize) {
                        xlistView.setPullLoadEnable(true);
                    } else {
                        xlistView.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after any parsing exception alike. The adapter is
                    // always refreshed, and onComplete gets the current state, as it does in
                    // onFail.
                    mAdapter.notifyDataSetChanged();
                    onComplete(xlistView, state);
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
                onComplete(xlistView, state);
            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                try {
                    // Holds the calling thread for one second after the base start handling. An
                    // interrupt only prints the trace and cuts the wait short.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
