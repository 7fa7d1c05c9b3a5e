/*
 * Loads last-paper records from the local database on an AsyncTask. doInBackground queries
 * qz_paper for the current subject and type "last_paper", sorted by paperId, and builds one
 * PaperInfo per row. onPostExecute, on the UI thread, closes the database and binds the rows to
 * the fragment's PaperAdapter.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.database.Cursor;
import android.os.AsyncTask;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;

class LastPaperQueryTask extends AsyncTask<Void, Void, Void> {
    final LastPaperFragment fragment;
    /** The rows read; the fragment takes them on the UI thread, with its adapter. */
    private ArrayList<PaperInfo> papers;

    LastPaperQueryTask(LastPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only the table name is joined into the text; subject and type are bound to the two ?
        // placeholders, in order, from selectionArgs.
        String sql = "select * from " + "qz_paper"
                + " where subjectId=? and type=? order by paperId ASC";
        String[] selectionArgs = new String[]{
                AppPreferences.getInstance().getSubjectId(), "last_paper"};
        Cursor cursor = HonorManager.getInstance().rawQuery(sql, selectionArgs);
        // A null cursor reads nothing. fragment.papers is left to onPostExecute, so taps on the
        // shown list never index a list being filled here.
        if (cursor != null) {
            papers = new ArrayList<>();
            // moveToNext starts before the first row, so each row is read once, and a query with
            // no rows leaves papers as an empty list.
            while (cursor.moveToNext()) {
                PaperInfo p = new PaperInfo();
                // Each column is found by name through getColumnIndex, so the column order that
                // select * returns does not matter.
                p.setSubjectId(cursor.getString(cursor
                        .getColumnIndex("subjectId")));
                p.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                p.setPaperName(cursor.getString(cursor
                        .getColumnIndex("paperName")));
                p.setYear(cursor.getString(cursor.getColumnIndex("year")));
                p.setDifficultyLevel(cursor.getString(cursor
                        .getColumnIndex("difficultyLevel")));
                p.setStudyTimes(cursor.getString(cursor
                        .getColumnIndex("studyTimes")));
                // limitMinuteTime and centerID are read as ints; every other field is read as a
                // string.
                p.setLimitMinuteTime(cursor.getInt(cursor
                        .getColumnIndex("limitMinuteTime")));
                p.setAllScore(cursor.getString(cursor
                        .getColumnIndex("allScore")));
                p.setCenterID(cursor.getInt(cursor.getColumnIndex("centerID")));
                papers.add(p);
            }
            // The cursor is closed only after every row has been copied into a PaperInfo.
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The database is closed first on the UI thread, once the background read has finished
        // with the cursor.
        DownloadManager.getInstance().closeDatabase();
        // An empty result keeps the existing papers and adapter contents and shows the empty
        // toast. Loading is hidden in either case.
        if (papers != null && papers.size() > 0) {
            fragment.papers = papers;
            if (fragment.adapter == null) {
                fragment.adapter = new PaperAdapter(fragment.appContext,
                        fragment.papers, true);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                // A reused adapter gets the new list through setPapers, so the list view keeps the
                // adapter it already has.
                fragment.adapter.setPapers(fragment.papers);
            }
        } else {
            ToastUtils.show(fragment.appContext, "暂无试卷记录");
        }
        fragment.hideLoading();
        super.onPostExecute(result);
    }
}
