/*
 * Processes the server's reply to a paper submission. Code "1" is handled in two independent parts
 * while DownloadManager is locked. pointScoreList becomes PointScore objects whose new mastery is
 * cached and whose previous mastery comes from the database. paperScoreList marks the submitted
 * paper online with its server IDs. Each part that is present calls the task's callback, so a
 * reply carrying both gives two onResult calls: the point list with isPart false, then isPart
 * true. Other non-retry codes report failure with the server message. Bodies rejected by
 * StringUtils.isNotNull do nothing, and parse errors end with only a stack trace.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.app.db.PointCache;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamPaper;
import com.obdera.chinaacc.exam.bank.exam.entity.PointScore;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaperSubmitResponseListener implements Response.Listener<String> {

    final PaperSubmitTask task;

    PaperSubmitResponseListener(PaperSubmitTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        boolean isSuccess = StringUtils.isNotNull(response);

            if (isSuccess) {

                try {

                    JSONObject obj = new JSONObject(response);
                    // getString throws if code or msg is absent; the outer catch swallows that, so
                    // the callback is never called.
                    String code = obj.getString("code");
                    if(task.handleRetryCode(code)) return;

                    String msg = obj.getString("msg");

                    if ("1".equals(code)) {
                        // Paired with unlock() in the finally at the end of this branch, which also
                        // runs when a database write or a callback in between throws.
                        DownloadManager.getInstance().lock();
                        try {
                        JSONArray arrPointScoreList = obj.optJSONArray("pointScoreList");
                        if (arrPointScoreList != null) {

                            List<PointScore> pointScoreList = new ArrayList<PointScore>();

                            for (int i = 0; i < arrPointScoreList.length(); i++) {
                                JSONObject pointScoreObj = arrPointScoreList.optJSONObject(i);
                                if (pointScoreObj != null) {
                                    // Each item overwrites this, so the task keeps the
                                    // paperScoreID of the last non-null entry in the list.
                                    task.paperScoreId = pointScoreObj.optString("paperScoreID");
                                    JSONArray arrPointList = pointScoreObj.optJSONArray("pointList");
                                    if (arrPointList != null) {
                                        for (int j = 0; j < arrPointList.length(); j++) {
                                            JSONObject item = arrPointList.optJSONObject(j);
                                            if (item != null) {
                                                PointScore pointScore = new PointScore();
                                                pointScore.setPointId(item.optString("pointID"));
                                                pointScore.setPointName(item.optString("pointName"));
                                                pointScore.setDegree(item.optString("degree"));
                                                pointScore.setPointLevel(item.optString("pointLevel"));
                                                pointScore.setMaster(item.optString("master"));
                                                // The previous mastery is read from ExamDataManager
                                                // before the loop below writes the new values to
                                                // PointCache, so old and new are both on the
                                                // PointScore.
                                                pointScore.setOldMaster(ExamDataManager.getInstance().getPointMaster(task.userId, pointScore.getPointId()));
                                                pointScoreList.add(pointScore);
                                            }
                                        }
                                    }
                                }
                            }
                            if (pointScoreList != null && !pointScoreList.isEmpty()) {
                                //删除papers缓存
                                if (task.papers != null && !task.papers.isEmpty()) {
                                    for (ExamPaper paper : task.papers) {
                                        ExamDataManager.getInstance().deletePaper(paper);
                                    }
                                }

                                //保存缓存
                                for (PointScore pointScore : pointScoreList) {
                                    PointCache.getInstance().savePointMaster(task.userId, pointScore.getPointId(), pointScore.getMaster());
                                }

                            }

                            if (task.callback != null) {
                                // Called even when the list is empty, as long as pointScoreList
                                // itself was present.
                                task.callback.onResult(code, false, msg, pointScoreList);
                            }
                        }

                        JSONArray arrPaperScoreList = obj.optJSONArray("paperScoreList");

                        if (arrPaperScoreList != null) {

                            for (int i = 0; i < arrPaperScoreList.length(); i++) {

                                JSONObject item = arrPaperScoreList.optJSONObject(i);
                                String paperViewId = null;
                                String paperScoreId = null;
                                String createTime = null;

                                // optString returns an empty string, not null, for a missing key,
                                // so the check below only skips null items; a present item with
                                // missing fields writes empty IDs and an empty time.
                                if (item != null) {
                                    paperViewId = item.optString("paperViewID");
                                    paperScoreId = item.optString("paperScoreID");
                                    createTime = item.optString("createTime");
                                }

                                if (paperViewId != null && paperScoreId != null && createTime != null) {

                                    // Every entry writes to the same task.paper, so with several
                                    // entries the values of the last one remain.
                                    task.paper.setPaperViewId(paperViewId);
                                    task.paper.setPaperScoreId(paperScoreId);

                                    // The score row is updated with the paper's old createTime
                                    // before setCreateTime replaces it with the server value, so
                                    // the old time is what updatePaperScore receives.
                                    ExamDataManager.getInstance().updatePaperScore(paperScoreId, paperViewId, task.paper.getCreateTime());
                                    task.paper.setCreateTime(createTime);
                                    task.paper.setState("online");
                                    ExamDataManager.getInstance().updatePaper(task.paper);
                                }
                            }
                            // Reported once after all entries, with isPart true and no list.
                            if (task.callback != null) {
                                task.callback.onResult(code, true, msg, null);
                            }

                        }

                        } finally {
                            DownloadManager.getInstance().unlock();
                        }
                    } else {
                        // If imsg is missing, getString throws before the callback runs, so this
                        // failure is never reported.
                        String imsg = obj.getString("imsg");

                        if (task.callback != null) {
                            task.callback.onResult(code, false, msg, null);
                        }

                        Logger.error("PointUpLoadTask", "imsg:" + imsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
}
