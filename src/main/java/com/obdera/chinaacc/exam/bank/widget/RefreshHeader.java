/*
 * Implements the state machine behind pull-to-refresh as a TextView header row whose height
 * follows the finger. The owning list passes each touch in with whether its top is visible. A move
 * grows the header and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH, and lifting the
 * finger either starts a refresh, which calls back onRefresh, or collapses the header. The owner
 * ends a refresh through complete or completeDelayed, which return the header to DONE and zero
 * height.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 列表顶部的下拉刷新头（FreshableListView、FreshableExpandListView 共用）：
 * 列表在最顶端时下拉，拉过头部高度后松开即开始刷新并通知 onRefresh；刷新结束后头部收起。
 */
class RefreshHeader {

	static final int DONE = 0;
	static final int PULL_TO_REFRESH = 1;
	static final int RELEASE_TO_REFRESH = 2;
	static final int REFRESHING = 3;

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	/**
	 * Implemented by the owning list, which forwards onRefresh to its own listeners.
	 */
	interface Callback {
		void onRefresh();
	}

	/**
	 * The header row added to the list; its layout height is the amount currently pulled down.
	 */
	final TextView view;
	/**
	 * The full header height, 50dp, and also the pull distance needed before releasing starts a
	 * refresh.
	 */
	private final int height;
	/**
	 * Bound to the main looper, so delayed completions always run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Callback callback;
	/**
	 * Always one of the four constants; showState is the only place that changes it.
	 */
	private int state = DONE;
	/**
	 * The Y position where the current pull started; offsets are measured from it.
	 */
	private float startY;
	/**
	 * True only while the gesture began, or reached, with the list at its top.
	 */
	private boolean tracking;
	/**
	 * Time of the last successful refresh as HH:mm; null until the first success, and shown in the
	 * collapsed text.
	 */
	private String lastUpdate;

	RefreshHeader(Context context) {
		view = new TextView(context);
		// At density 2 this is 100 px, so with RATIO 2 the finger must move 200 px to reach
		// release-to-refresh.
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		// Starts at zero height, so the header row takes no space until it is pulled.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		showState(DONE);
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	int getState() {
		return state;
	}

	/**
	 * 处理列表的触摸事件；atTop 为列表第一项可见。返回 true 时事件已被下拉头消费。
	 */
	boolean onTouchEvent(MotionEvent event, boolean atTop) {
		// During a refresh every touch passes through, so the list keeps scrolling normally.
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a gesture that starts at the top is tracked from the moment it goes down.
			tracking = atTop;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that scrolled the list up to its top starts tracking here, and resets
			// startY so the header grows from zero, not from the earlier finger position.
			if (!tracking && atTop) {
				tracking = true;
				startY = event.getY();
			}
			if (tracking) {
				// Halving the finger movement gives the header a resisting feel: a 120 px drag
				// shows 60 px.
				int offset = (int) ((event.getY() - startY) / RATIO);
				if (offset > 0) {
					setHeight(offset);
					// Crossing the full height only changes the label; nothing starts until the
					// finger is lifted.
					showState(offset >= height ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					return true;
				} else if (state != DONE) {
					showState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// Consuming the lift stops the list from treating the end of a pull as a tap on an
			// item.
			if (state == RELEASE_TO_REFRESH) {
				setRefreshing(true);
				return true;
			} else if (state == PULL_TO_REFRESH) {
				showState(DONE);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 进入刷新（并通知 onRefresh）或结束刷新 */
	void setRefreshing(boolean refreshing) {
		if (refreshing) {
			// The guard stops a second onRefresh when a refresh is already running.
			if (state != REFRESHING) {
				showState(REFRESHING);
				if (callback != null) {
					callback.onRefresh();
				}
			}
		} else {
			complete(false);
		}
	}

	/** 刷新结束；success 时记下更新时间 */
	void complete(boolean success) {
		if (success) {
			// Only successful refreshes update the time shown in the collapsed label.
			lastUpdate = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
		}
		showState(DONE);
	}

	/** delay 毫秒后结束刷新 */
	void completeDelayed(long delay, final boolean success) {
		// The delayed completion is posted to the main looper, so the header is closed on the UI
		// thread even if this is called from elsewhere.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				complete(success);
			}
		}, delay);
	}

	/** 头部露出的高度（0 为收起） */
	private void setHeight(int visibleHeight) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
		params.height = visibleHeight;
		view.setLayoutParams(params);
	}

	/**
	 * PULL_TO_REFRESH and RELEASE_TO_REFRESH change only the text, because the caller has already
	 * set the height.
	 */
	private void showState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			view.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			view.setText("松开刷新");
			break;
		case REFRESHING:
			// A refresh always shows the header at full height, whether it began from a pull or
			// from code.
			setHeight(height);
			view.setText("正在刷新...");
			break;
		default:
			// DONE, and any unknown state, collapses the row to zero height.
			setHeight(0);
			view.setText(lastUpdate == null ? "下拉刷新" : "下拉刷新 最近更新：" + lastUpdate);
			break;
		}
	}
}
