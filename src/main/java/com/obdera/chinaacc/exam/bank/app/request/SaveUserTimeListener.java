/*
 * On a successful save-user-time reply, removes the cached request for that endpoint and resets
 * the stored user time for the owner's user to 0.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.BaseBean;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.util.StringUtils;

class SaveUserTimeListener implements Response.Listener<String> {
	final SaveUserTimeRequest owner;

	SaveUserTimeListener(SaveUserTimeRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResponse(String response)
	{
		boolean isEmpty = StringUtils.isEmpty(response);
		if (!isEmpty)
		{
			BaseBean baseBean = JsonParser.getInstance().fromJson(response, BaseBean.class);
			// Only code 1 counts as success; any other code leaves both the cache and the stored
			// time as they were.
			if (baseBean.code == 1)
			{
                // The cache key is the bare endpoint path, the same path that SaveUserTimeRequest
                // builds its URL from.
                RequestCache.remove("/mobile/qzbank/version2.0/saveUserTime.shtm");
                AppPreferences.getInstance().setUserTime(owner.userId, 0L);
			}
		}
	}
}
