/*
 * Displays the full stem of a question that has sub-questions, filled from the arguments type,
 * content and subQuesCount each time the fragment starts. A close button and a key listener set on
 * resume each receive this fragment, and closeFragment removes it with a slide-down animation and
 * then clears the activity's back stack.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.view.CommonContentView;

/**
 * 父问题Fragment
 */

public class ParentQuestionFragment extends Fragment {
    private ImageView closeButton;
    private TextView typeView, subCountView;
    private CommonContentView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parent_all_content, container, false);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        typeView = (TextView) v.findViewById(R.id.tv_parent_ques_type);
        contentView = (CommonContentView) v.findViewById(R.id.parent_ques_content);
        subCountView = (TextView) v.findViewById(R.id.tv_parent_sub_count);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        bindContent();
    }

    private void bindContent() {
        String type = getArguments().getString("type");
        String content = getArguments().getString("content");
        // A missing subQuesCount reads as 0; with 3 the hint becomes 提示：该题目共有3问.
        int subCount = getArguments().getInt("subQuesCount");
        subCountView.setText("提示：该题目共有" + subCount + "问");

        typeView.setText(type);
        contentView.setContent(content);
        // Binding runs on every onStart, so the click listener is replaced each time the fragment
        // starts.
        closeButton.setOnClickListener(new ParentQuestionClickListener(this));
    }

    // 关闭Fragment
    final void closeFragment() {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The push_bottom animation pair is set before remove(this), so the removal of this fragment
        // uses it.
        transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        transaction.remove(this);
        transaction.commit();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the
        // activity's back stack, not only this fragment's.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 让根视图获取焦点以接收按键事件
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new ParentQuestionKeyListener(this));
    }
}
