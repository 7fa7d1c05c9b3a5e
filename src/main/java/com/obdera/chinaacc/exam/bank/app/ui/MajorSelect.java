/*
 * Lets the user pick the exam category they follow. Categories come from a MajorRequest when a
 * network is available, or from ExamDataHelper's local list otherwise. showMajors binds them to
 * subjectListView, which initViews sets, and MajorItemClickListener handles taps. The done button
 * writes the selection to AppPreferences and opens SubjectChooseActivity when the data came from
 * the network or the stored major changed. Both back paths restore the major id read at start.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.adapter.MajorAdapter;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.frame.log.Logger;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

public class MajorSelect extends AppBaseActivity {

    private ListView subjectListView;

    private ImageButton backButton;

    private TextView titleText;

    private TextView rightButton;

    /**
     * Major id read from AppPreferences when loadMajors starts. It is written back on either back
     * path and compared on done to tell whether the stored major changed.
     */
    private String currentMajorId;

    private String currentSubjectId;

    private List<MajorEntity> majorList;

    private String typeExtra;

    String selectedMajorId;

    /**
     * Starts as an empty MajorEntity; done logs its major id and passes it to
     * SubjectChooseActivity under "majorEntity".
     */
    MajorEntity majorEntity = new MajorEntity();

    String selectedMajorName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMajors();
    }

    public void loadMajors() {
        currentMajorId = AppPreferences.getInstance().getMajorId();
        currentSubjectId = AppPreferences.getInstance().getSubjectId();
        // Online always asks the server. Offline uses the local list and shows an error toast when
        // that list is empty.
        if (NetworkUtils.isNetworkAvailable(context)) {// 有网络的情况下加载远程的考试类别
            fetchMajors(true);
        } else {// 无网络加载本地题库
            majorList = loadLocalMajors();
            if (majorList.size() <= 0) {
                ToastUtils.show(context, "网络异常请稍后再试！");
            } else {
                showMajors(majorList);
            }
        }
    }

    /**
     * 获得考试类别列表
     *
     * @param isRemote 从服务端加载
     */
    private void fetchMajors(boolean isRemote) {
        // With isRemote false, the local copy is used only while RequestCache has not expired for
        // the getMajorAndSubject path; otherwise it fetches from the server just like the remote
        // branch. loadMajors only ever passes true.
        if (isRemote) {
            MajorRequest request = new MajorRequest(context, majorLoadListener);
            showProgressDialog("加载中...");
            // execute is given a null queue, so where the request is queued is left to
            // MajorRequest.
            request.execute((com.android.volley.RequestQueue) null);
        } else { // 从本地加载
            // 如果当前时间超出了本地缓存保存的时间，从服务端获取
            if (RequestCache.isExpired(1, "/mobile/qzbank/version2.0/getMajorAndSubject.shtm")) {
                MajorRequest request = new MajorRequest(context, majorLoadListener);

                showProgressDialog("加载中...");
                request.execute((com.android.volley.RequestQueue) null);
            } else {// 否则从本地数据库获取数据
                majorList = loadLocalMajors();
                showMajors(majorList);
            }

        }
    }

    /**
     * Built with a reference to this activity when the activity is constructed.
     */
    MajorRequest.MajorCallback majorLoadListener = new MajorSelectCallback(this);

    void showMajors(List majors) {
        // A null or empty list shows the network-error toast instead of a list. A non-empty list
        // gets a new adapter and a click listener that shares the same list.
        if ((majors != null) && (majors.size() > 0)) {
            MajorAdapter adapter = new MajorAdapter(this, majors);
            subjectListView.setAdapter(adapter);
            subjectListView.setOnItemClickListener(new MajorItemClickListener(this, adapter, majors));
        } else {
            ToastUtils.show(context, "网络异常请稍后再试！");
        }
    }

    /**
     * 加载本地考试类别
     */
    final List<MajorEntity> loadLocalMajors() {
        return ExamDataHelper.getInstance().getMajorList();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_major_select);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {

        typeExtra = getIntent().getStringExtra("type");
        backButton = (ImageButton) findViewById(R.id.public_title_left);
        // Hidden by default; it becomes visible only when the screen is opened with type "设置".
        backButton.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(typeExtra) && typeExtra.equals("设置")) {
            backButton.setVisibility(View.VISIBLE);
        }
        rightButton = (TextView) findViewById(R.id.public_right_text);
        rightButton.setText("完成");
        rightButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.public_title);
        titleText.setText("关注的考试");
        subjectListView = (ListView) findViewById(R.id.lv_major_select);
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_title_left:
                // Title back restores the major id read at start before closing, the same as the
                // hardware back key.
                AppPreferences.getInstance().setMajorId(currentMajorId);
                this.finish();
                break;
            case R.id.public_right_text:
                Logger.info("MajorSelect", "点击了完成" + " 辅导id=" + majorEntity.getMajorId());
                // 来自网络获取
                boolean fromNet = AppPreferences.getInstance().getDataSource() != 1;
                // 选择的不是上次选择的考试类别
                boolean choiceChange = !AppPreferences.getInstance().getMajorId().equals(currentMajorId);
                // Example: with data source 1 and the stored major unchanged, both the preference
                // writes and SubjectChooseActivity are skipped and the screen just closes. Any
                // other source, or a changed major, goes on. With no selectedMajorId, only the
                // name falls back to the default, and the stored selected id stays as it was.
                if (fromNet || choiceChange) {
                    if (!StringUtils.isEmpty(selectedMajorId)) {
                        Logger.info("MajorSelect", "选择辅导id= " + selectedMajorId);
                        AppPreferences.getInstance().setSelectedMajorId(selectedMajorId);
                        AppPreferences.getInstance().setMajorName(selectedMajorName);
                    } else {
                        // 默认初级会计资格考试辅导
                        AppPreferences.getInstance().setMajorName("初级会计资格考试辅导");
                    }
                    Intent intent = new Intent(this, SubjectChooseActivity.class);
                    intent.putExtra("majorEntity", majorEntity);

                    startActivity(intent);
                }
                // The screen closes in every case, after SubjectChooseActivity has been started
                // when that branch ran.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back restores the starting major id and finishes the activity, then the key is
                // still passed to the base class, whose result is returned.
                AppPreferences.getInstance().setMajorId(currentMajorId);
                this.finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
