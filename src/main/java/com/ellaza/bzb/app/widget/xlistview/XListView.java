/*
 * A ListView with a pull-to-refresh header and a load-more footer that works by pulling up or
 * tapping. Touch moves change the header container's height or the footer content's bottom margin,
 * scaled down by OFFSET_RADIO. On release, a pull beyond mHeaderHeight or mPullLoadDelta starts a
 * refresh or a load-more and calls the IXListViewListener. mPullRefreshing and mPullLoading track
 * work in progress, are never both set at once, and are cleared by the caller through stopRefresh,
 * updateBack or stopLoadMore.
 */
package com.ellaza.bzb.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.bzb.app.R;

/**
 * 带下拉刷新头部和加载更多底部的ListView
 * 头部和底部作为ListView的headerView/footerView加入，列表item的id不受影响
 */
public class XListView extends ListView {

	/**
	 * 刷新/加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 头部状态
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	// 底部状态
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_READY = 1;
	private static final int FOOTER_LOADING = 2;

	// 手指移动距离与头部/底部变化的比例
	private static final float OFFSET_RADIO = 1.8f;
	// 上拉超过此距离(dp)松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int ROTATE_DURATION = 180;

	private IXListViewListener mListener;
	/**
	 * -1 means no finger position is tracked; a move that arrives without a preceding down takes
	 * its starting position from itself.
	 */
	private float mLastY = -1;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Pixel height of the header's content. Pulling the header taller than this arms a refresh,
	 * and during a refresh the header settles at this height.
	 */
	private int mHeaderHeight;
	private int mHeaderState = HEADER_NORMAL;
	private Animation mRotateUp;
	private Animation mRotateDown;

	// footer
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgress;
	/**
	 * Footer margin in pixels that a pull must exceed to load more: 50 dp, for example 100 px at
	 * density 2.
	 */
	private int mPullLoadDelta;

	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：外层高度随内容，内层container的高度即可见高度
		mHeaderView = new LinearLayout(context);
		// Inflated without a parent and wrapped in mHeaderView at height 0, so the header starts
		// collapsed; its visible height is the container's layout height.
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		// 头部内容是固定高度，直接取布局里的高度
		ViewGroup.LayoutParams contentParams = mHeaderContent.getLayoutParams();
		if (contentParams != null && contentParams.height > 0) {
			mHeaderHeight = contentParams.height;
		} else {
			// Falls back to 60 dp when the content's layout height isn't a fixed size, such as
			// WRAP_CONTENT.
			mHeaderHeight = dp2px(60);
		}

		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(ROTATE_DURATION);
		// fillAfter keeps the arrow at its end angle after each rotation.
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(ROTATE_DURATION);
		mRotateDown.setFillAfter(true);
		setHeaderState(HEADER_NORMAL);
		// Not selectable and carries no data, so taps on the header don't count as item clicks.
		addHeaderView(mHeaderView, null, false);

		// 底部
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Tapping the footer starts a load too, subject to the same checks as a pull.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mPullLoadDelta = dp2px(PULL_LOAD_MORE_DELTA);
		setFooterState(FOOTER_NORMAL);
		// Hidden until setPullLoadEnable(true), so by default the footer takes no space.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	private int dp2px(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 是否显示加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Drops any load in progress and any pulled margin, so toggling also resets the footer.
		mPullLoading = false;
		setFooterBottomMargin(0);
		setFooterState(FOOTER_NORMAL);
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 第一次加载：头部显示为刷新中，不回调onRefresh
	 */
	public void fisrtRefresh() {
		// Marks a refresh as running and opens the full header without calling onRefresh, so the
		// caller loads the data itself and then calls updateBack. A running load-more is dropped
		// first.
		mPullRefreshing = true;
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
		setFooterBottomMargin(0);
		setHeaderState(HEADER_REFRESHING);
		setHeaderVisibleHeight(mHeaderHeight);
		// Scrolls to the top so the opened header is visible.
		setSelection(0);
	}

	/**
	 * 下拉刷新结束
	 */
	public void stopRefresh() {
		endRefresh();
	}

	/**
	 * 第一次加载结束
	 */
	public void updateBack() {
		endRefresh();
	}

	private void endRefresh() {
		// Does nothing unless a refresh is running, so repeated stop calls collapse the header
		// only once.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(HEADER_NORMAL);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		// Does nothing unless a load is running, so repeated calls only reset the footer once.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw movement since the previous event, positive downward; measuring per event lets
			// the header follow the finger step by step.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, once the header is open any move resizes it, so pushing up shrinks it
			// before the list scrolls. At the bottom, with loading enabled and the footer's row
			// the last one visible, the same holds for the footer margin.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, an open header arms a refresh only if it is taller than mHeaderHeight
			// and no refresh or load is running; then it snaps back.
			if (getHeaderVisibleHeight() > 0) {
				if (!mPullRefreshing && !mPullLoading
						&& getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(HEADER_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started: the header settles at full height while
				// refreshing and collapses otherwise.
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				// The margin always springs back to 0, and the hint returns to normal unless a
				// load has just started.
				if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
				if (!mPullLoading) {
					setFooterState(FOOTER_NORMAL);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		// Example: with a 90 px header, a finger moving 180 px down in one event adds 100 px (180
		// / 1.8), so the header switches to ready.
		int height = Math.round(delta) + getHeaderVisibleHeight();
		setHeaderVisibleHeight(height);
		if (!mPullRefreshing) {
			// While a refresh runs, the refreshing state is left alone; otherwise the hint
			// switches between normal and ready.
			if (!mPullLoading && getHeaderVisibleHeight() > mHeaderHeight) {
				setHeaderState(HEADER_READY);
			} else {
				setHeaderState(HEADER_NORMAL);
			}
		}
		// 保持列表在顶部
		setSelection(0);
	}

	/**
	 * 松手后头部回到：刷新中则显示整个头部，否则隐藏
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (mPullRefreshing) {
			// During a refresh, a header pulled taller shrinks back to full height, and a shorter
			// one keeps its height.
			if (height > mHeaderHeight) {
				setHeaderVisibleHeight(mHeaderHeight);
			}
		} else {
			setHeaderVisibleHeight(0);
			if (mHeaderState != HEADER_NORMAL) {
				setHeaderState(HEADER_NORMAL);
			}
		}
	}

	private void updateFooterHeight(float delta) {
		// Grows the margin by the scaled pull; a load is armed only past mPullLoadDelta and while
		// no refresh runs.
		int margin = getFooterBottomMargin() + Math.round(delta);
		setFooterBottomMargin(margin);
		if (!mPullLoading) {
			if (!mPullRefreshing && getFooterBottomMargin() > mPullLoadDelta) {
				setFooterState(FOOTER_READY);
			} else {
				setFooterState(FOOTER_NORMAL);
			}
		}
	}

	private void startLoadMore() {
		// Ignored when loading is disabled or a load or refresh is already running, so a tap or
		// pull can't start a second request.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the layout height set last rather than the measured height, so the value is
		// current even before a layout pass.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights, from pushing up past closed, are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderContainer.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		if (state == HEADER_REFRESHING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == HEADER_READY) {
				// The arrow rotates up only when entering ready, so further moves while ready
				// don't restart the animation.
				if (mHeaderState != HEADER_READY) {
					mHeaderArrow.clearAnimation();
					mHeaderArrow.startAnimation(mRotateUp);
				}
				mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			} else {
				// Leaving ready rotates the arrow back down; otherwise the normal state just
				// clears any animation.
				if (mHeaderState == HEADER_READY) {
					mHeaderArrow.startAnimation(mRotateDown);
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			}
		}
		// Recorded after the update, because the branches above compare against the previous
		// state.
		mHeaderState = state;
	}

	private int getFooterBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Pushing down past closed clamps the margin to 0.
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		if (lp.bottomMargin != margin) {
			lp.bottomMargin = margin;
			mFooterContent.setLayoutParams(lp);
		}
	}

	private void setFooterState(int state) {
		// Loading swaps the hint for the progress bar; the footer has no state field, so every
		// call sets both views.
		if (state == FOOTER_LOADING) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
			if (state == FOOTER_READY) {
				mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
			} else {
				mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			}
		}
	}
}
