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

    MajorItemClickListener(MajorSelect paramMajorSelect, MajorAdapter paramMajorAdapter, List paramList) {
        this.select = paramMajorSelect;
        this.adapter = paramMajorAdapter;
        this.majors = paramList;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        adapter.setSelectedPosition(paramInt);
        adapter.notifyDataSetChanged();
        AppPreferences.getInstance().saveMajorIndex(paramInt);

        if (select.majorEntity == null) {
            select.majorEntity = new MajorEntity();
        }
        MajorEntity majorEntity = (MajorEntity) majors.get(paramInt);
        select.majorEntity = majorEntity;
        select.selectedMajorId = majorEntity.getMajorId();
        select.selectedSubjectId = majorEntity.getName();
    }
}
