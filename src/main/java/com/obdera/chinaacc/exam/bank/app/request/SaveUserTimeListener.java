package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreference;
import com.obdera.chinaacc.exam.bank.box.entity.BaseBean;
import com.obdera.chinaacc.exam.bank.box.json.GsonHolder;
import com.obdera.frame.config.PendingRequests;
import com.obdera.frame.util.StringUtil;

class SaveUserTimeListener implements Response.Listener<String> {
	final SaveUserTimeRequest owner;

	SaveUserTimeListener(SaveUserTimeRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(String response)
	{
		boolean isEmpty = StringUtil.isEmpty(response);
		if (!isEmpty)
		{
			BaseBean baseBean = GsonHolder.getInstance().fromJson(response, BaseBean.class);
			if (baseBean.code == 1)
			{
                PendingRequests.remove("/mobile/qzbank/version2.0/saveUserTime.shtm");
                AppPreference.getInstance().setUserTime(owner.userId, 0L);
			}
		}
	}
}
