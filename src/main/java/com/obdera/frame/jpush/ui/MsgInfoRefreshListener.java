/*
 * Connects XListView's pull gestures to MsgInfoFragment's paging. A refresh resets the page,
 * clears loadingMore and requests messages again. Load-more increments page and calls loadMessages
 * for the next page.
 */
package com.obdera.frame.jpush.ui;

import com.obdera.frame.widget.XListView;

class MsgInfoRefreshListener implements XListView.XListViewListener {

	final MsgInfoFragment fragment;

	MsgInfoRefreshListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {

		fragment.resetPage();
		fragment.loadingMore = false;
		fragment.requestMessages();
	}

	@Override
	public void onLoadMore() {
		fragment.page++;
		fragment.loadMessages();

	}

}
