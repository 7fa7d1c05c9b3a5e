/*
 * Shows one exam question and reports the user's answers through a QuestionCallback. The
 * constructor stores the Question, its index, the mode and the callback. onCreateView inflates the
 * layout and finds its containers, then onActivityCreated builds the panels through bindQuestion
 * and applies the saved text size. Questions with options get an OptionPanel whose picks go
 * through OptionPanelAnswerListener; questions without options get an EditText whose text is
 * reported when the page is hidden. Sub-questions get a parent panel pinned to the bottom, and a
 * broadcast receiver registered between onAttach and onDetach resizes the text.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.util.DimenUtil;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.listener.ExamBaseListener;
import com.obdera.chinaacc.exam.bank.exam.view.NotesPanel;
import com.obdera.chinaacc.exam.bank.exam.view.OptionPanel;
import com.obdera.chinaacc.exam.bank.exam.view.ParentQuestionLittlePanel;
import com.obdera.chinaacc.exam.bank.exam.view.QuestionContentPanel;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;

/**
 * 试题Fragment
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends ExamBaseFragment implements ExamBaseListener {

    /**
     * 更新字体大小
     */
    public static final String ACTION_UPDATE_TEXTSIZE = "action.update.textsize";
    /**
     * 题号
     */
    private int index;
    /**
     * 试题编号
     */
    private String questionId;
    /**
     * 根布局
     */
    private RelativeLayout rootView;
    /**
     * sc布局
     */
    private ScrollView scrollView;
    /**
     * 试题面板布局
     */
    private LinearLayout panelLayout;
    /**
     * 问题内容和图片
     */
    private QuestionContentPanel contentPanel;
    /**
     * 选项面板
     */
    private OptionPanel optionPanel;
    /**
     * 笔记布局
     */
    private NotesPanel notesPanel;
    /**
     * 父类题
     */
    private ParentQuestionLittlePanel parentLittlePanel;
    /**
     * 回调接口
     */
    QuestionCallback callback;
    /**
     * 试题对象
     */
    Question question;
    /**
     * 字体大小变化广播接收类
     */
    private TextSizeReceiver textSizeReceiver;
    /**
     * 笔记是否显示
     */
    private boolean notesPanelVisible = true;
    /**
     * 是否是主观题
     */
    private boolean hasAnswerEdit = false;
    /**
     * 类型（做题，看题）
     */
    private boolean showQuestionMode;
    /**
     * Both listeners are built at field initialisation with this fragment. They read question and
     * callback through its fields, so later changes to those fields are seen.
     */
    private ParentQuestionLittlePanel.ParentPanelListener parentPanelListener = new QuestionPanelListener(this);
    private OptionPanel.OptionPanelListener optionPanelListener = new OptionPanelAnswerListener(this);

    /**
     * 主观题录入答案
     * EditText动态布局
     */
    private EditText answerEditText;

    /**
     * 初始化fragment
     * index 题号
     * question 试题对象
     **/
    public QuestionFragment(Question question, int index, String paperOrPointMode, QuestionCallback callback) {
        // question must be non-null, because its questionId is read at once and bindQuestion uses
        // it later.
        this.question = question;
        this.index = index;
        // questionId comes from getQuestionId and is used for the OptionPanel, while the callbacks
        // send question.getId(); these are different getters.
        this.questionId = question.getQuestionId();
        setCallback(callback);
        // paperOrPointMode must be non-null. Only the exact value show_question_mode turns on view
        // mode; anything else leaves answering mode.
        if (paperOrPointMode.equals("show_question_mode")) {
            showQuestionMode = true;
        }
    }

    /**
     * 获取题号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 切换笔记面板的显示和隐藏
     */
    public void toggleNotesPanel() {
        // Requires notesPanel, which addNotesPanel creates only in view mode, during
        // onActivityCreated.
        if (notesPanel.getVisibility() == View.VISIBLE) {
            notesPanel.setVisibility(View.GONE);
            // The flag records the choice, so a panel later rebuilt by addNotesPanel starts
            // hidden.
            notesPanelVisible = false;
        } else {
            notesPanel.setVisibility(View.VISIBLE);
            notesPanelVisible = true;
        }
    }

    /**
     * 显示笔记面板
     */
    public void showNotesPanel() {
        // Unlike toggleNotesPanel, this leaves notesPanelVisible unchanged.
        if (notesPanel != null) {
            notesPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置字体大小
     */
    @Override
    public void setTextSize(int textSize) {
        // Each panel may be null: contentPanel before onCreateView, optionPanel for questions
        // without options, and notesPanel outside view mode.
        if (contentPanel != null) {
            contentPanel.setTextSize(textSize);
        }
        if (optionPanel != null) {
            optionPanel.setTextSize(textSize);
        }
        if (notesPanel != null) {
            notesPanel.setTextSize(textSize);
        }
    }

    /**
     * fragment的布局容器
     * 对parentLayout进行动态加布局
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By now onCreateView has run, so contentPanel, panelLayout and scrollView exist for
        // bindQuestion.
        super.onActivityCreated(savedInstanceState);
        // 根布局
        initRootView(R.id.frag_ques_rootview);
        // bindQuestion runs after initRootView because addParentPanel adds its panel to rootView.
        bindQuestion(question);
        initData();
    }

    private void initRootView(int id) {
        // This looks up frag_ques_rootview in the inflated view, and the cast requires that view
        // to be a RelativeLayout.
        rootView = (RelativeLayout) getView().findViewById(id);
    }

    /** 打开页面时用已保存的字号 */
    private void initData() {
        // A stored size of 0 or less counts as unset, and the panels keep their own sizes.
        if (AppPreferences.getInstance().getTextSize() > 0) setTextSize(AppPreferences.getInstance().getTextSize());
    }

    /**
     * 获取布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        panelLayout = (LinearLayout) view.findViewById(R.id.ll_question_panel);
        contentPanel = (QuestionContentPanel) view.findViewById(R.id.question_content_panel);
        scrollView = (ScrollView) view.findViewById(R.id.sc);
        // The cast requires the layout's root element to be a RelativeLayout; initRootView later
        // reassigns this reference by id.
        rootView = (RelativeLayout) view;
        return view;
    }

    /**
     * 绑定数据
     */
    public void bindQuestion(Question question) {
        // 设置标题
        setQuestionTitle(question);
        // 设置options
        addOptionPanel(question);
        // 看题模式下的面板
        addNotesPanel(question);
        // 父类题
        addParentPanel(question);
    }

    /**
     * 设置标题
     */
    private void setQuestionTitle(Question question) {
        // index is zero-based, so index 4 with content X shows as "5. X".
        contentPanel.setContent((index + 1) + ". " + question.getContent());
    }

    /**
     * 主观题答案
     */
    public String getAnswerText() {
        // Null when there are options, and in view mode, where no edit box is created.
        if (answerEditText != null) {
            return answerEditText.getText().toString();
        }
        return null;
    }

    /**
     * 试题编号
     */
    public String getQuestionId() {
        // Returns question.getId(), not the questionId field that the constructor took from
        // getQuestionId.
        if (question != null) {
            return question.getId();
        }
        return null;
    }

    /**
     * 是否是主观题
     */
    public boolean hasAnswerEdit() {
        return hasAnswerEdit;
    }

    /**
     * 设置选项
     */
    private void addOptionPanel(Question question) {
        // 判断是否是主观题还是客观题
        int optionSize = question.getOptions() == null ? 0 : question.getOptions().size();
        // 添加选项,说明是客观题
        if (optionSize > 0) {
            // 添加
            optionPanel = OptionPanel.create(appContext, Integer.parseInt(questionId));
            // 选项、试题编号、答案、看题模式
            optionPanel.setData(question.getOptions(), questionId, question.getUserAnswer(), question.getRightAnswer(), showQuestionMode);
            // 设置接口，获取数据
            optionPanel.setOptionPanelListener(optionPanelListener);
            // 添加规则
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 无父题或看题模式
            if (question.getParentId().equals("0") || showQuestionMode) {
                // Top-level questions (parent id "0") and every question in view mode get the
                // normal option margin. In view mode, the notes panel added next reserves the room
                // for the parent panel instead.
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.option_bottom_margin);
                // 添加布局
                panelLayout.addView(optionPanel, params);
            } else {
                // 为底部的父题面板留出边距
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.parent_little_panel_height);
                // Sub-questions in answering mode reserve the parent panel's height below the
                // options, so the panel pinned to the bottom does not cover them.
                panelLayout.addView(optionPanel, params);
            }
        }
        // 主观题
        else if (optionSize == 0) {
            // A null or empty option list marks the question as subjective. The flag is set before
            // the view-mode return, so hasAnswerEdit() is true there as well.
            hasAnswerEdit = true;
            //如果是查看答案界面，主观题不需要编辑框，不然默认始终显示
            if (showQuestionMode) {
                return;
            }
            //主观题的到解析有背景，整个布局需要往上挤一下
            // 解析不为空
            if (question.getAnalysis() != null && !StringUtils.isEmpty(question.getAnalysis().getContent())) {
                // The cast requires the ScrollView's parent to be a RelativeLayout. The margin is
                // raised only when the analysis exists and has non-empty content.
                RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                // The converted value is truncated to int by the cast.
                scrollParams.bottomMargin = (int) DimenUtil.dpToPx(appContext, 50);
                // Setting the params again makes the ScrollView pick up the changed bottom margin.
                scrollView.setLayoutParams(scrollParams);
            }
            // editext
            answerEditText = (EditText) LayoutInflater.from(appContext).inflate(R.layout.zhuguan_ques_edit, null);
            // 用户存储的答案
            answerEditText.setText(question.getUserAnswer());
            // 多行文本输入
            answerEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // 内容靠底部对齐
            answerEditText.setGravity(Gravity.BOTTOM);
            // 多行输入
            answerEditText.setSingleLine(false);
            // 规则：自动换行
            answerEditText.setHorizontallyScrolling(false);
            // view属性
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .WRAP_CONTENT);
            // 边距
            params.topMargin = 15;
            // These margins are raw pixels, not dp, so 15 px takes up less space on denser
            // screens.
            params.bottomMargin = 15;
            params.leftMargin = 15;
            params.rightMargin = 15;
            if (!StringUtils.isEmpty(question.getUserAnswer())) {
                answerEditText.setText(question.getUserAnswer());
            }
            // 添加布局
            panelLayout.addView(answerEditText, params);
        }
    }

    /**
     * 添加笔记面板（看题模式）
     */
    private void addNotesPanel(Question question) {
        // Notes are built only in view mode; in answering mode notesPanel stays null.
        if (showQuestionMode) {
            notesPanel = new NotesPanel(appContext);
            notesPanel.setQuestion(question);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This margin is used only for sub-questions, leaving room for the parent panel pinned
            // to the bottom of rootView; top-level questions are added with default params.
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.parent_little_panel_height);
            if (!question.getParentId().equals("0")) {
                panelLayout.addView(notesPanel, params);
            } else {
                panelLayout.addView(notesPanel);
            }
            // This keeps a hide chosen through toggleNotesPanel when the panel is rebuilt.
            if (!notesPanelVisible) {
                notesPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加父类题
     */
    private void addParentPanel(Question question) {
        // Only questions whose parent id is not "0" get the panel, and getParentId() must not
        // return null.
        if (!question.getParentId().equals("0")) {
            // 添加父类题目
            parentLittlePanel = new ParentQuestionLittlePanel(appContext, callback.getSubCountMap());
            parentLittlePanel.setQuestion(question);
            // Its listener is QuestionPanelListener, which adds a ParentQuestionFragment when the
            // panel asks for one.
            parentLittlePanel.setParentPanelListener(parentPanelListener);
            // 规则：父类题在底部
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            // 实现靠下
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 添加布局
            rootView.addView(parentLittlePanel, params);
        }
    }

    /***************************外部调用方法*********************/
    /**
     * 设置父fragment回调
     */
    public void setCallback(QuestionCallback callback) {
        // The callback is used without null checks in setUserVisibleHint, addParentPanel and both
        // listeners, so it must be set; the constructor does this.
        this.callback = callback;
    }

    /**
     * 回调接口
     */
    public interface QuestionCallback {
        /**
         * 试题显示
         */
        void onQuestionShown(String questionId);

        /**
         * 试题选中答案改变
         */
        void onAnswerChanged(String questionId, String answer, boolean forcePass);

        /**
         * 试题隐藏
         */
        void onQuestionHidden(String questionId);

        /**
         * 父题面板所需数据
         */
        HashMap<String, Integer> getSubCountMap();
    }

    /**
     * 题目是否显示
     * true：显示
     */
    private boolean wasShown = false;

    /**
     * fragment切换时调用
     * add、replace、show、hide
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        // This works even before the view exists, because it touches only question and callback,
        // which come from the constructor, and answerEditText, which is null-checked.
        super.setUserVisibleHint(visible);
        if (visible) {
            // 显示时
            wasShown = true;
            callback.onQuestionShown(question.getId());
        } else {
            // 显示过则执行隐藏处理
            if (wasShown) {
                // Clearing wasShown makes repeated hides report only once, and a hide with no
                // earlier show reports nothing.
                callback.onQuestionHidden(question.getId());
                // 重置
                wasShown = false;
                // 主观题
                if (hasAnswerEdit) {
                    // 有答案返回
                    if (answerEditText != null) {
                        // Example: typed text "abc" is stored on the question and sent with
                        // forcePass false, after onQuestionHidden. Empty text leaves the stored
                        // answer unchanged and sends nothing.
                        String questionAnswer = answerEditText.getText().toString();
                        // 答案不能为空
                        if (!StringUtils.isEmpty(questionAnswer)) {
                            this.question.setUserAnswer(questionAnswer);
                            // 改变答案
                            callback.onAnswerChanged(question.getId(), questionAnswer, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存答案
     */
    public void saveAnswer(String answerStr) {
        // Stores the answer on the question only; unlike the hide path, it does not notify the
        // callback.
        if (question != null) {
            question.setUserAnswer(answerStr);
        }
    }

    /**
     * 绑定和注册广播
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        textSizeReceiver = new TextSizeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the ACTION_UPDATE_TEXTSIZE action reaches the receiver.
        intentFilter.addAction(ACTION_UPDATE_TEXTSIZE);
        // A new receiver is registered on every attach. It has to be unregistered in onDetach() before
        // the next attach.
        getActivity().registerReceiver(textSizeReceiver, intentFilter);
    }

    /**
     * 销毁时，解绑广播
     */
    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach(Activity). Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(textSizeReceiver);
        super.onDetach();
    }

    /**
     * 字体大小变化广播接收类
     */
    class TextSizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without update.textsize falls back to 16. The size is applied to the
            // panels but not stored, so initData keeps using the saved preference on the next
            // build.
            int fontSize = intent.getIntExtra("update.textsize", 16);
            setTextSize(fontSize);
        }
    }


}
