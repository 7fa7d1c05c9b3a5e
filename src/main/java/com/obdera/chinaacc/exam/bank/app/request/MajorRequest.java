/*
 * Loads the major-and-subject list from the server and stores it locally. doRequest signs a POST
 * with the product id and device id that TokenTask puts into PageExtra, so a token fetch should
 * come first. Volley then calls MajorResponseListener, which defers to handleRetryCode and
 * otherwise calls parseMajors and the callback. MajorErrorListener reports transport failures.
 * parseMajors writes majors and courses through ExamDataHelper, so a successful reply updates the
 * local store before the callback runs.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ServerConfig;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfoUtils;
import com.obdera.frame.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorRequest extends AsyncRequest {
	/**
	 * Package-private so the listeners can reach it; it stays null with the single-argument
	 * constructor.
	 */
	MajorCallback callback;
	private RequestQueue requestQueue;

	public MajorRequest(Context context) {
		super(false);
		this.context = context;
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	public MajorRequest(Context context, MajorCallback callback) {
		super(false);
		this.context = context;
		this.callback = callback;
		requestQueue = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void doRequest(RequestQueue requestQueue) {
		
		if (NetworkUtils.isNetworkAvailable(context)) {
			String url = ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getMajorAndSubject.shtm";
			Log.d("MajorRequest", "doRequest: url = " + url);
			MajorResponseListener major = new MajorResponseListener(this);
			MajorErrorListener err = new MajorErrorListener(this);
			// Uses method POST, so parameters go in the body through getParams rather than in the
			// URL.
			ParamsStringRequest majorRquest = new ParamsStringRequest(Request.Method.POST, url,major, err);
			try {
				// Values are written into the map the request returns from getParams, not into a
				// fresh map.
				Map<String, String> params = majorRquest.getParams();
				String time = DateUtil.getCurrentTime();
				// The hash input order is "1", version name, time, salt, product id. The leading
				// "1" matches the platformSource sent below and time matches the time parameter,
				// so changing any of these on one side alone breaks the signature.
				String MK = "1" + AppInfoUtils.getVersionName(context) + time + ServerConfig.getPkeySalt() + PageExtra.getProductId();
				String pkey = HashUtils.hash(MK);
				params.put("userID", "");
				params.put("platformSource", "1");
				params.put("time", time);
				params.put("version", AppInfoUtils.getVersionName(context));
				params.put("pkey", pkey);		
				// ltime carries the device id taken from the token reply.
				params.put("ltime", PageExtra.getDeviceId());
				Logger.d("MajorListRequest", DisplayUtils.formatUrl(ServerConfig.getBaseUrl() + "/mobile/qzbank/version2.0/getMajorAndSubject.shtm", params));
				(requestQueue != null ? requestQueue : this.requestQueue).add(majorRquest);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(context, R.drawable.tips_warning, R.string.please_online_fault);
		}
	}
	public List<MajorEntity> parseMajors(String jsonString) {
		List<MajorEntity> majors = new ArrayList<MajorEntity>();
		try {
			JSONObject jsonData = new JSONObject(jsonString);
			String code = jsonData.optString("code");
			// Codes "0" and "-1" are handled alike: msg is shown to the user, imsg is logged and
			// an empty list is returned.
			if (code.equals("0")) {	
				String msg = jsonData.optString("msg");
				String imsg = jsonData.optString("imsg");
				ToastUtil.show(context,R.drawable.tips_warning, msg);
				Logger.i("MajorAndSubjectListRequest", imsg);
			} else if (code.equals("1")) {
				JSONArray jsonArray = jsonData.optJSONArray("majorAndSubjectList");
				if (jsonArray != null) {
					for (int i = 0, k = jsonArray.length(); i < k; i++) {
						JSONObject majJson = jsonArray.optJSONObject(i);
						if (majJson != null) {
							MajorEntity major = new MajorEntity();
							major.setMajorId(majJson.optString("majorID"));
							major.setMajorName(majJson.optString("majorName"));
							major.setCourseId(majJson.optString("courseID"));
							major.setCourseName(majJson.optString("courseName"));
							majors.add(major);							
						}
					}
					// Runs whenever the array exists, even with no entries, so an empty array
					// still reaches both save calls. Each entry carries both a major and a course,
					// so the same list feeds both saves.
					ExamDataHelper.getInstance().saveMajors(majors);
					ExamDataHelper.getInstance().saveCourses(majors);
				}
			}else if (code.equals("-1")) {
				String msg = jsonData.optString("msg");
				String imsg = jsonData.optString("imsg");
				ToastUtil.show(context,R.drawable.tips_warning, msg);
				Logger.i("MajorAndSubjectListRequest", imsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Empty for any code other than "1", for a missing array and for unparseable JSON.
		return majors;
	}
	public interface MajorCallback {
		void onSuccess(List<MajorEntity> majorEntities);
		void onFailure();
	}
	
}
