/*
 * Touch moves made while the header row is visible grow a zero-height header text by half the
 * finger travel. On release, a header at refreshDistance or beyond calls startRefresh, which holds
 * the header open and calls onRefresh; a shorter pull snaps it shut. The footer is shown only
 * while pullLoadEnable is set; a click on it, or scrolling that stops on the last row, calls
 * startLoadMore. loadingMore blocks repeat calls until stopLoadMore. The list is its own scroll
 * listener.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的列表。
 * 列表顶部有一个头部（占第 0 个位置，条目位置要减一）：在列表顶端下拉超过一定距离后松手，回调 onRefresh，
 * 直到 stopRefresh。开启加载更多时底部显示"查看更多"，点击它或滚动停在底部时回调 onLoadMore，直到 stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface XListViewListener {
		/**
		 * Called once for each release past the threshold; the header stays open and pulling is
		 * ignored until stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called at most once until stopLoadMore, or setPullLoadEnable(false), clears loadingMore.
		 */
		void onLoadMore();
	}

	/** 松手即刷新的下拉距离（dp） */
	private static final int REFRESH_DISTANCE_DP = 60;
	/** 手指移动距离与头部拉开距离之比 */
	private static final float PULL_RATIO = 2f;

	/**
	 * May be null: a refresh then still opens the header but calls nothing, and load more does
	 * nothing at all.
	 */
	private XListViewListener listener;
	/** 设置监听时传入的列表 id */
	private int listenerId;
	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView footerText;
	private boolean pullRefreshEnable = false;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * Raw screen Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	/**
	 * Mirrors the header text's layout height and is never negative.
	 */
	private int pulledHeight = 0;
	/**
	 * Threshold in pixels, from 60 dp; for example 120 px at density 2.
	 */
	private int refreshDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_DISTANCE_DP,
				context.getResources().getDisplayMetrics());
		headerLayout = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		// Height 0 keeps the header invisible until it is pulled; being the first header, it takes
		// position 0 and shifts adapter positions by one.
		headerLayout.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerLayout, null, false);

		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		// For example, 80 px when refreshDistance is 120.
		footerText.setMinHeight(refreshDistance * 2 / 3);
		footerText.setText("查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerText, null, false);
		// Scroll callbacks come here. Setting another scroll listener from outside replaces this
		// one and stops the load-more trigger on scroll.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener, int listenerId) {
		this.listener = listener;
		this.listenerId = listenerId;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Disabling collapses an open header; enabling does not open it.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Clearing loadingMore lets load more start afresh after it is enabled again.
		if (!enable) {
			loadingMore = false;
		}
	}

	/**
	 * Collapses the header and lets pull gestures work again.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * Only resets the state and text; whether the footer is visible is left to setPullLoadEnable.
	 */
	public void stopLoadMore() {
		loadingMore = false;
		footerText.setText("查看更多");
	}

	/** 开始加载更多（点击"查看更多"或滚动到底部） */
	void startLoadMore() {
		// Duplicate triggers while a load is running, and any trigger while it is disabled or has
		// no listener, are ignored.
		if (!pullLoadEnable || loadingMore || listener == null) {
			return;
		}
		loadingMore = true;
		footerText.setText("正在加载...");
		listener.onLoadMore();
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		// The header is held at exactly the threshold while refreshing; onTouchEvent skips pulling
		// in this state.
		setHeaderHeight(refreshDistance);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		// The clamp keeps an upward move from shrinking the header below zero.
		pulledHeight = Math.max(0, height);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		params.height = pulledHeight;
		headerText.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates stay steady while the list content moves under the finger.
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// With no recorded DOWN, the first MOVE becomes the baseline, so its delta is 0.
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulling needs refresh enabled, no refresh running and the header row visible,
				// and then either an already open header (so moving up shrinks it) or a downward
				// move.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (pulledHeight > 0 || deltaY > 0)) {
					// Example: a 30 px downward move grows the header by 15 px; going from 110 to
					// 125 with a 120 threshold switches the text to 松开刷新.
					setHeaderHeight(pulledHeight + (int) (deltaY / PULL_RATIO));
					headerText.setText(pulledHeight >= refreshDistance ? "松开刷新" : "下拉刷新");
					// 下拉不是点按：让 ListView 取消按下的条目（点击、长按）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					// Consuming the move keeps the ListView from scrolling while the header is
					// being pulled.
					return true;
				}
				break;
			default:
				// Every other action, including UP and CANCEL, ends the gesture.
				lastY = -1;
				if (!refreshing && pulledHeight > 0) {
					// The refresh starts only if it is still enabled; otherwise the header snaps
					// shut with no animation.
					if (pullRefreshEnable && pulledHeight >= refreshDistance) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		// Moves that are not pulls, and all other actions, get normal ListView handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停下时最后一项是底部"查看更多"，即加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// getCount includes the header and the footer, so with one of each a count of 2 means
			// no data rows and no load.
			startLoadMore();
		}
	}

	/**
	 * Empty; the interface requires it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
