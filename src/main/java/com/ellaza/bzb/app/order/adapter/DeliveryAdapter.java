/*
 * Lists delivery staff, one row per person with name and phone, and ticks the row whose position
 * equals the selected index. Each row's call button passes that row's phone number to the
 * registered DeliveryListener. The caller chooses a row through setIndex, which redraws the list.
 */
package com.ellaza.bzb.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.bean.UserListBean;

import java.util.List;

/**
 * 配送人员列表，选中的一行打勾
 */
public class DeliveryAdapter extends BaseAdapter {

	public interface DeliveryListener {
		void onCall(String phoneNum);
	}

	private List<UserListBean> mData;
	private Context mContext;
	private DeliveryListener mListener;
	/**
	 * -1 means no row is ticked, since no position can equal it.
	 */
	private int index = -1;

	public DeliveryAdapter(List<UserListBean> data, Context context) {
		mData = data;
		mContext = context;
	}

	public void setOnDeliveryListener(DeliveryListener listener) {
		mListener = listener;
	}

	/**
	 * 选中第index行
	 */
	public void setIndex(int index) {
		this.index = index;
		// Redraws the visible rows, so the old tick is cleared and the new one drawn.
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_delivery, parent, false);
		}
		final UserListBean bean = mData.get(position);
		((TextView) convertView.findViewById(R.id.nameTxt)).setText(bean.getUserName());
		((TextView) convertView.findViewById(R.id.phoneTxt)).setText(bean.getCellPhone());
		ImageView chooseBtn = (ImageView) convertView.findViewById(R.id.chooseBtn);
		chooseBtn.setImageResource(position == index ? R.drawable.choose_round : R.drawable.choose_no_round);
		// Set again on every bind because rows are recycled; a listener left from an earlier
		// position would pass the wrong number. mListener is read at click time, so a listener
		// registered after binding still receives the call.
		convertView.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCall(bean.getCellPhone());
				}
			}
		});
		return convertView;
	}
}
