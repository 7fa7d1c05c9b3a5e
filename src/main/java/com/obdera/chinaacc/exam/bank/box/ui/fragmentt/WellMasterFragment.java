/*
 * Shows the "well" point-mastery list in a ListView. Each onResume reads the Serializable "well"
 * argument and, when it is non-empty, sets a new MasterAdapter over it. setMasterPoints updates
 * the list directly, creating the adapter on the first call or passing the points to the existing
 * one.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.adapter.MasterAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WellMasterFragment extends BaseFragment {

	private ListView listView;
	private MasterAdapter adapter;
	private List<PointMastInfo> masterPoints;
	private ArrayList<String> names;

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

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		names = new ArrayList<String>();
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
			// Unlike NoneMasterFragment, the adapter is built at once here, so initViews must
			// already have set listView.
			adapter = new MasterAdapter(getHostContext(), masterPoints);
			listView.setAdapter(adapter);
		} else {
			adapter.setMasters(masterPoints);
		}

	}

	@Override
	public void onResume() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each resume rebuilds the adapter from the arguments, replacing points given through
			// setMasterPoints whenever the argument holds a non-empty list.
			masterPoints = (ArrayList<PointMastInfo>) bundle.getSerializable("well");
			if (masterPoints != null && masterPoints.size() > 0) {
				adapter = new MasterAdapter(getHostContext(), masterPoints);
				listView.setAdapter(adapter);
			}
		}
		super.onResume();
	}
}
