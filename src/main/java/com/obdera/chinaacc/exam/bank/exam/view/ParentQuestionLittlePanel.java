/*
 * Shows a two-line preview of a sub-question's parent material. When tapped, it packs the parent's
 * type, full content and sub-question count into a ParentQuestionFragment and hands it to the
 * listener to display. setQuestion must run before a tap does anything, since it sets the parent
 * the click reads. Sub-question counts come from the shared map when it has an entry and otherwise
 * from the question itself.
 */
package com.obdera.chinaacc.exam.bank.exam.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.fragment.ParentQuestionFragment;

import java.util.HashMap;

/**
 * 小题页底部的父题条：显示材料的开头，点开后由监听把父题全文（ParentQuestionFragment）放到页面上。
 */
public class ParentQuestionLittlePanel extends LinearLayout implements View.OnClickListener {
    /**
     * Counts of sub-questions keyed by parent id; may be null, in which case every count falls
     * back to the question's own.
     */
    private final HashMap<String, Integer> subCountMap;
    private final TextView titleView;
    private final TextView contentView;
    private Question parent;
    private ParentPanelListener listener;

    public ParentQuestionLittlePanel(Context context, HashMap<String, Integer> subCountMap) {
        super(context);
        this.subCountMap = subCountMap;
        // Every instance gets the same fixed id from resources.
        setId(R.id.exam_parent_little_panel);
        setOrientation(VERTICAL);
        setPadding(30, 16, 30, 16);
        setBackgroundColor(0xFFF2F2F2);
        titleView = new TextView(context);
        contentView = new TextView(context);
        contentView.setMaxLines(2);
        addView(titleView);
        addView(contentView);
        setOnClickListener(this);
    }

    /** question 为小题，面板显示它的父题 */
    public void setQuestion(Question question) {
        parent = question.getParent();
        // With no parent the title uses the generic material label and the preview is left empty.
        titleView.setText((parent == null ? "材料" : parent.getTypeName()) + "（共" + getSubCount(question) + "问，点击查看）");
        contentView.setText(parent == null ? "" : Html.fromHtml(parent.getContent()));
    }

    private int getSubCount(Question question) {
        // Looked up by the sub-question's parent id; a missing key or a null map falls back to
        // question.getSubCount().
        Integer count = subCountMap == null ? null : subCountMap.get(question.getParentId());
        return count == null ? question.getSubCount() : count;
    }

    public void setParentPanelListener(ParentPanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set and the current question has a parent.
        if (listener == null || parent == null) {
            return;
        }
        ParentQuestionFragment fragment = new ParentQuestionFragment();
        Bundle args = new Bundle();
        args.putString("type", parent.getTypeName());
        args.putString("content", parent.getContent());
        // Same fallback as getSubCount, but keyed by the parent's own id.
        args.putInt("subQuesCount", subCountMap != null && subCountMap.get(parent.getId()) != null
                ? subCountMap.get(parent.getId()) : parent.getSubCount());
        fragment.setArguments(args);
        listener.showParentQuestion(fragment);
    }

    public interface ParentPanelListener {
        void showParentQuestion(ParentQuestionFragment fragment);
    }
}
