/*
 * Feeds a ListView with order rows, each built from one OrderListBean.ItemsBean in a recycled or
 * newly inflated view_order_fragment_child layout. The status cell gets both its label and its
 * colour from AppConfig.getOEStatus. The other cells show a fixed label prefix joined to one of
 * the bean's fields.
 */
package com.ellaza.bzb.app.fragment.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.constants.AppConfig;

import java.util.List;

/**
 * 订单列表
 */
public class FragmentChildAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in, so getCount and getView read the caller's list directly;
	 * after the caller changes it, notifyDataSetChanged makes the list redraw.
	 */
	private List<OrderListBean.ItemsBean> mData;
	private Context mContext;

	public FragmentChildAdapter(List<OrderListBean.ItemsBean> data, Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may still hold text from an earlier order, but every cell this method
		// sets is overwritten on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_fragment_child, parent, false);
		}
		OrderListBean.ItemsBean bean = mData.get(position);
		// Status codes start at 1 and the status table starts at 0, so status 1 reads entry 0. In
		// that entry, element 0 is a colour string for Color.parseColor and element 1 is the label
		// text.
		Object[] status = AppConfig.getOEStatus(bean.getStatus() - 1);
		TextView statusTxt = (TextView) convertView.findViewById(R.id.textview_orderStatus);
		statusTxt.setText((CharSequence) status[1]);
		statusTxt.setTextColor(Color.parseColor((String) status[0]));
		setText(convertView, R.id.textview_orderNum, "订单号：" + bean.getOrderNum());
		setText(convertView, R.id.textview_ordertitle, bean.getSname());
		setText(convertView, R.id.textview_orderitem, bean.getGoods());
		setText(convertView, R.id.textview_orderaddr, "地址：" + bean.getAddress());
		setText(convertView, R.id.textview_orderprice, "￥" + bean.getTotalPrice());
		setText(convertView, R.id.textview_order_stime, "下单：" + bean.getCreateDate());
		setText(convertView, R.id.textview_order_dtime, "送达：" + bean.getFreightTime());
		return convertView;
	}

	/**
	 * Looks the id up inside row v rather than the whole screen, so rows that share the same ids
	 * don't clash.
	 */
	private void setText(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}
}
