/*
 * Turns the courseware reply for one knowledge point into Cware objects, saving each one locally
 * as it is parsed, then reports the list to the task's listener. handleRetryCode gets the first
 * look at the code. Code "1" yields the parsed list and any other code yields null, both with the
 * server's msg. A reply rejected by StringUtils.isNotEmpty, or one lacking code or msg, ends with
 * no callback.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.model.Cware;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CwareInfoResponseListener implements Response.Listener<String> {

    final CwareInfoTask task;

    CwareInfoResponseListener(CwareInfoTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        // Stays null when code is "1" but cwareList is missing, so the listener can receive code
        // "1" with null data.
        List<Cware> list = null;
        if (StringUtils.isNotEmpty(response)) {
            try {
                JSONObject resultObj = new JSONObject(response);
                String code = resultObj.getString("code");
                if (task.handleRetryCode(code)) {
                    return;
                }
                // getString throws when msg is absent, and the catch below then skips both
                // callbacks.
                String msg = resultObj.getString("msg");
                if ("1".equals(code)) {
                    JSONArray jList = resultObj.optJSONArray("cwareList");
                    if (jList != null) {
                        // The local saves in the loop sit between one beginBatch and one endBatch
                        // call on DownloadManager per reply.
                        DownloadManager.getInstance().beginBatch();
                        list = new ArrayList<Cware>();
                        for (int i = 0; i < jList.length(); i++) {
                            JSONObject jObj = jList.optJSONObject(i);
                            // Entries that are not JSON objects are skipped instead of being added
                            // as empty items.
                            if (jObj != null) {
                                Cware item = new Cware();
                                item.setCwId(jObj.optString("cwID"));
                                item.setVideoId(jObj.optString("VideoID"));
                                item.setPointId(jObj.optString("pointID"));
                                item.setCwareImg(jObj.optString("cwareImg"));
                                item.setCwareHomeName(jObj.optString("cwareHomeName"));
                                item.setTeacherList(jObj.optString("TeacherList"));
                                item.setVideoLen(jObj.optString("VideoLen"));
                                item.setVideoName(jObj.optString("VideoName"));
                                item.setCYearName(jObj.optString("CYearName"));
                                item.setTimeStart(jObj.optString("timeStart"));
                                list.add(item);

                                // 本地保存
                                ExamDataManager.getInstance().saveCware(task.userId, item);
                            }
                        }
                        DownloadManager.getInstance().endBatch();
                    }

                    task.listener.onCwareLoaded(code, list, msg);
                } else {
                    task.listener.onCwareLoaded(code, null, msg);
                }
            } catch (Exception e) {
                // Any parse failure lands here, and the listener is not called.
                e.printStackTrace();
            }
        }

    }
}
