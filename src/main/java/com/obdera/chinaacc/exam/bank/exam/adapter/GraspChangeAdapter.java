/*
 * Shows one line per knowledge point with its mastery before and after, each turned from a 0 to 1
 * fraction into a whole percentage.
 */
package com.obdera.chinaacc.exam.bank.exam.adapter;

import android.content.Context;

import com.obdera.chinaacc.exam.bank.exam.entity.PointScore;

import java.util.List;

/**
 * 交卷后各知识点掌握度的变化：练习前 → 练习后（百分数）。
 */
public class GraspChangeAdapter extends TextRowAdapter<PointScore> {

    public GraspChangeAdapter(Context context, List<PointScore> points) {
        super(context, points, 20);
    }

    public void setData(List<PointScore> points) {
        setItems(points);
    }

    @Override
    CharSequence textOf(PointScore point, int position) {
        return point.getPointName() + "  " + percent(point.getBeforeMaster()) + " → " + percent(point.getAfterMaster());
    }

    /** 0~1 的掌握度写成百分数，如 "0.5" → "50%" */
    static String percent(String master) {
        try {
            // For example, "0.456" gives 46%; null or non-numeric text gives 0%, because both
            // parse failures are RuntimeExceptions.
            return Math.round(Float.parseFloat(master) * 100) + "%";
        } catch (RuntimeException e) {
            return "0%";
        }
    }
}
