/*
 * Reads papers stored in qz_paper for the current subject with type "net_paper" and hands them to
 * NetSchoolFragment. doInBackground fills only this task's own list. onPostExecute resumes
 * downloads, gives a non-empty list to the fragment, and either creates the adapter on first use
 * or passes the papers to the existing one, then hides the loading view. A null cursor or zero
 * rows ends in a no-papers toast instead.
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

class NetSchoolPapersLoader extends AsyncTask<Void, Void, Void> {

    NetSchoolPapersLoader(NetSchoolFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // The two values bind to the ? placeholders in order: subjectId first, then type.
        String sql = "select * from " + "qz_paper" + " where subjectId=? and type=?";
        String[] values = { AppPreferences.getInstance().getSubjectId(), "net_paper" };
        Cursor cursor = HonorManager.getInstance().query(sql, values);
        // A null cursor or no rows keeps the shown papers and gives the toast. fragment.papers is
        // left to onPostExecute, so taps on the shown list never index a list being filled here.
        if (cursor != null) {
            papers = new ArrayList<PaperInfo>();
            // Each row becomes one PaperInfo, and columns are looked up by name, so the table must
            // hold every column named below.
            while (cursor.moveToNext()) {
                PaperInfo paper = new PaperInfo();
                paper.setSubjectId(cursor.getString(cursor
                        .getColumnIndex("subjectId")));
                paper.setPaperId(cursor
                        .getString(cursor.getColumnIndex("paperId")));
                paper.setPaperName(cursor.getString(cursor
                        .getColumnIndex("paperName")));
                paper.setYear(cursor.getString(cursor.getColumnIndex("year")));
                paper.setStudyTimes(cursor.getString(cursor
                        .getColumnIndex("studyTimes")));
                paper.setDifficultyLevel(cursor.getString(cursor
                        .getColumnIndex("difficultyLevel")));
                // limitMinuteTime and centerID are read as ints; the other fields are read as
                // strings.
                paper.setLimitMinuteTime(cursor.getInt(cursor
                        .getColumnIndex("limitMinuteTime")));
                paper.setAllScore(cursor.getString(cursor
                        .getColumnIndex("allScore")));
                paper.setCenterID(cursor.getInt(cursor
                        .getColumnIndex("centerID")));
                papers.add(paper);
            }
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Downloads resume even when nothing was found, ending the pause that the fragment's
        // onResume started.
        DownloadManager.getInstance().resumeDownloads();
        // A cursor with no rows still leaves a non-null empty list, so both that case and a null
        // cursor reach the toast.
        if (papers != null && papers.size() > 0) {
            fragment.papers = papers;
            if (fragment.adapter == null) {
                fragment.adapter = new PaperAdapter(fragment.appContext, fragment.papers, true);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setPapers(fragment.papers);
            }
        } else {
			ToastUtils.show(fragment.appContext, "暂无试卷记录");
        }
        fragment.hideLoading();
        super.onPostExecute(result);
    }

    final NetSchoolFragment fragment;
    /** The rows read; the fragment takes them on the UI thread, with its adapter. */
    private ArrayList<PaperInfo> papers;
}
