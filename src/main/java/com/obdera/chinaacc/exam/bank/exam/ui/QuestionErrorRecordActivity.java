/*
 * Shows the error records of one question, whose id comes from the "questionId" intent extra. Rows
 * stored through ErrorRecordDao are shown first. If the network is available,
 * QuestionErrorRecordTask then fetches the records, and this activity, as the task's listener,
 * replaces the list with them and saves them. initLogic uses the dao set up in initData and the
 * list view found in initViews. Closing the screen also starts DoQuestionActivity.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.exam.adapter.ErrorRecordAdapter;
import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;
import com.obdera.chinaacc.exam.bank.exam.db.ErrorRecordDao;
import com.obdera.chinaacc.exam.bank.exam.network.QuestionErrorRecordTask;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;

public class QuestionErrorRecordActivity extends AppBaseActivity implements
        QuestionErrorRecordTask.OnQuestionErrorLoadedListener {
    private TextView titleView;
    private ImageView backButton;
    private ListView recordList;
    private ErrorRecordAdapter adapter;
    private ErrorRecordDao recordDao;
    /**
     * Holds the list that is on screen: the local rows at first, then the server rows if the
     * request returns a non-empty list.
     */
    private ArrayList<ErrorRecordQuestion> errorRecords;
    private String questionId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_error_record);
    }

    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, and that value is then passed to
        // both the dao and the task.
        questionId = getIntent().getStringExtra("questionId");
        recordDao = new ErrorRecordDao(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.public_title);
        backButton = (ImageView) findViewById(R.id.public_title_left);
        initTitle();

        recordList = (ListView) findViewById(R.id.lv_error_list);
    }

    private void initTitle() {
        titleView.setText("出错记录");
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        // The loading state is shown before both loads. It ends at once when offline, or otherwise
        // in the task's callback.
        showLoading();

        // Local rows load first so the list has content while the request runs. A null or empty
        // local result leaves the adapter unset.
        loadLocalRecords();
        requestRecords();
    }

    private void requestRecords() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            QuestionErrorRecordTask task = new QuestionErrorRecordTask(context,
                    questionId, this);
            task.execute(null);
        } else {
            // Without a network only the local rows are shown and no request is made.
            hideLoading();
        }
    }

    private void loadLocalRecords() {
        errorRecords = recordDao.getRecords(questionId);
        if (errorRecords != null && !errorRecords.isEmpty()) {
            // The adapter is created for the first non-empty list and reused after that, with
            // updateData replacing its rows.
            if (adapter == null) {
                adapter = new ErrorRecordAdapter(context, errorRecords);
                recordList.setAdapter(adapter);
            } else {
                adapter.updateData(errorRecords);
            }
        }
    }

    @Override
    public void onQuestionErrorsLoaded(String code,
                                       ArrayList<ErrorRecordQuestion> records, String message) {
        // Only the code "1" counts as success. Any other value, including null, shows the server
        // message instead. A successful but empty list keeps the local rows and saves nothing.
        if (code != null && "1".equals(code)) {
            if (records != null && !records.isEmpty()) {
                errorRecords = records;
                if (adapter == null) {
                    adapter = new ErrorRecordAdapter(context, errorRecords);
                    recordList.setAdapter(adapter);
                } else {
                    adapter.updateData(errorRecords);
                }
                recordDao.saveRecords(records);
            }
        } else {
            ToastUtils.show(context, message);
        }

        // This runs on every branch, so loading ends whether the request succeeded, failed or
        // returned no rows.
        hideLoading();
    }

    /**
     * Every close, including the back button through FinishClickListener, also starts
     * DoQuestionActivity after super.finish and plays a left-to-right slide.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent(this, DoQuestionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
