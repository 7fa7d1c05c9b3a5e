/*
 * Handles a tap on a major in the selection list. It marks the row selected in the adapter,
 * redraws the list and saves the row index to preferences. It then copies the tapped MajorEntity,
 * with its id and name, into the MajorSelect fields that the screen reads afterwards.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.exam.bank.app.adapter.MajorAdapter;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;

import java.util.List;

/**
 * 项目选择点击监听
 */
class MajorItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MajorSelect select;
    final MajorAdapter adapter;
    final List majors;

    MajorItemClickListener(MajorSelect select, MajorAdapter adapter, List majors) {
        this.select = select;
        this.adapter = adapter;
        this.majors = majors;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // The saved value is the list position, not the major id, so it only stays meaningful
        // while the majors list keeps the same order.
        AppPreferences.getInstance().saveMajorIndex(position);

        if (select.majorEntity == null) {
            select.majorEntity = new MajorEntity();
        }
        // majors is a raw List, so the element is cast; position comes from the tapped adapter row
        // and indexes this same list.
        MajorEntity majorEntity = (MajorEntity) majors.get(position);
        select.majorEntity = majorEntity;
        select.selectedMajorId = majorEntity.getMajorId();
        select.selectedMajorName = majorEntity.getName();
    }
}
