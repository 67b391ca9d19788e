/*
 * Order screen with two tabs backed by a ViewPager of FragmentChild pages, a sliding indicator
 * under the buttons and count badges. The selected tab lives in mpIndex and is mirrored to
 * MainActivity.orderIndex, so it outlives this fragment's view; initDatas maps that index back to
 * a tab and selects it. Every tab change goes through the page listener, which moves the highlight
 * and the indicator and reloads the chosen page if it is attached. setNumTxt fills the badges from
 * an OrderListBean.
 */
package com.ellaza.bzb.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.activity.MainActivity;
import com.ellaza.bzb.app.adapter.OrderFragmentAdapter;
import com.ellaza.bzb.app.bean.OrderListBean;
import com.ellaza.bzb.app.fragment.child.FragmentChild;
import com.ellaza.bzb.app.util.ScreenUtil;

/**
 * 买单商家的订单：两个标签，状态2（未消费）和3（已消费），mpIndex即标签序号
 */
public class IOrderFragment extends BaseFragment {
	/**
	 * Tab buttons in page order; button i opens page i.
	 */
	private View[] btns;
	private View indicatorView;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_i, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, "订单");
		initNavHeader();
		initViews();
		initDatas();
	}

	@Override
	public void initDatas() {
		// All highlights are cleared first, because the listener only unselects the button at the
		// old mpIndex.
		for (int i = 0; i < btns.length; i++) {
			btns[i].setSelected(false);
		}
		// orderIndex 2、3 与 OEOrder3Fragment 一样对应标签 0、1
		mpIndex = ((MainActivity) getActivity()).orderIndex;
		// Maps MainActivity's index onto two tabs: orderIndex 3 becomes 1 and 0 stays 0. Only
		// values 0 to 3 give a valid tab.
		mpIndex = mpIndex < 2 ? mpIndex : mpIndex - 2;
		// setCurrentItem skips onPageSelected for the page already shown
		if (mViewPager.getCurrentItem() == mpIndex) {
			// Calls the listener directly so the highlight, indicator and page reload still happen
			// for the page already shown.
			mPageListener.onPageSelected(mpIndex);
		} else {
			btns[mpIndex].performClick();
		}
	}

	@Override
	public void initViews() {
		btns = new View[2];
		btns[0] = findViewById(R.id.not_Consumption_Btn);
		btns[1] = findViewById(R.id.Consumption_Btn);

		// Each tab's indicator slot is half the screen wide; on a 1080 px screen it is 540 px, and
		// tab 1 starts at x 540.
		int w = ScreenUtil.getScreenWidth(mContext) / 2;
		indicatorView = findViewById(R.id.indicateView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		lp.width = w;
		indicatorView.setLayoutParams(lp);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		final OrderFragmentAdapter pageAdapter = new OrderFragmentAdapter(getChildFragmentManager(), btns.length);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(pageAdapter);
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		mViewPager.setOnPageChangeListener(mPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btns[mpIndex].setSelected(false);
				btns[position].setSelected(true);
				// Slides from the old tab's offset to the new one, and fillAfter keeps it there.
				// The duration is 100 ms per tab moved, so selecting the tab already shown takes 0
				// ms.
				TranslateAnimation anim = new TranslateAnimation(w * mpIndex, w * position, 0, 0);
				anim.setDuration(Math.abs(mpIndex - position) * 100);
				anim.setFillAfter(true);
				indicatorView.startAnimation(anim);
				// Updated only after the animation has used the old value as its start.
				mpIndex = position;
				((MainActivity) getActivity()).orderIndex = mpIndex;
				// The adapter returns the same cached instance the pager shows; pages not yet
				// added are skipped here.
				FragmentChild f = (FragmentChild) pageAdapter.getItem(mpIndex);
				if (f.isAdded()) {
					f.initDatas();
				}
			}
		});
	}

	/**
	 * 超过99显示"99+"
	 */
	public void setNumTxt(OrderListBean bean) {
		TextView waitTxt = (TextView) findViewById(R.id.not_Consumption_Num_Txt);
		TextView succTxt = (TextView) findViewById(R.id.Consumption_num_Txt);
		// Counts are parsed as ints: "150" shows 99+ and "7" shows 7, while non-numeric text
		// throws NumberFormatException.
		waitTxt.setText(Integer.parseInt(bean.getWaitNum()) > 99 ? "99+" : bean.getWaitNum());
		succTxt.setText(Integer.parseInt(bean.getSuccNum()) > 99 ? "99+" : bean.getSuccNum());
	}
}
