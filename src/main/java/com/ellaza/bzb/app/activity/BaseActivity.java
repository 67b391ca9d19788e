/*
 * A base screen that registers each instance with the ActivityManager singleton in onCreate and
 * offers helpers for the screens built on it. These helpers set up the navigation bar, hide the
 * soft keyboard, toggle empty views and finish XListView refresh or load-more states. Each nav
 * helper looks views up by id, so subclasses must call setContentView before initNav or
 * initNavHeader. initViews and initDatas are abstract hooks that this class never calls itself;
 * each subclass decides when to run them.
 */
package com.ellaza.bzb.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bzb.app.R;
import com.ellaza.bzb.app.manager.ActivityManager;
import com.ellaza.bzb.app.util.DateTimeUtil;
import com.ellaza.bzb.app.util.ScreenUtil;
import com.ellaza.bzb.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {

	protected Context mContext;
	protected ActivityManager mActivityManger;
	protected LinearLayout navHeader;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivityManger = ActivityManager.getInstance();
		mActivityManger.addActivity(this);
	}

	/**
	 * 初始化顶部headerView 主要是要获取xml的实例与动态布局xml的高度
	 */
	protected void initNavHeader() {
		navHeader = (LinearLayout) findViewById(R.id.navHeader);
		navHeader.setBackgroundResource(R.color.background_navcolor);
		navHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		int with = ScreenUtil.getScreenWidth(mContext);
		// The header height is one eighth of the screen width, computed with integer division: a
		// 1080 px wide screen gives 1080 * 100 / 800 = 135 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with * 100 / 800);
		// The same ScreenUtil value for 10 is applied as padding on all four sides.
		int padding = ScreenUtil.getPixel(mContext, 10);
		navHeader.setPadding(padding, padding, padding, padding);
		navHeader.setLayoutParams(params);
	}

	protected void initNav(String text) {
		initNav(true, text);
	}

	/**
	 * @param leftBtnIsShow
	 *            是否实例化左侧返回
	 * @param text
	 *            导航title
	 */
	protected void initNav(boolean leftBtnIsShow, String text) {
		TextView titleText = (TextView) findViewById(R.id.Nav_title);
		titleText.setText(text);
		// The finish listener is attached only when the back button is shown. A hidden back button
		// stays INVISIBLE, so it still takes its space in the bar.
		if (leftBtnIsShow) { // 实例化返回
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Unlike the back button, a hidden right button is GONE and frees its space; the back button
	 * is always shown here.
	 */
	protected void initNav(String text, boolean rightBtnIsShow) {
		TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(rightBtnIsShow ? View.VISIBLE : View.GONE);
		initNav(true, text);
	}

	protected void setNavTitle(String text) {
		TextView titleText = (TextView) findViewById(R.id.Nav_title);
		titleText.setText(text);
	}

	protected void BaseStartActivity(Intent intent) {
		startActivity(intent);
	}

	protected void toggleEmptyView(View emptyContanier, boolean show) {
		emptyContanier.setVisibility(show ? View.VISIBLE : View.GONE);
	}

    /**
     * 隐藏软件盘
     * @param inputText
     */
	protected void collapseSoftInputMethod(EditText inputText){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(inputText.getWindowToken(),0);
	}
	
	/**
	 * XListView状态变更
	 * @param xListView
	 * @param state 0:更新 1:刷新 2:加载更多
	 */
	public void onComplete(XListView xListView, int state){
		// Any state other than 0 or 1, including 2, is treated as load-more and only stops the
		// footer; only refresh and update stamp the refresh time.
		if(state == 1){
			xListView.stopRefresh();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else if(state == 0){
			xListView.updateBack();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else{
			xListView.stopLoadMore();
		}
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initDatas();

}
