/*
 * Lists PointMastInfo items in one ListView through a single MasterAdapter, which onResume() and
 * setMasterList share. The adapter is created on first use and then reused, with only its data
 * swapped. initViews must have bound listView before either path runs, because both call
 * setAdapter on it.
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

/**
 * Shows a list of PointMastInfo entries, filled either from the "base" argument in onResume() or through
 * setMasterList.
 */
public class BaseMasterFragment extends BaseFragment {

    private ListView listView;
    private List<PointMastInfo> masterList;
    private MasterAdapter adapter;

    @Override
    public void initArgs() {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.fragment_master_level, null);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.lv);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast expects an ArrayList under "base". A missing key gives null, which still
            // overwrites the field but skips the update below.
            masterList = (ArrayList<PointMastInfo>) bundle.getSerializable("base");
            // Null or empty arguments are ignored, so any rows already shown stay on screen.
            if (masterList != null && masterList.size() > 0) {
                if (adapter == null) {
                    adapter = new MasterAdapter(getActivity(), masterList);
                    listView.setAdapter(adapter);
                } else {
                    // The existing adapter gets the new list and is attached again, instead of a
                    // second adapter being built.
                    adapter.setMasters(masterList);
                    listView.setAdapter(adapter);
                }
            }
        }
        super.onResume();
    }

    /**
     * Needs initViews to have run first, because the first call attaches a new adapter to
     * listView. Unlike onResume(), this passes empty or null lists straight through.
     */
    public void setMasterList(List<PointMastInfo> masterList) {
        this.masterList = masterList;
        if (adapter == null) {
            adapter = new MasterAdapter(getActivity(), this.masterList);
            listView.setAdapter(adapter);
        } else {
            adapter.setMasters(masterList);
        }
    }
}
