/*
 * Shows the "no" point-mastery list in a ListView. initArgs builds the adapter from the
 * Serializable "no" argument when it is non-empty. setMasterPoints later replaces the data: it
 * hands it to the existing adapter, or, when none exists yet, posts SetPointsAdapterRunnable to
 * build one after the delay.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.MasterAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NoneMasterFragment extends BaseFragment {
	ListView listView;
	MasterAdapter adapter;
	private List<PointMastInfo> masterPoints;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		listView = (ListView) findView(R.id.lv);
	}

	@Override
	public void initArgs() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The unchecked cast requires the argument to be stored as an ArrayList of
			// PointMastInfo; a missing key leaves masterPoints null and no adapter set.
			masterPoints = (ArrayList<PointMastInfo>) bundle.getSerializable("no");
			if (masterPoints != null && masterPoints.size() > 0) {
				adapter = new MasterAdapter(getHostContext(), masterPoints);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_master_level, null);
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initData() {

	}

	public void setMasterPoints(List<PointMastInfo> masterPoints) {
		this.masterPoints = masterPoints;
		if (adapter == null) {
			// 延迟200毫秒后再设置适配器
			(new Handler()).postDelayed(new SetPointsAdapterRunnable(this,masterPoints), 200);
		} else {
			adapter.setMasters(masterPoints);
		}
	}
	
	
	@Override
	public void onResume() {
		 super.onResume();
	}
}
