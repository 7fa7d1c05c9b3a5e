/*
 * Opens the question screen for one point in mistake or collect mode, using the matching "from_"
 * source and the "pointId" key. Any other mode does nothing. In practice mode ChapterExpandAdapter
 * does not attach this listener.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.view.View;

import com.obdera.chinaacc.exam.bank.box.entity.PointerInfo;

class PointClickListener implements View.OnClickListener{
	 final PointerInfo pointInfo;
	 final ChapterExpandAdapter adapter;
	 PointClickListener(final ChapterExpandAdapter adapter,final PointerInfo pointInfo){
		 this.adapter = adapter;
		this.pointInfo = pointInfo;
	}
	@Override
	public void onClick(View v) {
		// The mode is read at tap time from the adapter, not stored when the listener is created.
		if(ChapterExpandAdapter.MODE_MISTAKE.equals(adapter.mode)){
			adapter.startDoQuestion("from_mistake_point",pointInfo.pointID,"pointId");
		}else if(ChapterExpandAdapter.MODE_COLLECT.equals(adapter.mode)){
			adapter.startDoQuestion("from_collect_point",pointInfo.pointID,"pointId");
		}
	}

}
