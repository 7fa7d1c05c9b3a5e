/*
 * Shows the question-type description of one paper section. onCreateView finds the two text views,
 * onActivityCreated reads the PaperPart from the arguments, and onStart writes the type and
 * description into the views, so the data is bound again each time the fragment starts.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.PaperPart;
import com.obdera.frame.util.StringUtils;

/**
 * 试卷题型说明页面
 */

public class PaperPartFragment extends ExamBaseFragment {
    private PaperPart paperPart;
    private TextView queTypeView, queTypeDescView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // paperPart is set here, and bindData dereferences it in onStart(), so onActivityCreated must run first and
        // the bundle must carry "paperPart".
        paperPart = (PaperPart)getArguments().getSerializable("paperPart");
    }
    private void bindData() {
        queTypeView.setText(paperPart.getQuesViewType());// 题型
        String queTypeDesc = paperPart.getQuesTypeDesc();
        // Both an empty description and the literal text null show the placeholder 暂无试卷题型说明.
        if (StringUtils.isEmpty(queTypeDesc) || "null".equals(queTypeDesc) ) {
            queTypeDescView.setText("暂无试卷题型说明");
        } else {
            queTypeDescView.setText(paperPart.getQuesTypeDesc());// 题型描述
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bindData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paper_part, container, false);
        queTypeView = (TextView) v.findViewById(R.id.tv_queViewType);
        // INVISIBLE keeps the type label's layout space, and bindData still fills in its text.
        queTypeView.setVisibility(View.INVISIBLE);
        queTypeDescView = (TextView) v.findViewById(R.id.tv_queViewTypeDesc);
        return v;
    }

}
