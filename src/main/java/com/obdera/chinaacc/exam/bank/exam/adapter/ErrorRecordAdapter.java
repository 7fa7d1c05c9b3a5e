/*
 * Lists a question's wrong-answer records one per line, each with the user's answer and the time,
 * and draws them through TextRowAdapter.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;

import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;

import java.util.ArrayList;

/**
 * 一道题的出错记录：每次答错时的答案与时间。
 */
public class ErrorRecordAdapter extends TextRowAdapter<ErrorRecordQuestion> {

    public ErrorRecordAdapter(Context context, ArrayList<ErrorRecordQuestion> records) {
        super(context, records, 24);
    }

    public void updateData(ArrayList<ErrorRecordQuestion> records) {
        setItems(records);
    }

    @Override
    CharSequence textOf(ErrorRecordQuestion record, int position) {
        // The attempt number is the row position plus one, so it follows the list order.
        return "第" + (position + 1) + "次  你的答案：" + record.getUserAnswer() + "    " + record.getCreateTime();
    }
}
