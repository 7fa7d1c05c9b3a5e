/*
 * Loads honor score levels from a URL supplied by the caller. requestHonorInfo queues a JSON GET
 * through the application's request queue. HonorInfoListener hands the reply to parseHonorInfo,
 * which turns honorPointList and honorPaperList into ScoreLevel objects typed 2 and 1. It then
 * writes the non-empty lists to ScoreLevelCache and wraps both lists in a single HonorInfo.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinaacc.exam.bank.app.db.ScoreLevelCache;
import com.obdera.chinaacc.exam.bank.app.entity.HonorInfo;
import com.obdera.chinaacc.exam.bank.app.entity.ScoreLevel;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorInfoRequest {
	private Context context;
	private String url;

	public HonorInfoRequest(String url)
	{
		this.url = url;
	}

	public void requestHonorInfo()
	{
		// Casting the null body picks the JSONObject overload of the constructor, and the GET is
		// sent with no body.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new HonorInfoListener(this), new HonorInfoErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(jsonRequest);
	}

	/**
	 * Always returns a list holding exactly one HonorInfo. For an object with keys, a missing
	 * array or an entry without one of the six fields throws JSONException before anything is
	 * cached. For an object with no keys, both lists stay empty and nothing is saved.
	 */
	public List<HonorInfo> parseHonorInfo(JSONObject jsondata) throws JSONException
	{
		List<HonorInfo> honorList = new ArrayList<HonorInfo>();

		HonorInfo info = new HonorInfo();
		JSONArray jpointlist = new JSONArray();
		JSONArray jpaperlist = new JSONArray();
		// Every pass reads the same two keys, so the arrays end up as after a single read; an
		// object with no keys skips the reads entirely.
		for (int i = 0; i < jsondata.length(); i++)
		{
			jpointlist = jsondata.getJSONArray("honorPointList");
			jpaperlist = jsondata.getJSONArray("honorPaperList");
		}
		List<ScoreLevel> pointlist = new ArrayList<ScoreLevel>();
		ScoreLevel pointlevel = null;
		for (int i = 0; i < jpointlist.length(); i++)
		{
			JSONObject pointlistobject = jpointlist.getJSONObject(i);
			pointlevel = new ScoreLevel();
			// getInt also accepts numeric strings, so "10" and 10 both give 10.
			int sectionBegin = pointlistobject.getInt("sectionBegin");
			String imageUrl = pointlistobject.getString("imageUrl");
			String honorNewID = pointlistobject.getString("honorNewID");
			String imageText = pointlistobject.getString("imageText");
			int sectionEnd = pointlistobject.getInt("sectionEnd");
			String section = pointlistobject.getString("section");

			pointlevel.setSectionBegin(sectionBegin);
			pointlevel.setImageUrl(imageUrl);
			pointlevel.setHonorNewId(honorNewID);
			pointlevel.setImageText(imageText);
			pointlevel.setSectionEnd(sectionEnd);
			pointlevel.setSection(section);
			// The type tag is the only field that tells points from papers once both lists have
			// gone through the same saveScoreLevels.
			pointlevel.setType("2");

			pointlist.add(pointlevel);
		}
		List<ScoreLevel> paperlist = new ArrayList<ScoreLevel>();
		ScoreLevel paperlevel = null;
		for (int i = 0; i < jpaperlist.length(); i++)
		{
			JSONObject paperlistobject = jpaperlist.getJSONObject(i);
			paperlevel = new ScoreLevel();
			int sectionBegin = paperlistobject.getInt("sectionBegin");
			String imageUrl = paperlistobject.getString("imageUrl");
			String honorNewID = paperlistobject.getString("honorNewID");
			String imageText = paperlistobject.getString("imageText");
			int sectionEnd = paperlistobject.getInt("sectionEnd");
			String section = paperlistobject.getString("section");

			paperlevel.setSectionBegin(sectionBegin);
			paperlevel.setImageUrl(imageUrl);
			paperlevel.setHonorNewId(honorNewID);
			paperlevel.setImageText(imageText);
			paperlevel.setSectionEnd(sectionEnd);
			paperlevel.setSection(section);
			paperlevel.setType("1");

			paperlist.add(paperlevel);
		}
		// Papers are saved before points, and an empty list is never passed to saveScoreLevels.
		if (!paperlist.isEmpty())
		{
			ScoreLevelCache.getInstance().saveScoreLevels(paperlist);
		}
		if (!pointlist.isEmpty())
		{
			ScoreLevelCache.getInstance().saveScoreLevels(pointlist);
		}

		info.setPaperList(paperlist);
		info.setPointList(pointlist);

		honorList.add(info);
		Logger.debug("GetHonorInfo", honorList.toString());
		return honorList;
	}

}
