/*
 * Opens practice for one knowledge point: a tap passes "from_point" and the point id to
 * MasterAdapter.startDoQuestion, which takes its pointId branch.
 */
package com.obdera.chinaacc.exam.bank.box.adapter;

import android.view.View;

import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

class MasterClickListener implements View.OnClickListener{

	final MasterAdapter adapter;
	final PointMastInfo masterInfo;
	MasterClickListener(final MasterAdapter adapter,final PointMastInfo masterInfo){
		this.adapter = adapter;
		this.masterInfo = masterInfo;
	}
	@Override
	public void onClick(View v) {
		adapter.startDoQuestion("from_point",masterInfo.pointID);
	}

}
