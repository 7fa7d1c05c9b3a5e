/*
 * A vertical LinearLayout holding two TextViews: one line with the right answer and the user's
 * result, and one with the analysis rendered from HTML. setQuestion rebuilds both texts from one
 * Question each time it is called, and setTextSize sizes them together.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.frame.util.StringUtils;

/**
 * 看题模式下题目下方的解析面板：正确答案、你的答案（对错）与解析。
 */
public class NotesPanel extends LinearLayout {
    private final TextView answerView;
    private final TextView analysisView;

    public NotesPanel(Context context) {
        super(context);
        // Every instance gets the same fixed id, so findViewById on a parent finds the first panel
        // only.
        setId(R.id.exam_notes_panel);
        setOrientation(VERTICAL);
        // The padding values are raw pixels and do not scale with screen density.
        setPadding(30, 20, 30, 20);
        answerView = new TextView(context);
        analysisView = new TextView(context);
        addView(answerView);
        addView(analysisView);
    }

    public void setQuestion(Question question) {
        String userAnswer = question.getUserAnswer();
        String result;
        // Questions with no options get no right-or-wrong verdict, only the answer or a
        // not-answered note.
        if (question.getOptions() == null || question.getOptions().isEmpty()) {
            result = StringUtils.isEmpty(userAnswer) ? "你的答案：未作答" : "你的答案：" + userAnswer;
        } else if (StringUtils.isEmpty(userAnswer)) {
            result = "你未作答";
        } else {
            result = "你的答案：" + userAnswer + (question.isRight() ? "（回答正确）" : "（回答错误）");
        }
        // An empty right answer leaves out the whole prefix, spacing included.
        String right = StringUtils.isEmpty(question.getRightAnswer()) ? "" : "正确答案：" + question.getRightAnswer() + "    ";
        answerView.setText(right + result);
        // A missing analysis object counts the same as empty content and shows the placeholder.
        String analysis = question.getAnalysis() == null ? null : question.getAnalysis().getContent();
        // The label goes through Html.fromHtml together with the content, so markup in the
        // analysis is rendered, not shown as text.
        analysisView.setText(Html.fromHtml("解析：" + (StringUtils.isEmpty(analysis) ? "暂无解析" : analysis)));
    }

    public void setTextSize(int px) {
        // Sizes are in pixels, not sp, so they do not follow the user's font scale.
        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        analysisView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
