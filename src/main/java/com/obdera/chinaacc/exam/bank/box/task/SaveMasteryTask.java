/*
 * Upserts a list of point mastery records for the current user and subject into table
 * qz_mastery_case as one HonorManager transaction. It runs as a Runnable on whichever thread
 * executes it.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.ContentValues;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;

import java.util.List;

class SaveMasteryTask implements Runnable {
    final MasterTask owner;
    /**
     * A null list throws NullPointerException at the loop; the catch swallows it and no record is
     * written.
     */
    final List<PointMastInfo> points;

    SaveMasteryTask(MasterTask task, List<PointMastInfo> list) {
        owner = task;
        points = list;
    }

    @Override
    public void run() {
        try {
            // setTransactionSuccessful is reached only when every record is written without an
            // exception. endTransaction runs in finally whatever happens, so the transaction is
            // always closed.
            HonorManager.getInstance().beginTransaction();
            // A non-PointMastInfo element throws ClassCastException, which is caught below.
            for (PointMastInfo p:points) {
                ContentValues values = new ContentValues();
                // The uid and subject id are read per record for both the values and the where
                // arguments, so the matched key agrees with what is written.
                values.put("userId", AppPreferences.getInstance().getUid());
                values.put("subjectId", AppPreferences.getInstance().getSubjectId());
                values.put("pointId", p.pointID);
                values.put("pointName", p.pointName);
                values.put("degree", p.degree);
                values.put("pointLevel", p.pointLevel);
                values.put("master", p.master);
                values.put("pointNum", p.pointQuesCount);
                values.put("rightNum", p.pointRightcount);
                // Updates by pointID, user and subject, and inserts only when no row matched.
                if (HonorManager.getInstance().update("qz_mastery_case", values,
                                        "pointID=? and userId=? and subjectId=?",
                                        new String[] {p.pointID, AppPreferences.getInstance().getUid(), AppPreferences.getInstance().getSubjectId()}) == 0)
                    HonorManager.getInstance()
                            .insert("qz_mastery_case", values);
            }
            HonorManager.getInstance().setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            HonorManager.getInstance().endTransaction();
        }
    }
}
