/*
 * Base for tab fragments. It keeps the host context from onAttach and offers findViewById on the
 * fragment's root view. It also lays out the shared nav bar and stops XListView refresh or paging.
 * Subclasses supply initViews and initDatas; IOrderFragment calls these helpers from
 * onActivityCreated, once the view exists.
 */
package com.ellaza.bzb.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.util.DateTimeUtil;
import com.ellaza.bzb.app.util.ScreenUtil;
import com.ellaza.bzb.app.widget.xlistview.XListView;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	/**
	 * 当前选中的标签
	 */
	public int mpIndex;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public View findViewById(int id) {
		// getView returns null until onCreateView has returned, so this lookup only works from
		// onActivityCreated or later.
		return getView().findViewById(id);
	}

	/**
	 * 初始化顶部导航栏，高度按屏幕宽度计算
	 */
	protected void initNavHeader() {
		LinearLayout navHeader = (LinearLayout) findViewById(R.id.navHeader);
		navHeader.setBackgroundResource(R.color.background_navcolor);
		navHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		// The height is one eighth of the screen width; for example 1080 px wide gives
		// 1080*100/800 = 135 px.
		int with = ScreenUtil.getScreenWidth(mContext);
		navHeader.setLayoutParams(new LinearLayout.LayoutParams(with, with * 100 / 800));
		// Ten units converted to pixels by ScreenUtil.getPixel, applied equally on all four sides.
		int padding = ScreenUtil.getPixel(mContext, 10);
		navHeader.setPadding(padding, padding, padding, padding);
	}

	/**
	 * @param leftBtnIsShow 是否显示左侧返回
	 * @param text 导航title
	 */
	protected void initNav(boolean leftBtnIsShow, String text) {
		((TextView) findViewById(R.id.Nav_title)).setText(text);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * XListView状态变更
	 * @param state 0:更新 1:刷新 2:加载更多
	 */
	public void onComplete(XListView xListView, int state) {
		if (state == 1) {
			xListView.stopRefresh();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (state == 0) {
			xListView.updateBack();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			xListView.stopLoadMore();
		}
	}

	public abstract void initViews();

	public abstract void initDatas();
}
