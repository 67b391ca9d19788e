/*
 * A ScrollView that, once scrolled to the top, turns further downward finger movement into extra
 * height for the header view passed to initScro. The growth is capped at 1.5 times the header's
 * measured height. Lifting the finger, cancelling, or moving back to or above the starting point
 * restores the header's original layout height.
 */
package com.ellaza.bzb.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时放大头部View，松手后恢复
 */
public class MagnifyScrollView extends ScrollView {

	// 最大放大倍数
	private static final float MAX_SCALE = 1.5f;
	// 头部增加的高度 = 下拉距离 * SCROLL_RATIO
	private static final float SCROLL_RATIO = 0.5f;

	private View headView;
	// 头部原始高度(px)，第一次下拉时读取
	private int headHeight;
	// 头部布局中原来的高度参数，恢复时使用
	private int headParamHeight;
	private boolean pulling = false;
	private float startY;

	public MagnifyScrollView(Context context) {
		super(context);
	}

	public MagnifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param activity
	 *            所在Activity
	 * @param headView
	 *            需要放大的头部View
	 */
	public void initScro(Activity activity, View headView) {
		this.headView = headView;
		// Zeroed so the header's height is measured again on the next pull, even if a different
		// view was passed.
		this.headHeight = 0;
		this.pulling = false;
		if (headView != null && headView.getLayoutParams() != null) {
			// Saved as the layout value, which may be MATCH_PARENT or WRAP_CONTENT rather than
			// pixels, so resetting restores the layout's own sizing.
			headParamHeight = headView.getLayoutParams().height;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headView == null || headView.getLayoutParams() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Once the content has scrolled, any pull in progress ends and the move goes to normal
			// scrolling.
			if (getScrollY() != 0) {
				pulling = false;
				break;
			}
			if (!pulling) {
				// 到达顶部，记录起点
				if (headHeight <= 0) {
					headHeight = headView.getHeight();
				}
				// A header that hasn't been laid out yet has height 0, so the pull waits for a
				// later move.
				if (headHeight <= 0) {
					break;
				}
				pulling = true;
				startY = ev.getY();
			}
			int distance = (int) (ev.getY() - startY);
			if (distance > 0) {
				// Example: with a 200 px header and the finger 100 px below its start, the height
				// is 200 + 50 = 250. At 300 px below, it would be 350 and is capped to 300.
				int height = headHeight + (int) (distance * SCROLL_RATIO);
				int max = (int) (headHeight * MAX_SCALE);
				if (height > max) {
					height = max;
				}
				setHeadHeight(height);
				// Consumed so the ScrollView doesn't also act on this move while the header grows.
				return true;
			}
			// 往上推回原位后交给ScrollView正常滚动
			pulling = false;
			resetHead();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing always restores the header, even in the middle of growing.
			pulling = false;
			resetHead();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = headView.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, avoiding a layout pass on every
		// move.
		if (lp.height != height) {
			lp.height = height;
			headView.setLayoutParams(lp);
		}
	}

	/**
	 * 恢复头部原来的高度
	 */
	private void resetHead() {
		setHeadHeight(headParamHeight);
	}
}
