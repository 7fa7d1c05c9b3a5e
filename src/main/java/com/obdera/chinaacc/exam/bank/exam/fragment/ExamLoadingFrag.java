/*
 * Inflates exam_loading with attachToRoot false, because the fragment system adds the returned
 * view to the container itself.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 题目加载中时盖在做题页上的加载界面（挡住下面的点击）。
 */
public class ExamLoadingFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exam_loading, container, false);
    }
}
