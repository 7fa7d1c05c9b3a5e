/*
 * Builds one clickable TextView row per option and keeps the chosen option values in a list that
 * drives both the row colors and the answer string. setData rebuilds every row, preloads the
 * selection from the stored answer and paints once. onClick then edits the selection, repaints and
 * reports the sorted answer to the listener. Whether a tap toggles or replaces the selection is
 * fixed per question by the length of the right answer. setTextSize only reaches rows that already
 * exist, so it has to be called after setData.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.exam.entity.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客观题的选项面板，每个选项一行。正确答案多于一个字母的题（多选、不定项）可多选，
 * 点一下选中、再点取消，答案为选中选项值按字母排好的串（如 "AC"）；其余的题（单选、判断）
 * 点一下即作答并要求翻到下一题。看题模式下不能点，标出正确选项和答错的选项。
 */
public class OptionPanel extends LinearLayout implements View.OnClickListener {
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_SELECTED = Color.rgb(0x2c, 0x9c, 0xf0);
    private static final int COLOR_RIGHT = Color.rgb(0x3c, 0xb3, 0x71);
    private static final int COLOR_WRONG = Color.rgb(0xe5, 0x4d, 0x42);

    /**
     * Rows in option order; each row's tag holds its option value, which is how clicks and
     * painting map a row back to its option.
     */
    private final List<TextView> optionViews = new ArrayList<TextView>();
    /**
     * Option values currently chosen, in the order they were tapped; getAnswer sorts them, so the
     * order here never shows in the answer.
     */
    private final List<String> selected = new ArrayList<String>();
    private boolean multiple;
    private boolean showMode;
    private OptionPanelListener listener;

    public OptionPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** 面板以题号为 id，一页上可按题号找到它 */
    public static OptionPanel create(Context context, int questionId) {
        OptionPanel panel = new OptionPanel(context);
        panel.setId(questionId);
        return panel;
    }

    public void setData(List<Question.Option> options, String questionId, String userAnswer, String rightAnswer,
                        boolean showMode) {
        this.showMode = showMode;
        // A right answer of "AC" (two letters) makes the panel multi-choice, while "B" or a null
        // right answer makes it single-choice.
        multiple = rightAnswer != null && rightAnswer.length() > 1;
        removeAllViews();
        optionViews.clear();
        selected.clear();
        for (Question.Option option : options) {
            TextView view = new TextView(getContext());
            view.setText(option.getValue() + ". " + option.getContent());
            view.setTag(option.getValue());
            view.setPadding(30, 24, 30, 24);
            if (!showMode) {
                view.setOnClickListener(this);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            optionViews.add(view);
            // Preselection uses substring matching, so a stored answer "AC" marks both the A and C
            // rows.
            if (userAnswer != null && userAnswer.contains(option.getValue())) {
                selected.add(option.getValue());
            }
        }
        paint(rightAnswer);
    }

    @Override
    public void onClick(View v) {
        String value = (String) v.getTag();
        boolean forcePass;
        if (multiple) {
            // remove returns false when the value was not chosen, so one call both untoggles a
            // chosen option and detects a new one to add.
            if (!selected.remove(value)) {
                selected.add(value);
            }
            forcePass = false;
        } else {
            selected.clear();
            selected.add(value);
            forcePass = true;
        }
        // Clicks only exist outside show mode, where paint ignores the right answer, so null is
        // enough here.
        paint(null);
        if (listener != null) {
            listener.onAnswerSelected(getAnswer(), forcePass);
        }
    }

    /** 选中的选项值按字母排序连成的答案，没选时为 "" */
    public String getAnswer() {
        String[] values = selected.toArray(new String[selected.size()]);
        Arrays.sort(values);
        StringBuilder answer = new StringBuilder();
        for (String value : values) {
            answer.append(value);
        }
        return answer.toString();
    }

    private void paint(String rightAnswer) {
        for (TextView view : optionViews) {
            String value = (String) view.getTag();
            boolean chosen = selected.contains(value);
            int color = chosen ? COLOR_SELECTED : COLOR_NORMAL;
            // In show mode the right answer wins: right options are green whether chosen or not,
            // chosen wrong ones red, the rest normal.
            if (showMode && rightAnswer != null) {
                color = rightAnswer.contains(value) ? COLOR_RIGHT : chosen ? COLOR_WRONG : COLOR_NORMAL;
            }
            view.setTextColor(color);
            view.setSelected(chosen);
        }
    }

    public void setTextSize(int px) {
        for (TextView view : optionViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setOptionPanelListener(OptionPanelListener listener) {
        this.listener = listener;
    }

    public interface OptionPanelListener {
        /** 作答；forcePass 为 true 时要求翻到下一题 */
        void onAnswerSelected(String answer, boolean forcePass);
    }
}
