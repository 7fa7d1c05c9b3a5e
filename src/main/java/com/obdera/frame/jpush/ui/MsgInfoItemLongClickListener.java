/*
 * A long press on a row asks the fragment to show its delete dialog for that raw position.
 * Returning true consumes the event, so the ordinary item click does not also fire.
 */
package com.obdera.frame.jpush.ui;

import android.view.View;
import android.widget.AdapterView;

class MsgInfoItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MsgInfoFragment fragment;

	MsgInfoItemLongClickListener(MsgInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		fragment.showDeleteDialog(position);
		return true;
	}

}
