/*
 * Volley error callback for the avatar image request that logs the error message under the
 * "cdelBank" tag and keeps a reference to the settings activity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

/**
 * 加载Avatar错误监听
 */
class AvatarErrorListener implements Response.ErrorListener {

	final SettingActivity activity;

	AvatarErrorListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// An error with no message is dropped without logging.
		if ((error == null) || (error.getMessage() == null)) {
			return;
		} 
		Logger.info("cdelBank", error.getMessage());		
	}
}
