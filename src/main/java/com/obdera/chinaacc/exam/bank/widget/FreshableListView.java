/*
 * Combines pull-to-refresh at the top, handled by a shared RefreshHeader, with load-more at the
 * bottom, driven by the list's own scroll callbacks. A load-more request sets loadingMore and
 * stays blocked until onLoadMoreComplete is called, so it fires once per page. A refresh in
 * progress also blocks load-more, so the two requests never overlap.
 */
package com.obdera.chinaacc.exam.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、滑到底部加载更多的列表：顶端下拉松开后通知 OnRefreshListener.onRefresh，
 * 数据回来后 onRefreshComplete；滚到最后一项时（setCanLoadMore(true) 时）通知 OnLoadMoreListener.onLoadMore，
 * 加载完 onLoadMoreComplete。
 */
public class FreshableListView extends ListView implements RefreshHeader.Callback, AbsListView.OnScrollListener {

	/**
	 * The header row and refresh state; its REFRESHING state also gates load-more in onScroll.
	 */
	private final RefreshHeader header;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Lets callers stop load-more, for example once the last page has arrived; it is true by
	 * default.
	 */
	private boolean canLoadMore = true;
	/**
	 * Set when onLoadMore fires; only onLoadMoreComplete clears it, so a failed load must still
	 * call that method or no more pages will be requested.
	 */
	private boolean loadingMore;

	public FreshableListView(Context context) {
		this(context, null);
	}

	public FreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context);
		header.setCallback(this);
		addHeaderView(header.view, null, false);
		// The list registers itself as its scroll listener; AbsListView holds a single one, so
		// another setOnScrollListener call would replace it and turn off load-more.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header only starts a pull while the first position, which is the header row, is
		// visible.
		if (header.onTouchEvent(ev, getFirstVisiblePosition() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void setRefreshing(boolean refreshing) {
		header.setRefreshing(refreshing);
	}

	public void onRefreshComplete(boolean success) {
		header.complete(success);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项露出时加载下一页（只有刷新头时不算）
		if (canLoadMore && !loadingMore && loadMoreListener != null && visibleItemCount > 0
				&& totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& header.getState() != RefreshHeader.REFRESHING) {
			// Example: with one header and ten items, totalItemCount is 11; when the first visible
			// item is 5 and 6 are visible, 5 + 6 ≥ 11, so the next page is requested once.
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
