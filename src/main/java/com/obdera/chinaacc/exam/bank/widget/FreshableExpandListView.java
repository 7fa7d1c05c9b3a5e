/*
 * Adds pull-to-refresh to an ExpandableListView by putting a RefreshHeader in as a non-selectable
 * header row and letting it see each touch first. When the user releases past the threshold, the
 * header calls onRefresh, which forwards to whichever of the two listener types are set. The
 * several finish methods all end in the header's complete or completeDelayed, so callers can use
 * whichever name they like.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的二级列表：在顶端下拉松开后开始刷新，通知 OnFreshListener.refreshData 或
 * OnRefreshListener.onRefresh；数据回来后调用 onLoadFinished / finishRefresh / onRefreshComplete /
 * setRefreshing(false) 收起刷新头。
 */
public class FreshableExpandListView extends ExpandableListView implements RefreshHeader.Callback {

	/**
	 * Owns the header view and the refresh state; isRefreshing reads its state rather than keeping
	 * a separate flag.
	 */
	private final RefreshHeader header;
	private OnFreshListener freshListener;
	private OnRefreshListener refreshListener;

	public FreshableExpandListView(Context context) {
		this(context, null);
	}

	public FreshableExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context);
		header.setCallback(this);
		// The header is the first list position, so getFirstVisiblePosition() == 0 means the
		// header row is visible and the list is at its top.
		addHeaderView(header.view, null, false);
	}

	public void setOnFreshListener(OnFreshListener listener) {
		this.freshListener = listener;
	}

	/**
	 * An overload with the same name as the method above; the parameter type decides which
	 * listener field is set.
	 */
	public void setOnFreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the header consumes the event, the list does not scroll or report a click for that
		// touch.
		if (header.onTouchEvent(ev, getFirstVisiblePosition() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onRefresh() {
		// Both listeners are called if both are set, the OnFreshListener first.
		if (freshListener != null) {
			freshListener.refreshData();
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 正在刷新 */
	public boolean isRefreshing() {
		return header.getState() == RefreshHeader.REFRESHING;
	}

	/** true 显示刷新头并开始刷新，false 收起 */
	public void setRefreshing(boolean refreshing) {
		// Passing true shows the header at full height and fires onRefresh unless a refresh is
		// already running; false collapses it without recording an update time.
		header.setRefreshing(refreshing);
	}

	/** delay 毫秒后收起刷新头 */
	public void setRefreshing(long delay, boolean success) {
		// The header closes after the delay on the main thread, and the time is recorded only when
		// success is true.
		header.completeDelayed(delay, success);
	}

	public void stopRefresh(long delay, boolean success) {
		header.completeDelayed(delay, success);
	}

	/**
	 * Closes at once; success decides whether the header's "last updated" time is refreshed.
	 */
	public void onLoadFinished(boolean success) {
		header.complete(success);
	}

	public void finishRefresh(boolean success) {
		header.complete(success);
	}

	public void onRefreshComplete(boolean success) {
		header.complete(success);
	}

	/** 下拉刷新监听（学科页） */
	public interface OnFreshListener {
		void refreshData();
	}

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
