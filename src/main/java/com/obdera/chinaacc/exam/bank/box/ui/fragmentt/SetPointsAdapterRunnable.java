/*
 * Runs after the delay that NoneMasterFragment.setMasterPoints posts, creating a new MasterAdapter
 * over the given points and setting it on the fragment's list, replacing any adapter made since
 * the post.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.MasterAdapter;

import java.util.List;

class SetPointsAdapterRunnable implements Runnable {
    SetPointsAdapterRunnable(NoneMasterFragment owner, List list) {
        this.owner = owner;
        this.points = list;
    }

    final NoneMasterFragment owner;
    final List points;

 
    
	@Override
	public void run() {
		owner.adapter = new MasterAdapter(owner.getHostContext(), points);
		owner.listView.setAdapter(owner.adapter);
	}
    
}
