/*
 * Runs the screen where the user answers or reviews exam questions in a swipeable pager. initData
 * reads the intent extras to choose paper or point practice and do or show mode; initLogic then
 * either builds the pager straight from questions passed in the extras (analysis mode) or starts
 * loader 0, whose callbacks come back through initUI and startExam. While the user works, answers
 * gather in userAnswers, keyed by question id, and feed the answer card, the pause and submit
 * dialogs, and the submit JSON. On submit, submitExam launches the result screen, records wrong
 * answers and saves progress locally. Listener objects built with this reach back into the
 * package-private fields and final methods.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.app.ui.ModelApplication;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamProgress;
import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.db.ErrorRecordDao;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.fragment.AnswerCardFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamLoadingFrag;
import com.obdera.chinaacc.exam.bank.exam.fragment.MoreMenuPopup;
import com.obdera.chinaacc.exam.bank.exam.fragment.QuestionFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.StartExamDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.TipsExamDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.loader.ExamQuestionLoader;
import com.obdera.chinaacc.exam.bank.exam.network.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.exam.network.OfflineUploadTask;
import com.obdera.chinaacc.exam.bank.exam.view.CurrentQuestionBar;
import com.obdera.chinaacc.exam.bank.exam.view.DoQuestionBar;
import com.obdera.chinaacc.exam.bank.exam.widget.FilterableViewPager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields without an access modifier are read and written by the listener, handler and
 * loader-callback classes in this package, so renaming or privatising them breaks those classes.
 */
public class DoQuestionActivity extends AppBaseActivity {
    /**
     * Integer mode constants; the mode field itself holds strings such as "do_question_mode" and
     * "show_question_mode".
     */
    public static final int MODE_NONE = 0;// 没有模式
    public static final int MODE_DO_QUESTION = 1;// 做题模式
    public static final int MODE_SHOW_QUESTION = 2;// 看题模式
    /**
     * Questions in pager order. Analysis mode fills this from the "allQuestions" extra; it is read
     * by the answer card, the submit JSON, error collection and the point-mode question bar.
     */
    ArrayList<Question> questions;
    private Bundle extras;
    String paperId;
    private String pointId;
    private String subjectId;
    private String chapterId;
    // 一级目录大题类型列表
    HashMap<String, PaperPart> paperPartMap;
    /**
     * Maps a question type id to the name shown in the point-mode question bar.
     */
    HashMap<String, String> questionTypeMap;
    /**
     * Passed through unchanged to the result screen in submitExam.
     */
    HashMap<String, Integer> perParentSubCountMap;
    // 模式接收序列 该模式为做题模式或者看题模式
    String mode, doQuestionType;
    // 答案集合，用于展示和提交，hashMap键值对为 题目id，答案
    HashMap<String, String> userAnswers = new HashMap<String, String>();
    // 答案显示时间集合， hashMap键值对为题目id，显示时间
    HashMap<String, Integer> questionTimes = new HashMap<String, Integer>();

    HashMap<String, Integer> questionShownTimes = new HashMap<String, Integer>();
    // 收藏的题目id列表
    ArrayList<String> collectedQuestionIds;

    // UI
    DoQuestionBar doQuestionBar;
    /**
     * Shows the current question number and type, and the collect toggle.
     */
    private CurrentQuestionBar currentQuestionBar;
    FilterableViewPager viewPager;

    private ModelApplication app;
    // 接收从哪里进入做题界面
    String fromWhere;

    // paper model
    private String flagType;
    /**
     * True when the caller passed questions and maps in the extras for review, so no loader runs.
     */
    private boolean showAnalysis;
    PaperInfo paperInfo;

    MoreMenuPopup moreMenuPopup;

    private ExamLoadingFrag loadingFragment;// 加载界面
    QuestionPagerAdapter pagerAdapter;
    // 考试进度
    ExamProgress examProgress;
    boolean isFromHistoryExam = false;
    /**
     * Guards submitExam, the pause, exit and submit dialogs, and the answer card against running
     * while a submission is in progress.
     */
    boolean isSubmitting = false;
    /**
     * When false, updateQuestionBar snapshots the clock into spendTime on each page change. When
     * true, checkTimeOut resets spendTime to the current clock, so the measured time on the
     * question is zero.
     */
    boolean isTimeRecording = false;
    /**
     * Question index to jump to after loading in history or analysis mode; filterAnalysis converts
     * it to a pager position.
     */
    private int questionIndex;
    String analysisType;

    /**
     * Set to true whenever the answer card, pause dialog or submit dialog opens; it is cleared
     * outside this class.
     */
    boolean isDialogShowing;

    // 接口回调
    MoreMenuPopup.OnMenuActionListener moreMenuCallback = new DoQuestionTextSizeListener(this);
    DoQuestionBar.DoQuestionBarCallback doQuestionBarCallback = new DoQuestionBarListener(
            this);
    // 收藏接口
    CurrentQuestionBar.CurrentQuestionBarCallback currentQuestionBarCallback = new QuestionBarListener(this);
    public QuestionFragment.QuestionCallback questionFragmentCallback = new QuestionTimerListener(
            this);
    public QuestionPagerAdapter.FragmentProviderCallback pagerAdapterCallback = new FragmentProvider(
            this);
    // 答题卡回调
    AnswerCardFragment.AnswerCardCallback answerCardCallback = new AnswerCardListener(this);
    AnswerCardFragment answerCardFragment = null;
    /**
     * Set by saveCurrentAnswer when a fragment reports an edit. It tells buildAnswerCardSections
     * and showAnswerCard to rebuild the card, and showAnswerCard resets it after showing the card.
     */
    boolean answersChanged = false;
    /**
     * Cached answer card data, rebuilt only when answersChanged is set or the cache is still null.
     */
    private ArrayList<AnswerCardSection> answerCardSections = null;

    boolean isHistoryDialogShown = false;

    // 所用时间
    int spendTime = 0;
    // 做题超时提示框
    ExamBaseDialogFragment longPauseDialog = null;
    ExamBaseDialogFragment exitDialog;
    // 加载器与各监听读写的状态
    Handler handler;
    boolean loading, finished, hasPaperRecord, fromHomePaper;
    int jumpQuestion, submitDialogStyle;
    String paperName, recordId, recordTime;
    PaperInfo mockPaper;
    /**
     * Saved progress that restorePaperRecord copies into examProgress and the answer maps.
     */
    ExamProgress paperRecord;
    ExamBaseDialogFragment submitDialog;

    @Override
    protected void initLayout() {
        // The layout must be set before initViews looks up the bars and pager by id.
        setContentView(R.layout.activity_do_question);
        app = (ModelApplication) getApplication();
    }

    @Override
    protected void initData() {
        context = this;
        // 初始操作
        // 获取do_question界面从包裹接到的东西
        extras = getIntent().getExtras();
        mode = extras.getString("model_doquestion");
        fromWhere = extras.getString("key_from_where_doquestion");
        // Everything except "from_paper" and "from_zhineng_mokao" becomes point practice; for
        // example, "from_point", "from_chatper" or a null value all give
        // "poinit_do_question_mode".
        doQuestionType = getDoQuestionType(fromWhere);
        pointId = extras.getString("pointId");
        chapterId = extras.getString("chapterId");
        subjectId = extras.getString("subjectID");

        // For papers, the id is written back into extras because loadData hands this same Bundle
        // to the loader.
        if (doQuestionType.equals("paper_do_question")) {
            // 试卷模式，获取试卷id且获取是否从历史记录进入答题界面的标志
            paperInfo = (PaperInfo) extras.getSerializable("paperInfo");
            if (paperInfo != null) {
                paperId = paperInfo.getPaperId();
                extras.putString("paperId",
                        paperInfo.getPaperId());
            } else {
                // No PaperInfo means a resume from history: the id, the history flag and the
                // earlier answers come from the extras. A missing map is replaced with an empty
                // one so later size and put calls work.
                paperId = extras.getString("paperId");
                isFromHistoryExam = extras.getBoolean("isFromHistoryExam");
                userAnswers = (HashMap<String, String>) extras
                        .getSerializable("userAnswerHM");
                if (userAnswers == null) {
                    userAnswers = new HashMap<String, String>();
                }
            }
        }
        // 组卷和知能章节练习，看题模式,或者历史记录进入数据传递
        showAnalysis = extras.getBoolean("showAnalysis");
        // In analysis mode the question list and all lookup maps come from the extras, and the
        // collected ids are read locally, because no loader runs on this path.
        if (showAnalysis) {
            paperPartMap = (HashMap<String, PaperPart>) extras.getSerializable("paperPartHM");
            questionTypeMap = (HashMap<String, String>) extras.getSerializable("questionTypeList");
            perParentSubCountMap = (HashMap<String, Integer>) extras.getSerializable("perParentQuesSubCount");
            // 获取全部从题目
            questions = (ArrayList<Question>) extras.getSerializable("allQuestions");
            collectedQuestionIds = ExamDataManager.getInstance().getCollectedIds(PageExtra.getCourseId());
        }
        // Kept for filterAnalysis, which initAdapter calls once the pager exists.
        if (isFromHistoryExam || showAnalysis) {
            analysisType = extras.getString("analysisType");
            questionIndex = extras.getInt("questionIndex");
        }
        // Pending messages on this handler are removed in onDestroy.
        handler = new DoQuestionHandler(this);

        // Chapter and point entries record the course, subject and location in preferences; the
        // chapter entry stores chapterId and the point entry stores pointId.
        if (fromWhere.equals("from_chatper")) {
            AppPreferences.getInstance().saveEntryInfo(PageExtra.getCourseId(), subjectId, fromWhere);
            AppPreferences.getInstance().saveLocation(PageExtra.getCourseId(), subjectId, chapterId);
        } else if (fromWhere.equals("from_point")) {
            AppPreferences.getInstance().saveEntryInfo(PageExtra.getCourseId(), subjectId, fromWhere);
            AppPreferences.getInstance().saveLocation(PageExtra.getCourseId(), subjectId, pointId);
        }

    }

    /**
     * "literal".equals(x) is false for null, so a missing source falls through to point mode
     * instead of throwing.
     */
    private String getDoQuestionType(String fromWhere) {
        return "from_paper".equals(fromWhere) || "from_zhineng_mokao".equals(fromWhere) ? "paper_do_question" : "poinit_do_question_mode";
    }

    @Override
    protected void initViews() {
        doQuestionBar = (DoQuestionBar) findViewById(R.id.do_question_bar);
        currentQuestionBar = (CurrentQuestionBar) findViewById(R.id.current_ques_bar);
        viewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLogic() {

        // 设置点击事件回调
        doQuestionBar.setDoQuestionBarCallback(doQuestionBarCallback);
        currentQuestionBar.setCurrentQuestionBarCallback(currentQuestionBarCallback);
        // 如果是看题模式
        if (showAnalysis) {
            mode = "show_question_mode";
            doQuestionBar.setDoQuestionMode(false);

            showLoadingFragment(R.id.question_root);// 加载界面
            initAdapter(questions);

        } else {
            // 如果为做题界面，则显示做题模式标志位，否则为看题界面
            if (mode.equals("do_question_mode")) {
                doQuestionBar.setDoQuestionMode(true);
            } else {
                doQuestionBar.setDoQuestionMode(false);
            }
            loadData();
        }

    }

    @Override
    protected void cleanUp() {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // When ToastUtil.isNetworkError reports a problem, the activity closes without loading.
        // Loader id 0 must match the id initUI uses to fetch the loader back.
        if (ToastUtil.isNetworkError(context, true)) {
            this.finish();
            return;
        } else {
            getSupportLoaderManager().initLoader(0, extras, new DoQuestionLoaderCallbacks(this));
        }
    }

    /**
     * The first call creates the adapter; later calls swap in the new list and keep the current
     * position. paperPartMap is read back from the adapter afterwards, so later code sees the
     * adapter's map.
     */
    private void initAdapter(ArrayList<Question> questions) {
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                    questions, paperPartMap, mode, doQuestionType,
                    pagerAdapterCallback);

            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateQuestions(questions);
            pagerAdapter.setPosition(viewPager.getCurrentItem());
            pagerAdapter.notifyDataSetChanged();
        }
        paperPartMap = pagerAdapter.getPaperPartMap();
        // The page change listener is installed on every call, and the bar is filled for position
        // 0 even if the pager shows another page.
        viewPager.setPageChangeListener(new DoQuestionPageChangeListener(this));

        updateQuestionBar(0);

        // 看题模式进入则过滤错题或全部题
        if (!isFromHistoryExam && !showAnalysis) {
            hideLoadingFragment();
        } else {
            filterAnalysis(analysisType, questionIndex);
        }

    }

    /**
     * 根据position更新当前题位置
     *
     * @param position
     */
    final void updateQuestionBar(int position) {
        // The question number comes from the adapter in paper mode, where header pages occupy
        // pager slots, and equals the pager position in point mode. The bar shows it one-based:
        // position 0 displays as question 1 of count.
        int questionNum = 0, count = 0;
        String typeName = null;
        if (isTimeRecording == false) {
            spendTime = (int) doQuestionBar.getClockNowTime();
        }
        count = pagerAdapter.getTotalCount();
        if (doQuestionType.equals("paper_do_question")) {
            // Part header pages hide the collect button and, in show mode, the analysis and
            // mistake buttons; question pages show them again.
            typeName = pagerAdapter.getPartName(position);
            questionNum = pagerAdapter.getQuestionIndex(position);
            // 是否为大题
            if (pagerAdapter.isPartHeader(position)) {
                // 大题头的时候，不需要收藏
                currentQuestionBar.setCollectVisibleGone(View.INVISIBLE);
                // 看题-查看解析隐藏
                if (mode.equals("show_question_mode")) {
                    doQuestionBar.setAnswerAnalysisVisibleGone(View.INVISIBLE);
                    doQuestionBar.setShowMistakeRecordVisibleGone(View.INVISIBLE);
                }

            } else {
                // The id comes from the pager's current item, not from the position argument.
                String questionId = pagerAdapter.getQuestionId(viewPager
                        .getCurrentItem());
                currentQuestionBar.setCollectVisibleGone(View.VISIBLE);
                // 看题-查看解析可见
                if (mode.equals("show_question_mode")) {
                    doQuestionBar.setAnswerAnalysisVisibleGone(View.VISIBLE);
                    doQuestionBar.setShowMistakeRecordVisibleGone(View.VISIBLE);
                }
                if (collectedQuestionIds != null
                        && collectedQuestionIds.contains(questionId)) {
                    currentQuestionBar.setCollectStatus(true);
                } else {
                    currentQuestionBar.setCollectStatus(false);
                }
            }
        } else if (doQuestionType.equals("poinit_do_question_mode")) {
            String questionId = pagerAdapter.getQuestionId(viewPager
                    .getCurrentItem());
            // 知能章节练习只有题号和收藏设置
            questionNum = position;
            Question question = questions.get(position);
            // Flag "0" takes the type name from the question's own type id; any other flag uses
            // the parent question's type id.
            if (question.getFlag().equals("0")) {
                typeName = questionTypeMap.get(question.getTypeId());
            } else {
                typeName = questionTypeMap.get(question.getParent()
                        .getTypeId());
            }
            if (collectedQuestionIds != null
                    && collectedQuestionIds.contains(questionId)) {
                currentQuestionBar.setCollectStatus(true);
            } else {
                currentQuestionBar.setCollectStatus(false);
            }
        }

        currentQuestionBar.setQuestionInfo(typeName, questionNum + 1, count);

        // 是否需要显示tips
        if (pagerAdapter.shouldShowTips(viewPager.getCurrentItem())) {
            if (!AppPreferences.getInstance().isTipsShown() && !mode.equals("show_question_mode")) {
                TipsExamDialogFragment tipsDialog = new TipsExamDialogFragment();
                tipsDialog.show(getSupportFragmentManager(), "startExamDialog");
            }
        }
    }

    /**
     * 处理用户点击系统Back按钮的事件
     *
     * @return 是否已处理
     */
    final boolean handleBackPressed() {

        // The checks run in priority order. A submission in progress resumes downloads and lets
        // the system handle back. A visible answer card is closed. A non-empty back stack reports
        // the key as handled and does nothing else here. Answering mode asks before exiting, and
        // any other mode lets the system finish the activity.
        if (isSubmitting) {
            // 正在提交答案时恢复下载，交给系统处理
            DownloadManager.getInstance().resumeDownloads();
            return false;
        } else if (answerCardFragment != null
                && answerCardFragment.isVisible()) {
            answerCardCallback.onClose();
            // 否则，关闭答题卡，返回
            return true;

        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // backStack有内容
            return true;

        } else if (mode.equals("do_question_mode")) {
            showExitDialog();
            return true;

        } else {
            // 看题模式交给系统处理
            return false;
        }
    }

    /**
     * Header pages have no QuestionFragment, so they are skipped in paper mode; point mode has no
     * headers.
     */
    final void saveCurrentAnswer() {
        if (doQuestionType.equals("poinit_do_question_mode")
                || !pagerAdapter.isPartHeader(viewPager.getCurrentItem())) {
            QuestionFragment questionFragment = (QuestionFragment) pagerAdapter
                    .getFragment(viewPager.getCurrentItem());
            // 如果题目有可能有改变
            if (questionFragment.hasAnswerEdit()) {
                answersChanged = true;
                String answerText = questionFragment.getAnswerText();
                questionFragment.saveAnswer(answerText);
                // 保存答案
                if (!StringUtils.isEmpty(answerText)) {
                    userAnswers.put(questionFragment.getQuestionId(), answerText);
                } else {
                    userAnswers.remove(questionFragment.getQuestionId());
                }
            }
        }

    }

    /**
     * 上交试卷，由用户控制是否能上交
     *
     * @param time
     */
    final void submitExam(String time) {
        // Returns at once while isSubmitting is set.
        if (isSubmitting)
            return;

        // 保存最后一道题目答案
        saveCurrentAnswer();

        // With no saved answers the user is only warned, and the screen stays open.
        if (userAnswers.size() == 0) {
            Toast.makeText(context, "请至少做一道题目才可以交卷", Toast.LENGTH_SHORT).show();
        } else {
            // 暂停后台下载
            DownloadManager.getInstance().pauseDownloads();
            // 暂停计时器
            doQuestionBar.pauseTimer();
            // 开启显示结果的界面
            ActivityLauncher.showResult(context, paperInfo != null,
                    buildSubmitJson(), buildAnswerCardSections(),
                    doQuestionBar.getSpendTime(), questions, time,
                    flagType, paperId, pointId, paperInfo == null ? null
                    : paperInfo.getAllScore(), paperInfo == null ? null
                    : String.valueOf(paperInfo.getCenterID()),
                    paperPartMap, questionTypeMap, perParentSubCountMap,
                    fromWhere, paperInfo == null ? null : paperInfo.getPaperName());
            // 上传错题
            saveWrongQuestions();
            // 开启后台线程
            startSaveThread();
            // 本地存储已经做过的题目
            saveAnswerLocal(time, flagType);
            // 本地存储错题
            saveAnswersToDb();
            // 开启下载
            DownloadManager.getInstance().resumeDownloads();
            finish();
        }
    }

    /**
     * Wrong answers are collected only when error sync is enabled in preferences.
     * collectWrongAnswers also writes the errors locally, so that local save happens only on this
     * path.
     */
    private void saveWrongQuestions() {
        if (AppPreferences.getInstance().isErrorSyncEnabled()) {
            ArrayList<String> wrongAnswers = collectWrongAnswers();
            if (wrongAnswers != null && wrongAnswers.size() > 0) {
                ErrorCollectTask errorTask = new ErrorCollectTask(
                        ModelApplication.mContext,
                        AppPreferences.getInstance().getCourseId(), wrongAnswers,
                        null, "save_erro", true);
                errorTask.execute(app.getVolleyQueue());
            }
        }
    }

    /**
     * 开启一个新线程
     */
    private void startSaveThread() {
        // Runs CollectUploadTask on a new thread; no reference is kept, so nothing can stop or
        // join it.
        Thread saveThread = new Thread(new CollectUploadTask(this));
        saveThread.start();
    }

    /**
     * 做题答案的本地保存，flagType为做题来源的类型
     *
     * @param time
     * @param flagType
     */
    private void saveAnswerLocal(String time, String flagType) {
        // Paper answers are stored under paperId; every other source, chapter practice included,
        // uses pointId.
        if (doQuestionType.equals("paper_do_question")) {
            ExamDataManager.getInstance().saveAnswers(flagType, null, paperId,
                    userAnswers, questionTimes, time);
        } else {
            ExamDataManager.getInstance().saveAnswers(flagType, null, pointId,
                    userAnswers, questionTimes, time);
        }
    }

    // 收藏或取消收藏
    private void collectQuestion(final String responseUrl,
                                 final String collectQuesId) {
        // Downloads are paused around the local add or remove. The OfflineUploadTask then gets
        // COLLECT_CODE for "collect_ques" and CANCEL_CODE for any other value.
        DownloadManager.getInstance().pauseDownloads();
        if ("collect_ques".equals(responseUrl)) {
            ExamDataManager.getInstance().addCollect(PageExtra.getCourseId(),
                    collectQuesId, "offline", PageExtra.getSubjectId());
        } else if ("cancel_collect_ques".equals(responseUrl)) {
            ExamDataManager.getInstance().removeCollect(PageExtra.getCourseId(),
                    collectQuesId, "offline", PageExtra.getSubjectId());
        }
        DownloadManager.getInstance().resumeDownloads();
        new OfflineUploadTask(ModelApplication.mContext, "collect_ques".equals(responseUrl) ? ErrorCollectTask.COLLECT_CODE : ErrorCollectTask.CANCEL_CODE).start();
    }

    /**
     * 收藏按钮被点击后的动作
     */
    final void toggleCollect() {
        // The in-memory list is updated along with the bar, so updateQuestionBar shows the right
        // state when the user returns to this question.
        String questionId = pagerAdapter.getQuestionId(viewPager
                .getCurrentItem());
        if (collectedQuestionIds != null
                && collectedQuestionIds.contains(questionId)) {
            currentQuestionBar.setCollectStatus(false);
            collectedQuestionIds.remove(questionId);
            collectQuestion("cancel_collect_ques", questionId);
            ToastUtil.showToast(context, R.drawable.toast_error, "取消收藏成功");
        } else {
            currentQuestionBar.setCollectStatus(true);
            collectedQuestionIds.add(questionId);
            collectQuestion("collect_ques", questionId);
            ToastUtil.showToast(context, R.drawable.toast_success, "收藏成功");
        }
    }

    /**
     * 跳转到下一道题
     */
    final void nextQuestion() {
        // Past the last page the answer card opens instead. Scrolling is posted so it runs after
        // the current event finishes.
        int index = viewPager.getCurrentItem() + 1;
        if (index < pagerAdapter.getCount()) {
            // 如果没有到达最后
            viewPager.post(new ScrollToQuestionTask(this, index));
        } else {
            showAnswerCard();
        }
    }

    /**
     * 展示答题卡
     */
    final void showAnswerCard() {
        // isDialogShowing is set before the isSubmitting check, so it is true even when the card
        // is not shown.
        isDialogShowing = true;
        if (isSubmitting) {
            return;
        }
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        fmt.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
        // 保存答案
        if ("do_question_mode".equals(mode)) {
            saveCurrentAnswer();
        }
        // 产生答题卡数据
        ArrayList<AnswerCardSection> answerCardSections = buildAnswerCardSections();
        // 如果有答题卡化，则显示答题卡
        if (answerCardFragment != null) {
            // 如果答题卡数据有更新，则更新答题卡，否则就不更新
            if (answersChanged) {
                answerCardFragment.showCards(answerCardSections);
            }
            fmt.show(answerCardFragment);
            fmt.commit();
            answersChanged = false;
            // 如果没有答题卡，则新建一个答题卡
        } else {
            // A new card gets its data and two flags. "isPaper" follows doQuestionType, and
            // "isCommit" is false in answering mode and true in show mode; any other mode leaves
            // it unset.
            answerCardFragment = new AnswerCardFragment(this,
                    answerCardCallback);
            Bundle args = new Bundle();
            args.putSerializable("bundles", answerCardSections);
            if (doQuestionType.equals("paper_do_question")) {
                args.putBoolean("isPaper", true);
            } else {
                args.putBoolean("isPaper", false);
            }
            if (mode.equals("do_question_mode")) {
                args.putBoolean("isCommit", false);
            } else if (mode.equals("show_question_mode")) {
                args.putBoolean("isCommit", true);
            }
            answerCardFragment.setArguments(args);
            fmt.add(R.id.question_root, answerCardFragment);
            fmt.commit();
            // 表示答题卡已经更新完
            answersChanged = false;
        }

    }

    // 收集所有的做错的题，分为知能章节练习和组卷
    private ArrayList<String> collectWrongAnswers() {
        // Questions with a null or empty sub-question list are skipped. Each remaining wrong
        // answer becomes "id,answer"; for example, id q7 answered A against right answer B gives
        // "q7,A".
        ArrayList<String> errorList = new ArrayList<String>();
        for (Question question : questions) {
            String answer;
            if (question.getSubQuestions() == null
                    || question.getSubQuestions().size() == 0) {
                continue;
            }
            answer = userAnswers.get(question.getId());
            if (!StringUtils.isEmpty(answer)
                    && !(answer.equals(question.getRightAnswer()))) {
                errorList.add(question.getId() + "," + answer );
            }
        }
        // The list is saved locally as "offline" with the current time, even when it is empty.
        ExamDataManager.getInstance().saveErrors(
                PageExtra.getCourseId(), errorList, "offline",
                PageExtra.getSubjectId(), DateUtil.format(new Date()));
        return errorList;
    }

    // 将做错的题保存到本地数据库中
    private void saveAnswersToDb() {
        // Each answered question whose answer differs from the right answer becomes a record
        // stamped with DateUtil.now(). The list is passed to the dao even when empty.
        ArrayList<ErrorRecordQuestion> errorRecords = new ArrayList<ErrorRecordQuestion>();
        for (Question question : questions) {
            String answer;
            answer = userAnswers.get(question.getId());
            // Unlike collectWrongAnswers, this does not skip questions without sub-questions.
            if (!StringUtils.isEmpty(answer)
                    && !(answer.equals(question.getRightAnswer()))) {
                ErrorRecordQuestion errorRecord = new ErrorRecordQuestion();
                errorRecord.setQuestionId(question.getId());
                errorRecord.setUserAnswer(answer);
                errorRecord.setCreateTime(DateUtil.now());
                errorRecords.add(errorRecord);

            }
        }
        new ErrorRecordDao(context).saveErrorRecords(errorRecords);
    }

    /**
     * 生成答题卡的数据
     *
     * @return 答题卡分组列表
     */
    private ArrayList<AnswerCardSection> buildAnswerCardSections() {
        // 答案有改变或答题卡数据未生成时重新生成
        if (answersChanged || answerCardSections == null) {
            if (answersChanged && answerCardSections != null)
                answerCardSections.clear();
            String partId = "";
            AnswerCardSection section = null;
            for (Question question : questions) {
                // 答题卡item
                AnswerCardItem item = new AnswerCardItem();
                item.setViewType(0);
                item.setQuestionId(question.getId());
                item.setTypeId(question.getTypeId());
                String answer;
                // Show mode reads the answer stored on the question, which getMistakeQuestions
                // sets; answering mode reads userAnswers.
                if (mode.equals("show_question_mode")) {
                    answer = question.getStoredAnswer();
                } else {
                    answer = userAnswers.get(question.getId());
                }
                // 如果有答案，则把答案存入答题卡item，如果父题有答案则跳过否则正确或者错误。如果设置答案还自选，设置状态为4
                if (!StringUtils.isEmpty(answer)) {
                    int subCount = question.getSubQuestions() == null ? 0 : question
                            .getSubQuestions().size();

                    if (subCount == 0) {
                        // 父项
                        item.setSkipped(true);
                        item.setState(-1);
                    } else if (answer.equals(question.getRightAnswer())) {
                        // 正确答案
                        item.setState(3);
                    } else {
                        // 错误答案
                        item.setState(4);
                    }
                }
                item.setQuestionIndex(question.getIndex());
                item.setTitle(question.getTitle());
                item.setNumber(question.getNumber());
                // A null score counts as 0; other text goes through Double.parseDouble.
                item.setScore(question.getScore() == null ? 0
                        : Double.parseDouble(question.getScore()));
                // 将item加入到section中
                if (doQuestionType.equals("paper_do_question")) {
                    PaperPart part = paperPartMap.get(question.getPartKey());
                    if (null == part) {
                        continue;
                    }
                    String name = part.getName();
                    if (!partId.equals(name)) {
                        section = new AnswerCardSection();
                        section.setPartId(part.getId());
                        section.setName(name);
                        section.addItem(item);
                        if (answerCardSections == null)
                            answerCardSections = new ArrayList<AnswerCardSection>();
                        answerCardSections.add(section);
                        partId = name;
                    } else {
                        section.addItem(item);
                    }
                } else {
                    if (section == null) {
                        section = new AnswerCardSection();
                        section.setPartId("1");
                        section.setName("单选题");
                    }
                    section.addItem(item);
                }
            }
            if (doQuestionType.equals("poinit_do_question_mode")) {
                if (answerCardSections == null)
                    answerCardSections = new ArrayList<AnswerCardSection>();
                answerCardSections.add(section);
            }
        }
        return answerCardSections;
    }

    /**
     * 按键点击时事件
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through handleBackPressed; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 创建提交paper json
    private String buildSubmitJson() {
        // Builds a one-element array holding an object with answers, flag, paperViewID, spendTime
        // and createTime, plus totalscore and optional centerID for papers.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        JSONArray ansArray = new JSONArray();
        try {
            for (Question question : questions) {
                // Only questions with sub-questions and a non-empty answer are sent. A missing
                // time value leaves questTime out, because org.json removes a key when the value
                // put is null.
                if (question.getSubQuestions().size() != 0) {
                    JSONObject answerObj = new JSONObject();
                    answerObj.put("questionID", question.getId());
                    String userAnswer = userAnswers.get(question.getId());
                    if (!StringUtils.isEmpty(userAnswer)) {
                        answerObj.put("userAnswer", userAnswer);
                        answerObj.put("questTime",
                                questionTimes.get(question.getId()));
                        answerObj.put("rightAnswer", question.getRightAnswer());
                        answerObj.put("score", question.getScore());
                        answerObj.put("quesTypeID", question.getTypeId());
                        ansArray.put(answerObj);
                    }
                }
            }
            object.put("answers", ansArray);

            // Maps the entry source to flag and paperViewID. Point sources give 0 with pointId,
            // chapter sources 2 with chapterId, paper 1 with paperId, one-to-one 3 with the
            // literal "3", and mokao 4 with the id from preferences. Any other source adds no flag
            // and leaves flagType as it was. saveExamProgress repeats this mapping, so the two
            // must stay in step.
            if ("from_point".equals(fromWhere) || "from_collect_point".equals(fromWhere) || "from_mistake_point".equals(fromWhere)) {
                flagType = "0";
                object.put("flag", "0");
                object.put("paperViewID", pointId);
            } else if ("from_chatper".equals(fromWhere) || "from_mistake_chapter".equals(fromWhere) || "from_collect_chapter".equals(fromWhere)) {
                flagType = "2";
                object.put("flag", "2");
                object.put("paperViewID", chapterId);
            } else if ("from_paper".equals(fromWhere)) {
                // 试卷的考试ID
                flagType = "1";
                object.put("flag", "1");
                object.put("paperViewID", paperId);
            } else if ("from_ono_to_one".equals(fromWhere)) {
                flagType = "3";
                object.put("flag", "3");
                object.put("paperViewID",
                        "3");
            } else if ("from_zhineng_mokao".equals(fromWhere)) {
                flagType = "4";
                object.put("flag", "4");
                object.put("paperViewID", AppPreferences
                        .getInstance().getPaperViewId());
            }
            object.put("spendTime", doQuestionBar.getSpendTime());
            String createTime = DateUtil.format(new Date());
            object.put("createTime", createTime);
            if (doQuestionType.equals("paper_do_question")) {
                object.put("totalscore", paperInfo.getAllScore());
                // centerID is added only when it is non-zero.
                if (paperInfo.getCenterID() != 0) {
                    object.put("centerID", paperInfo.getCenterID());
                }
            }
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when no answer qualified, for example when every answered question had no
        // sub-questions.
        if (ansArray.length() == 0) {
            return null;
        }
        return array.toString();
    }

    /**
     * 开始考试操作
     */
    final void startExam() {
        // 看题模式，开始考试按钮不可用
        if (mode.equals("show_question_mode")) {
            isSubmitting = false;
        } else {
            Bundle args = new Bundle();
            StartExamDialogFragment startExamFragment;
            args.putString("paperOrPointMode", doQuestionType);
            // Only papers pass a time limit to the start dialog.
            if (doQuestionType.equals("paper_do_question")) {
                startExamFragment = new StartExamDialogFragment();
                startExamFragment.setExamMinutes(paperInfo.getLimitMinuteTime());
            } else {
                startExamFragment = new StartExamDialogFragment();
            }
            startExamFragment.setArguments(args);

            // Papers and mock exams wait for the user in the start dialog. Every other source
            // starts the bar's timer at once.
            if (fromWhere.equals("from_paper") || fromWhere.equals("from_zhineng_mokao")) {
                startExamFragment.show(getSupportFragmentManager(), "startExamDialog");
                startExamFragment.setCallback(new StartExamListener(this));
            } else {
                doQuestionBar.startTimer();
                isSubmitting = false;
            }
        }
    }

    /**
     * 点击暂停按钮，弹出对话框，询问是否继续考试
     */
    final void showPauseDialog() {
        // 如果正在交卷，则不允许暂停
        if (!isSubmitting) {
            // Remaining = total minus answered; for example, 20 questions with 5 saved answers
            // shows 15 left.
            isDialogShowing = true;
            ExamBaseDialogFragment pauseExamFragment = new ExamBaseDialogFragment();
            pauseExamFragment.setTitle("休息一下", 0);
            pauseExamFragment.setContent("共" + questions.size() + "道题，剩"
                    + (questions.size() - (userAnswers == null ? 0 : userAnswers.size()))
                    + "道未做", 0);
            pauseExamFragment.setLeftButton("继续做题", 0);
            pauseExamFragment.hideRightButton();
            pauseExamFragment.setListener(new ResumeExamListener(this));
            pauseExamFragment.show(getSupportFragmentManager(), "pauseExamDialog");
        }
    }

    /**
     * 做题模式下退出时弹出确认对话框
     */
    private void showExitDialog() {
        // 正在交卷，不允许退出
        if (!isSubmitting) {
            // 显示返回对话框
            exitDialog = new ExamBaseDialogFragment();
            exitDialog.setTitle("退出提示", 0);
            // Point practice and mock exams get a plain confirm. Papers offer "save and exit" or
            // "exit directly". Both dialogs use ExitExamListener; only the labels differ.
            if (doQuestionType.equals("poinit_do_question_mode")
                    || fromWhere.equals("from_zhineng_mokao")) {
                exitDialog.setContent("确定退出考试吗？", 0);
                exitDialog.setLeftButton("确定", 0);
                exitDialog.setRightButton("取消", 0);
            } else {
                exitDialog.setContent("中途退出考试，需要保存进度吗", 0);
                exitDialog.setLeftButton("保存退出", 0);
                exitDialog.setRightButton("直接退出", 0);
            }
            exitDialog.setListener(new ExitExamListener(this));
            exitDialog.show(
                    getSupportFragmentManager(), "exitExamDialog");
        }
    }

    /**
     * Captures the countdown remaining, the pager position, and the answer and time maps, then
     * saves them under a flagType derived from fromWhere just as buildSubmitJson derives it.
     */
    final void saveExamProgress(PaperInfo paper) {
        ExamProgress examProgress = new ExamProgress();
        examProgress.setPaperId(paper.getPaperId());
        examProgress
                .setRemainTime((int) doQuestionBar.getCountDownRemainTime());
        examProgress.setPosition(viewPager.getCurrentItem());
        examProgress.setAnswers(userAnswers);
        examProgress.setQuestionTimes(questionTimes);
        String createTime = DateUtil.format(new Date());
        examProgress.setCreateTime(createTime);
        if ("from_point".equals(fromWhere) || "from_collect_point".equals(fromWhere) || "from_mistake_point".equals(fromWhere)) {
            flagType = "0";
        } else if ("from_chatper".equals(fromWhere) || "from_collect_chapter".equals(fromWhere) || "from_mistake_chapter".equals(fromWhere)) {
            flagType = "2";
        } else if ("from_paper".equals(fromWhere)) {
            // 试卷的考试ID
            flagType = "1";
        } else if ("from_ono_to_one".equals(fromWhere)) {
            flagType = "3";
        } else if ("from_zhineng_mokao".equals(fromWhere)) {
            flagType = "4";
        }
        ExamDataManager.getInstance().saveProgress(flagType, examProgress);
    }

    final void showHistoryDialog(
            ArrayList<Question> questions) {
        // Records that the resume prompt appeared. The loaded list goes to HistoryDialogListener
        // so either choice can build the pager.
        isHistoryDialogShown = true;
        ExamBaseDialogFragment historyFragment = new ExamBaseDialogFragment();
        historyFragment.setTitle("提示", 0);
        historyFragment
                .setContent(
                        "上次考试还没有完成，确定继续考试吗？",
                        0);
        historyFragment.setLeftButton("继续考试", 0);
        historyFragment.setRightButton("重新考试", 0);
        historyFragment.setListener(new HistoryDialogListener(this, questions));
        historyFragment.show(
                getSupportFragmentManager(), "paperHistoryRecordDialog");
    }

    /**
     * 显示提交试卷对话框
     */
    final void showSubmitDialog() {
        // The wording depends on whether fewer answers than questions exist; for example, 10
        // answers for 10 questions gives the plain confirm.
        if (!isSubmitting) {
            isDialogShowing = true;
            ExamBaseDialogFragment commitExamFragment = new ExamBaseDialogFragment();
            commitExamFragment.setTitle("提示", 0);
            if (userAnswers.size() < questions.size()) {
                commitExamFragment.setContent("您还有题目未做完，确认交卷吗？", 0);
            } else {
                commitExamFragment.setContent("确认交卷吗？", 0);
            }
            commitExamFragment.setLeftButton("确定", 0);
            commitExamFragment.setRightButton("取消", 0);
            commitExamFragment.setListener(new SubmitDialogListener(this));
            commitExamFragment.show(
                    getSupportFragmentManager(), "commitExamDialog");
        }
    }

    /**
     * The loading fragment is created and added once; later calls only show it again.
     */
    protected void showLoadingFragment(int id) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (loadingFragment == null) {
            loadingFragment = new ExamLoadingFrag();
            transaction.add(id, loadingFragment);
        } else {
            transaction.show(loadingFragment);
        }
        transaction.commit();
    }

    /**
     * Precondition: showLoadingFragment has run, because loadingFragment is only created there.
     */
    protected void hideLoadingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(loadingFragment);
        transaction.commit();
    }

    /**
     * New extras re-run the review filter on the existing pager; the activity's stored intent is
     * not replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            filterAnalysis(intent.getExtras().getString(
                            "analysisType"),
                    intent.getExtras().getInt(
                            "questionIndex"));
        }
    }

    /**
     * An empty type is only logged and returns early, leaving the loading screen up.
     */
    private void filterAnalysis(String analysisType, int questionIndex) {
        if (StringUtils.isEmpty(analysisType)) {
            Logger.log("cdelBank", "filterQuesAnalysis, analysisType 为空");
            return;
        }
        if (analysisType.equals("show_all_ques_analysis")) {
            // 全部题
            if (pagerAdapter != null) {
                // A non-zero index is mapped to its pager position; 0 goes to the first page.
                if (questionIndex != 0) {
                    int position = pagerAdapter
                            .getPositionOf(questionIndex);
                    viewPager.setCurrentItem(position);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        } else if (analysisType
                .equals("show_mis_ques_analysis")) {
            // Mistake review marks the mistakes through ActivityLauncher and restarts at the first
            // page. Other type values do no navigation but still hide the loading screen.
            ActivityLauncher.markMistakes(questions);
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
        hideLoadingFragment();

    }

    /**
     * 获取错题列表
     *
     * @param isMisQues
     * @return
     */
    final ArrayList<Question> getMistakeQuestions(
            boolean isMisQues) {
        // Returns null when nothing was answered. Otherwise every answered question gets its
        // answer copied into storedAnswer, even when isMisQues is false, and wrong answers on
        // questions with sub-questions are also collected.
        ArrayList<Question> misQues = null;
        if (userAnswers != null && userAnswers.size() != 0) {
            misQues = new ArrayList<Question>();
            for (Question question : questions) {
                String answer = userAnswers.get(question.getId());
                if (!StringUtils.isEmpty(answer)) {
                    question.setStoredAnswer(answer);
                }
                if (isMisQues && question.getSubQuestions().size() > 0) {
                    String correct = question.getRightAnswer();
                    if (!StringUtils.isEmpty(answer) && !answer.equals(correct)) {
                        // 错题
                        misQues.add(question);
                    }
                }
            }
        }
        return misQues;
    }

    /**
     * 检测该题目是否做题超时，超时提示
     *
     * @param clockTime
     */
    private void checkTimeOut(long clockTime) {
        // Paper mode asks the adapter for the question, because header pages shift pager
        // positions; point mode indexes questions directly.
        Question curQuestion = null;
        if (viewPager != null && pagerAdapter != null) {
            if (doQuestionType.equals("paper_do_question")) {
                curQuestion = pagerAdapter.getQuestion(viewPager
                        .getCurrentItem());
            } else {
                curQuestion = questions.get(viewPager.getCurrentItem());
            }
        }
        if (curQuestion != null && questionShownTimes != null) {
            if (isTimeRecording == true) {
                spendTime = (int) clockTime;
            }
            // Time on the question is the distance from the spendTime baseline. For example, limit
            // 60, clock 150 and baseline 20 give 130, which is more than 120, so the dialog opens.
            // A limit of 0 turns the check off.
            int subTime = (int) Math.abs(clockTime - spendTime);
            int standard = Integer.parseInt(curQuestion.getTimeLimit());
            if (standard != 0) {
                if (subTime > 2 * standard) {
                    showLongPauseDialog(standard);
                }
            }
        }
    }

    /**
     * 提示用户做题超时
     */
    private void showLongPauseDialog(int standard) {
        // The timer is paused before the dialog appears. standard / 60 is integer division, so 90
        // seconds shows as 1 minute.
        doQuestionBar.pauseTimer();
        String msg = "该题目大家的平均用时是" + standard / 60 + "分钟" + " \n您已经超时2倍，您是不是开小差了!";
        SpannableString ss = new SpannableString(msg);
        // The colour and size spans use fixed character offsets, so any change to the message text
        // moves which characters are highlighted.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 11, 12,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.RED), 21, 22,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(22, true), 11, 12,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(22, true), 21, 22,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longPauseDialog = new ExamBaseDialogFragment();
        longPauseDialog.setTitle("暂停做题", 0);
        longPauseDialog.setSpannableContent(ss, 0);
        longPauseDialog.setLeftButton("继续做题", 0);
        longPauseDialog.hideRightButton();
        longPauseDialog.setListener(new DoQuestionDialogListener(this));
        longPauseDialog.show(
                getSupportFragmentManager(), "longTimePauseExamDialog");
    }

    /** 加载完成后建页：大题、题型名、父题小题数取自加载器 */
    final void initUI(ArrayList<Question> list) {
        // Uses the same loader id 0 as loadData. A part map that is already set is kept, the type
        // and sub-count maps are always replaced, and collected ids load only once.
        ExamQuestionLoader loader = (ExamQuestionLoader) getSupportLoaderManager().<ArrayList<Question>>getLoader(0);
        if (paperPartMap == null) paperPartMap = loader.getPartMap();
        questionTypeMap = loader.getTypeMap();
        perParentSubCountMap = loader.getSubCountMap();
        if (collectedQuestionIds == null) collectedQuestionIds = ExamDataManager.getInstance().getCollectedIds(PageExtra.getCourseId());
        initAdapter(list);
    }

    /** 继续上次的试卷（examProgress 为上次的进度）或重新开始（examProgress 为 null，清掉上次的答案） */
    final void startExam(ArrayList<Question> list) {
        // A null examProgress means starting over, so earlier answers and times are cleared before
        // the pager is built.
        if (examProgress == null) {
            userAnswers.clear();
            questionTimes.clear();
        }
        initUI(list);
        loading = false;
    }

    /** 取回上次保存的进度，等用户在 showHistoryDialog 里选择继续或重新开始 */
    final void restorePaperRecord() {
        // Precondition: paperRecord is non-null. Saved answers and times are merged into the
        // current maps.
        examProgress = paperRecord;
        userAnswers.putAll(paperRecord.getAnswers());
        questionTimes.putAll(paperRecord.getQuestionTimes());
    }

    final void exitDoQuestion() {
        // Closes directly only when back would not be handled here; in answering mode the exit
        // dialog appears instead.
        if (!handleBackPressed()) finish();
    }

    /** 答题卡按钮：做题时先记下答案再开答题卡，看题时直接开 */
    final void switchToDoQuestionMode(String time) {
        showAnswerCard();
    }

    final void switchToAnalysisMode() {
        showAnswerCard();
    }

    final void submitPaper() {
        showSubmitDialog();
    }

    /** 点击计时器：暂停计时，问是否继续 */
    final void handleClockClick(long time) {
        // The bar's timer is paused before the pause dialog appears.
        doQuestionBar.pauseTimer();
        showPauseDialog();
    }

    /** 考试时间到：有答案就交卷（返回 true），一道没做时直接退出 */
    final boolean showExitConfirm() {
        // The current page is saved first, and finished is set even when nothing was answered. The
        // empty check here means submitExam is only called with at least one answer.
        saveCurrentAnswer();
        finished = true;
        if (userAnswers.isEmpty()) return false;
        submitExam(DateUtil.formatDate(new Date()));
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message so none runs after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }


}
