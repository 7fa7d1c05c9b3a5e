/*
 * Lists recommended course videos, each row showing the video name on one line and the course
 * name, teacher list and length on the next.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;

import com.obdera.chinaacc.exam.bank.exam.model.Cware;

import java.util.List;

/**
 * 按做过的知识点推荐的课程视频。
 */
public class RecommendAdapter extends TextRowAdapter<Cware> {

    public RecommendAdapter(List<Cware> cwares, Context context) {
        super(context, cwares, 20);
    }

    public void setData(List<Cware> cwares) {
        setItems(cwares);
    }

    @Override
    CharSequence textOf(Cware cware, int position) {
        return cware.getVideoName() + "\n" + cware.getCwareHomeName() + "  " + cware.getTeacherList()
                + "  " + cware.getVideoLen();
    }
}
