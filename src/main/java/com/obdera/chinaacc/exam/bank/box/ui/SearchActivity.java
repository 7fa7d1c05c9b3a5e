/*
 * Provides a search screen where a keyword is typed or spoken, with one full-size view per search
 * mode stacked in a FrameLayout and only the view matching searchMode left visible. The search
 * button runs doSearch, which checks the network and the keyword length, adds the keyword to the
 * in-memory history and executes a SearchRequest before switching to the loading view. The voice
 * button starts the SpeechRecognizer configured in setRecognizerParams and shows a bottom dialog.
 * The history is read from AppPreferences as one '#'-joined string when the content views are
 * built, and it is written back in cleanUp. RecordAdapter lists that history with a trailing clear
 * row, MasterStatusAdapter lists masterPoints, and view changes go through refreshViews on the UI
 * thread.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.task.SearchRequest;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.RateView;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MyBaseActivity {


    /**
     * searchMode holds one of these values; updateVisibility shows only the view matching it and
     * hides the others with INVISIBLE.
     */
    static final int MODE_EMPTY = 0;       //空页面
    static final int MODE_RECORD = 1;       //记录页面
    static final int MODE_RESULT = 2;       //结果页面
    static final int MODE_LOADING = 3;       //加载页面
    static final int MODE_FAIL = 4;          //失败页面
    static final String specialchar = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";

    private FrameLayout container;

    //空缺视图
    private View emptyView;
    //历史纪录视图
    private View recordView;
    //搜索失败视图
    private View failView;
    //加载视图
    private View loadingView;
    //成功加载视图
    private View resultView;

    ImageButton voiceButton;

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    Button searchButton;
    ImageButton clearButton;
    private ImageView titleLeft;

    private RecordAdapter recordAdapter;
    private ListView recordList;

    ListView resultList;

    MasterStatusAdapter masterAdapter;

    /**
     * Holds the return code of startListening; any non-zero value is shown in a toast and the
     * voice dialog is not opened.
     */
    private int listenResult;
    EditText searchInput;

    private String keyword;

    private AppPreferences prefStore;
    /**
     * Holds the rows of MasterStatusAdapter; getCount and getView read it directly, so it must be
     * non-null whenever that adapter is queried.
     */
    List<PointMastInfo> masterPoints;
    /**
     * Null until loadSearchRecords finds a stored history or doSearch accepts a first keyword;
     * RecordAdapter calls size() on it, and the record view is only built in RECORD mode, which
     * loadSearchRecords sets together with creating this list.
     */
    List<String> searchRecords;

    Dialog voiceDialog;
    TextView dialogTitle;
    TextView dialogNotice;

    private FrameLayout voiceImageContainer;
    private ImageView voiceIcon;
    AnimationDrawable voiceAnimation;
    private TextView voiceCancelButton;

    int searchMode;

    SpeechRecognizer speechRecognizer;

    private SearchRequest searchTask;
    private final InitListener initListener = new VoiceInitListener(this);
    private final RecognizerListener recognizerListener = new VoiceRecognizerListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        // The recognizer is created here before setRecognizerParams, which calls setParameter on
        // it, and before cleanUp, which cancels and destroys it.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        prefStore = new AppPreferences();
        setRecognizerParams();
        // initViews looks up its widgets in this layout, so the layout has to be set before that
        // lookup runs.
        setContentView(R.layout.activity_search_point);
    }

    @Override
    protected void cleanUp() {
        // The history is written before the recognizer is released, and cancel ends any session
        // still in progress before destroy.
        saveSearchRecords();
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() {

        titleLeft.setOnClickListener(this);//左面部分的点击
        searchInput.addTextChangedListener(textWatcher);//搜索框的监听
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));

        voiceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initViews() {
        titleLeft = (ImageView) findViewById(R.id.search_title_left);//左面部分
        voiceButton = (ImageButton) findViewById(R.id.search_point_voice);
        clearButton = (ImageButton) findViewById(R.id.search_content_clear);//清除
        searchButton = (Button) findViewById(R.id.search_point_btn);
        searchInput = (EditText) findViewById(R.id.search_point_name);
        container = (FrameLayout) findViewById(R.id.fl);//容器
        // Focus is requested so the search box holds the cursor when the screen opens.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        initContentViews();
    }

    private void initContentViews() {
        //空白页面，搜索失败，加载页面
        loadSearchRecords();

        emptyView = createEmptyView();
        if (this.emptyView != null) {
            container.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        }

        failView = createFailView();
        if (this.failView != null) {
            container.addView(failView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        loadingView = createLoadingView();
        if (this.loadingView != null) {
            container.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        refreshViews();
    }

    /**
     * 加载搜索历史记录
     */
    private void loadSearchRecords() {
        String s = prefStore.getString("searchRecord", "");
        // When StringUtils.isEmpty accepts the stored value, searchRecords stays null and EMPTY
        // mode is chosen.
        if (StringUtils.isEmpty(s)) {
            searchMode = MODE_EMPTY;
        } else {
            searchMode = MODE_RECORD;
            // saveSearchRecords writes each record with a leading '#', so "#tax#vat" splits into a
            // blank first element, "tax" and "vat"; the remove(0) below drops that blank first
            // element.
            String[] split = s.split("#");
            searchRecords = new ArrayList<String>();
            for (int i = 0; i < split.length; i++) {
                searchRecords.add(split[i]);
            }
            searchRecords.remove(0);
        }
    }


    //显示声音搜索对话框
    private void showVoiceDialog() {
        if (this.voiceDialog == null) {
            createVoiceDialog();
        }

        // The title and notice are reset on each show because the dialog is reused.
        dialogNotice.setVisibility(View.INVISIBLE);
        dialogTitle.setText(getString(R.string.hearing));

        voiceIcon.setVisibility(View.VISIBLE);
        // The wave animation is restarted on every call, while show() runs only when the dialog is
        // not already open, so a repeat call just resets the texts and animation.
        voiceAnimation.start();

        if (!voiceDialog.isShowing()) {
            voiceDialog.show();
        }
    }

    private void createVoiceDialog() {

        voiceDialog = new Dialog(this, R.style.takePhotoDialog);

        View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_voice_layout, null);
        voiceDialog.setContentView(dialogView);

        dialogTitle = (TextView) dialogView.findViewById(R.id.voice_search_title);
        dialogNotice = (TextView) dialogView.findViewById(R.id.voice_search_notices);

        voiceImageContainer = (FrameLayout) dialogView.findViewById(R.id.voice_search_img);
        voiceIcon = (ImageView) dialogView.findViewById(R.id.voice_search_normal);
        // The cast needs the icon's drawable in view_dialog_voice_layout to be an
        // AnimationDrawable, which showVoiceDialog later starts.
        voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();//声波动画

        voiceImageContainer.setOnClickListener(new SearchClickListener(this));

        voiceCancelButton = (TextView) dialogView.findViewById(R.id.voice_cancel);
        voiceCancelButton.setOnClickListener(new StopVoiceClickListener(this));

        WindowManager.LayoutParams params = voiceDialog.getWindow().getAttributes();
        // Element 0 of getScreenSize is used as the window width, and the window is pinned to the
        // bottom of the screen.
        params.width = DisplayUtils.getScreenSize(context)[0];
        voiceDialog.getWindow().setGravity(Gravity.BOTTOM);
        voiceDialog.getWindow().setAttributes(params);
    }

    //刷新视图
    final void refreshViews() {
        // runOnUiThread runs the runnable at once when called on the UI thread and posts it
        // otherwise, so callers on any thread get the view update on the UI thread.
        this.runOnUiThread(new SearchInitRunnable(this));
    }

    protected void updateVisibility() {

        if (emptyView != null) {
            emptyView.setVisibility(searchMode == MODE_EMPTY ? View.VISIBLE : View.INVISIBLE);
        }

        if (failView != null) {
            failView.setVisibility(searchMode == MODE_FAIL ? View.VISIBLE : View.INVISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(searchMode == MODE_LOADING ? View.VISIBLE : View.INVISIBLE);
        }

        // The record view, its list and its RecordAdapter are created the first time RECORD mode
        // is shown and are kept afterwards.
        if (searchMode == MODE_RECORD) {//记录模式
            //只有记录 ，recordview才会被初始化

            //只有初始化一次adp
            if (recordView == null) {
                recordView = createRecordView();
                recordList = (ListView) recordView.findViewById(R.id.lv);
                recordAdapter = new RecordAdapter();
                recordList.setAdapter(recordAdapter);

                container.addView(recordView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        if (recordView != null) {

            recordView.setVisibility(searchMode == MODE_RECORD ? View.VISIBLE : View.INVISIBLE);
            if (searchMode == MODE_RECORD && recordAdapter != null) {

                recordAdapter.notifyDataSetChanged();
            }

        }

        if (searchMode == MODE_RESULT) {

            // The result view is created the first time RESULT mode is shown; this method does not
            // attach an adapter to resultList.
            if (resultView == null) {
                resultView = createSuccessView();
                resultList = (ListView) resultView.findViewById(R.id.lv);
                container.addView(resultView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Both the visibility change and the refresh of the result view are skipped while
        // masterAdapter is null.
        if (resultView != null && masterAdapter != null) {
            resultView.setVisibility(searchMode == MODE_RESULT ? View.VISIBLE : View.INVISIBLE);
            masterAdapter.notifyDataSetChanged();
        }

    }


    private View createLoadingView() {
        View loadingView = View.inflate(context, R.layout.dia_loading, null);
        ImageView loadingIcon = (ImageView) loadingView.findViewById(R.id.iv);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();

        // The loading animation is started once, when the view is built; later mode changes only
        // show or hide this view.
        animationDrawable.start();
        TextView title = (TextView) loadingView.findViewById(R.id.tv);
        title.setText(getString(R.string.s_searching));

        return loadingView;
    }

    private View createFailView() {

        return View.inflate(context, R.layout.searchview_fail, null);
    }

    private View createSuccessView() {

        return View.inflate(context, R.layout.searchview_success, null);
    }

    private View createRecordView() {

        return View.inflate(context, R.layout.searchview_record, null);
    }

    private View createEmptyView() {
        return View.inflate(context, R.layout.searchview_null, null);
    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish() so that the slide animation applies to this
        // activity's exit.
        finish();
        overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
    }

    /**
     * 隐藏键盘
     */
    final void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_title_left:
                //返回
                finish();
                overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
                break;

            case R.id.search_point_voice:
                //声音引擎
                startVoiceSearch();

                break;

            case R.id.search_content_clear:
                //清除搜索的内容
                searchInput.setText("");

                break;

            case R.id.search_point_btn:
                //搜搜;
                searchInput.clearFocus();
                hideKeyboard();
                doSearch();
                break;

            // Emptying searchRecords here changes only the list in memory; saveSearchRecords in
            // cleanUp then stores the empty-list value, which the next loadSearchRecords reads
            // back as EMPTY mode.
            case R.id.tv:
                searchRecords.clear();
                recordAdapter.notifyDataSetChanged();

                searchMode = MODE_EMPTY;
                refreshViews();
                break;


        }
    }

    /**
     * 搜索 知识点名称
     */

    final void doSearch() {
        // The checks run in order: network, then ToastUtil.shouldBlock, then the trimmed keyword
        // length, which must be 2 to 20 characters inclusive; for example " ab " trims to "ab" and
        // passes, while a 21-character keyword only gets a toast.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showToast(context, R.string.please_online_fault);
        } else {

            if (!ToastUtil.shouldBlock(this, true)) {
                keyword = searchInput.getText().toString().trim();
                if (keyword.length() > 20) {
                    ToastUtils.showToast(context, "您搜索的知识点名称过长");

                } else if (keyword.length() < 2) {
                    ToastUtils.showToast(context, "您搜索的知识点名称过短");

                } else {
                    //正确操作
                    if (searchRecords != null && (!searchRecords.contains(keyword))) {

                        // A keyword already in the history is not added again; when no history
                        // existed, the list is created with this first keyword.
                        searchRecords.add(keyword);
                    } else if (searchRecords == null) {
                        searchRecords = new ArrayList<String>();
                        searchRecords.add(keyword);
                    }
                    // One SearchRequest is created on the first search and reused afterwards with
                    // only its keyword changed, so its callback stays the first
                    // SearchResultCallback.
                    if (searchTask == null) {
                        searchTask = new SearchRequest(context, keyword, new SearchResultCallback(this));
                    } else {
                        searchTask.setKeyword(keyword);
                    }
                    // The null argument is cast to RequestQueue to select that execute overload.
                    searchTask.execute((com.android.volley.RequestQueue) null);
                    // The loading view is shown right after the request starts; this method does
                    // not leave LOADING mode itself.
                    searchMode = MODE_LOADING;
                    refreshViews();
                }
            }
        }
    }

    /**
     * Each record is written with a leading '#', so ["tax", "vat"] becomes "#tax#vat"; a null list
     * writes nothing, and the stored history stays as it was.
     */
    private void saveSearchRecords() {
        if (searchRecords != null) {
            if (searchRecords.size() == 0) {

                prefStore.putString("searchRecord", "");
            } else {
                StringBuilder sb = new StringBuilder();
                for (String string : searchRecords) {
                    sb.append("#" + string);
                }
                prefStore.putString("searchRecord", sb.toString());
            }
        }
    }

    /**
     * 此方法只是关于识别结果的设置，创建SpeechRecognizer的代码不在此处
     */
    public void setRecognizerParams() {
        // 清空参数
        speechRecognizer.setParameter("params", null);

        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");

        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");

        // 设置是否将音频保存，并保存到某位置
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
    }

    /**
     * 声音引擎搜索
     */
    final void startVoiceSearch() {
        // Listening starts only with a network connection and when shouldBlock returns false, and
        // the input box is cleared before it starts.
        if (NetworkUtils.isConnected(context) && !ToastUtil.shouldBlock(this, true)) {
            searchInput.setText(null);
            listenResult = speechRecognizer.startListening(recognizerListener);
            if (listenResult != 0) {

                ToastUtils.showToast(context, "听写失败,错误码：" + listenResult);
            } else {
                showVoiceDialog();
            }
        } else {
            ToastUtils.showToast(context, "请检查网络!");
        }

    }

    /**
     * Builds a DoQuestionActivity intent whose mode is always do_question_mode and starts it
     * through ActivityLauncher.
     */
    void openQuestionActivity(String fromWhere, String chapterOrPoint) {
        Intent intent = new Intent(context, DoQuestionActivity.class);
        Bundle data = new Bundle();
        data.putString("model_doquestion", "do_question_mode");
        data.putString("key_from_where_doquestion", fromWhere);
        // fromWhere must be non-null. For "from_chatper", the id is passed as chapterId and
        // pointId is set to "-2".
        if (fromWhere.equals("from_chatper")) {
            data.putString("chapterId", chapterOrPoint);
            data.putString("pointId", "-2");
        } else {
            data.putString("pointId", chapterOrPoint);
        }
        intent.putExtras(data);
        ActivityLauncher.start(intent, this.context);
    }

    /**
     * Lists one row per history entry plus a final clear row: with 3 records getCount is 4,
     * positions 0 to 2 are type 0 and position 3 is type 1.
     */
    class RecordAdapter extends BaseAdapter {
        final SearchActivity activity = SearchActivity.this;

        RecordViewHolder recordHolder;

        TextView clearView;

        public RecordAdapter() {
            // The clear row view is inflated once and returned for every type 1 position, and its
            // clicks go to the activity's onClick.
            clearView = (TextView) View.inflate(context, R.layout.item_search_clear, null);
            clearView.setOnClickListener(SearchActivity.this);//点击清除

        }

        @Override
        public int getCount() {
            //找一轮添加一个清除按钮
            return SearchActivity.this.searchRecords.size() + 1;
        }

        public String getRecordItem(int positon) {
            // Returns null for the clear row, so getItem gives null at the last position.
            if (this.getItemViewType(positon) == 0) {
                return SearchActivity.this.searchRecords.get(positon);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getRecordItem(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public int getItemViewType(int position) {
            //最后位置的清除按钮,按钮的viewtype为1，其他viewtype为0
            return position == SearchActivity.this.searchRecords.size() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter's default count is 1, so this gives the two types that getItemViewType
            // returns.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (this.getItemViewType(position) == 0) {
                //viewtype为0的，也就是记录文本
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_search_record, null);
                    recordHolder = new RecordViewHolder();
                    recordHolder.recordText = (TextView) convertView.findViewById(R.id.name);
                    recordHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.ib);

                    convertView.setTag(recordHolder);

                } else {
                    recordHolder = (RecordViewHolder) convertView.getTag();
                }

                // Listeners are rebuilt with the current position on each bind, since a recycled
                // row can show a different record.
                recordHolder.recordText.setText(searchRecords.get(position));
                recordHolder.recordText.setOnClickListener(new HistoryItemClickListener(this, position));
                recordHolder.deleteButton.setOnClickListener(new HistoryRemoveClickListener(this, position));

                return convertView;
            } else {
                return this.clearView;
            }

        }

    }

    /**
     * Shows one row per masterPoints entry, with pointName, a percentage from master and a rating
     * from pointLevel.
     */
    class MasterStatusAdapter extends BaseAdapter {
        final SearchActivity activity = SearchActivity.this;

        StatusViewHolder viewHolder;

        @Override
        public Object getItem(int i) {
            return getMasterPoint(i);
        }

        @Override
        public int getCount() {
            return masterPoints.size();
        }

        public PointMastInfo getMasterPoint(int position) {
            return masterPoints.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_master_status, null);
                viewHolder = new StatusViewHolder();
                viewHolder.pointName = (TextView) convertView.findViewById(R.id.pointname);
                viewHolder.rateView = (RateView) convertView.findViewById(R.id.rate);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
                viewHolder.infoButton = (ImageButton) convertView.findViewById(R.id.ib);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StatusViewHolder) convertView.getTag();
            }

            PointMastInfo pointMastInfo = getMasterPoint(i);

            viewHolder.pointName.setText(pointMastInfo.pointName);
            // master is parsed as a fraction and truncated to a whole percent, so "0.756" gives
            // 75; a non-numeric master or pointLevel makes parseFloat or parseInt throw
            // NumberFormatException.
            viewHolder.rateView.setPercenter((int) (Float.parseFloat(pointMastInfo.master) * 100));
            viewHolder.ratingBar.setRating(Integer.parseInt(pointMastInfo.pointLevel));
            // A new listener is bound with this row's PointMastInfo each time, so recycled rows
            // act on the point they show.
            viewHolder.infoButton.setOnClickListener(new PointItemClickListener(this, pointMastInfo));


            return convertView;
        }
    }

    /**
     * Holds a record row's views in the row's tag so that getView skips findViewById on reuse.
     */
    static class RecordViewHolder {
        public TextView recordText;
        public ImageButton deleteButton;
    }

    /**
     * Plays the same role for rows of MasterStatusAdapter.
     */
    static class StatusViewHolder {
        public TextView pointName;
        public RateView rateView;
        public RatingBar ratingBar;
        public ImageButton infoButton;
    }
}
