/*
 * Turns the ad endpoint's JSON reply into AdEntity objects and forwards the code, msg and list to
 * the owning AdLoader's callback. Codes "0" and "-1" carry only a message, while "1" also carries
 * a resulturl array of image and link URLs.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response.Listener;
import com.obdera.chinaacc.exam.bank.app.entity.AdEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdResponseListener implements Listener<String> {
	final AdLoader adRequest;

	AdResponseListener(AdLoader adRequest) {
		this.adRequest = adRequest;
	}

	@Override
	public void onResponse(String response) {
		// Always non-null, so the callback gets an empty list rather than null when nothing is
		// parsed.
		List<AdEntity> adEntities = new ArrayList<AdEntity>();	
		String msg = null;	
		try {
			JSONObject jsonData = new JSONObject(response);
			String code = jsonData.optString("code");
			if (code.equals("0")) {
				msg = jsonData.optString("msg");
			}else if (code.equals("-1")) {
				msg = jsonData.optString("msg");
			}else if (code.equals("1")) {
				msg = jsonData.optString("msg");				
				JSONArray jsonArray = jsonData.optJSONArray("resulturl");
			    if (jsonArray != null) {
			    	// Example: {"code":"1","msg":"ok","resulturl":[{"imgurl":"a","linkurl":"b"}]}
			    	// produces one entity with imgUrl "a" and linkUrl "b".
			    	for (int i = 0, k = jsonArray.length(); i < k; i++) {
						JSONObject adJson = jsonArray.optJSONObject(i);
						AdEntity adEntity = new AdEntity();
						String imgUrl = adJson.optString("imgurl");
						adEntity.setImgUrl(imgUrl);
						String linkUrl = adJson.optString("linkurl");
						adEntity.setLinkUrl(linkUrl);
						adEntities.add(adEntity);
					}
			    }
			}
			// Reached for any code, including unknown ones where msg stays null; only a reply that
			// is not a JSON object skips the callback.
			adRequest.callback.onResult(code, msg,adEntities);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
