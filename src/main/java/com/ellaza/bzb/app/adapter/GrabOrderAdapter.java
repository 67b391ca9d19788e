/*
 * ListView adapter for the grab-order pool. Each row shows one GrabOrderBean's order number, shop
 * name, goods, address, price and creation date, and its button reports the row position through
 * OnGrabListener. The adapter keeps the list it was given, not a copy; getCount and getView read
 * that list on each call.
 */
package com.ellaza.bzb.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.GrabOrderBean;

import java.util.List;

/**
 * 抢单池列表，每行一个抢单按钮
 */
public class GrabOrderAdapter extends BaseAdapter {

	/**
	 * Receives the clicked row position, which indexes the same list that was given to the
	 * constructor.
	 */
	public interface OnGrabListener {
		void onGrabClick(int index);
	}

	private Context mContext;
	private List<GrabOrderBean> mData;
	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private OnGrabListener mListener;

	public GrabOrderAdapter(Context context, List<GrabOrderBean> data) {
		mContext = context;
		mData = data;
	}

	public void setOnGrabListener(OnGrabListener listener) {
		mListener = listener;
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
		// The position doubles as the id, since rows carry no id of their own here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused view keeps its old text until each field below is
		// overwritten, so any new field must also be set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_grab_item, parent, false);
		}
		GrabOrderBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.textview_orderNum)).setText("订单号：" + bean.getOrderNum());
		((TextView) convertView.findViewById(R.id.textview_ordertitle)).setText(bean.getSname());
		((TextView) convertView.findViewById(R.id.textview_orderitem)).setText(bean.getGoods());
		((TextView) convertView.findViewById(R.id.textview_orderaddr)).setText("地址：" + bean.getAddress());
		((TextView) convertView.findViewById(R.id.textview_orderprice)).setText("￥" + bean.getTotalPrice());
		((TextView) convertView.findViewById(R.id.textview_order_stime)).setText("下单：" + bean.getCreateDate());
		// A fresh listener is set on each bind, so a recycled row reports its current position,
		// not the one it was first created for.
		convertView.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onGrabClick(position);
				}
			}
		});
		return convertView;
	}
}
