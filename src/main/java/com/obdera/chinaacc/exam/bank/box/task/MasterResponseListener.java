/*
 * Parses a MasterTask reply. Code 1 with a non-null point list is delivered through onSuccess and
 * then saved, even when the list is empty. A null bean or any other case gives onFailure.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.MasterBean;

class MasterResponseListener implements Response.Listener<String> {
    final MasterTask owner;

    MasterResponseListener(MasterTask task) {
        owner = task;
    }

    @Override
    public void onResponse(String response) {
        MasterBean bean = owner.parseMasterBean(response);
        if(owner.callback != null && bean != null && bean.code == 1 &&
                bean.pointAdvancedList != null) {
            owner.callback.onSuccess(bean.pointAdvancedList);
            owner.saveAdvancedPoints(bean.pointAdvancedList);
        } else if(owner.callback != null) {
            owner.callback.onFailure();
        }
    }
}
