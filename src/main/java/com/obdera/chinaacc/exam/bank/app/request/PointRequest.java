/*
 * Fetches the point list for a user's course and chapter. doRequest signs a GET with a hash of the
 * ids, a configured key and the product id from PageExtra, then queues it. PointResponseListener
 * checks for a retry code and then calls parsePoints and onSuccess, while ChapterErrorListener
 * receives transport errors. parsePoints hands the parsed PointBean list to a PointListSaveThread,
 * so saving runs on another thread and may still be in progress when the callback runs.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRequest extends AsyncRequest {
	/**
	 * Package-private so PointResponseListener can call it.
	 */
	PointCallback callback;
	private String courseId;
	private String chapterId;
	private String userId;
	private RequestQueue requestQueue;
	private Properties settings;

	public PointRequest(Context context, PointCallback callback, String courseId, String chapterId, String userId) {
		super(false);
		this.context = context;
		this.callback = callback;
		this.courseId = courseId;
		this.chapterId = chapterId;
		this.userId = userId;
		this.settings = ConfigManager.getInstance().getProperties();
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}
	@Override
	public void doRequest(RequestQueue requestQueue) {
		// When offline only a toast is shown and no callback fires.
		if (isNetworkAvailable(context)) {
			Map<String, String> params = new HashMap<String, String>();
			String time = DateUtil.getCurrentTime();
			// No timestamp enters this hash. The input is user id, course id, chapter id, the
			// personal_key property and the product id, in that order; a null value becomes the
			// text "null".
			String MK = userId + courseId + chapterId + settings.getProperty("personal_key")+ PageExtra.getProductId();
			String pkey = HashUtils.hash(MK);
			params.put("userID", userId);
			params.put("courseID", courseId);
			params.put("chapterID", chapterId);
			params.put("platformSource", settings.getProperty("platformsource"));
			params.put("time", time);
			params.put("version", AppInfoUtils.getVersionName(context));
			params.put("pkey", pkey);
			params.put("ltime", PageExtra.getDeviceId());
			// The memberapi property supplies the host, and the path is fixed.
			String requestURL = this.settings.getProperty("memberapi") + "/mobile/qzbank/version2.0/getPointList.shtm";
			requestURL = StringUtils.buildUrl(requestURL, params);
			Logger.i("POINTLISTREQUEST", DisplayUtils.formatUrl(requestURL, params));
			// The URL-only StringRequest constructor issues a GET, so all parameters travel in the
			// query string built above.
			com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(requestURL,new PointResponseListener(this),new ChapterErrorListener(this));
			// Always adds to the queue saved in the constructor; the queue argument is not
			// consulted.
			this.requestQueue.add(request);
		} else {
			ToastUtil.show(context, R.drawable.tips_warning, R.string.please_online_fault);
		}
	}
	List<PointBean> parsePoints(String jsonString) {
		List<PointBean> pointList = new ArrayList<PointBean>();
		try {
			JSONObject jsonData = new JSONObject(jsonString);
			String code = jsonData.optString("code");
			if (code.equals("0")) {			
				String msg = jsonData.optString("msg");
				String imsg = jsonData.optString("imsg");
				ToastUtil.show(context,R.drawable.tips_warning, msg);
				Logger.i("PointListRequest", imsg);
			} else if (code.equals("1")) {
				JSONArray jsonArray = jsonData.optJSONArray("point");
				if (jsonArray != null) {
					for (int i = 0, k = jsonArray.length(); i < k; i++) {
						JSONObject pointJson = jsonArray.optJSONObject(i);
						if (pointJson != null) {
							PointBean point = new PointBean();
							point.setPointId(pointJson.optString("pointID"));
							// Keys are read exactly as the server spells them, e.g. chapteID.
							point.setChapterId(pointJson.optString("chapteID"));
							point.setSectionId(pointJson.optString("pointQuesCount"));
							point.setTitle(pointJson.optString("pointRightcount"));
							point.setLevel(pointJson.optString("pointLevel"));
							point.setStatus(pointJson.optString("master"));
							point.setPointName(pointJson.optString("pointName"));
							// pointID fills both the id and the code.
							point.setPointCode(pointJson.optString("pointID"));
							pointList.add(point);
						}
					}
					// The save thread starts only when the array exists. It receives the same list
					// instance this method returns, so later changes to that list reach the save
					// too.
					new PointListSaveThread(this,pointList).start();
				}
			}else if (code.equals("-1")) {
				String msg = jsonData.optString("msg");
				String imsg = jsonData.optString("imsg");
				ToastUtil.show(context,R.drawable.tips_warning, msg);
				Logger.i("PointListRequest", imsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pointList;
	}
	
	/**
	 * Same rule as AdLoader.isNetworkAvailable: returns true only when a context, a
	 * ConnectivityManager, an active network and isAvailable are all present.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public interface PointCallback {
		void onSuccess(List<PointBean> pointList);
		void onFailure();
	}
}
