package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.MasterBean;

class MasterResponseListener implements Response.Listener<String> {
    final MasterTask owner;

    MasterResponseListener(MasterTask mastertask) {
        super();
        owner = mastertask;
    }

    @Override
    public void onResponse(String s1) {
        MasterBean masterbean = owner.parseMasterBean(s1);
        // Success needs code 1 and a non-null list. The callback is notified before the points are
        // saved, and points are saved only when a callback exists.
        if(owner.callback != null && masterbean != null && masterbean.code == 1 &&
                masterbean.pointAdvancedList != null) {
            owner.callback.onSuccess(masterbean.pointAdvancedList);
            owner.saveAdvancedPoints(masterbean.pointAdvancedList);
        } else if(owner.callback != null) {
            owner.callback.onFailure();
        }
    }
}
