/*
 * Lets QuestionPagerAdapter get the question fragment callback from DoQuestionActivity, so the
 * fragments it builds report back to the activity.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.exam.bank.exam.fragment.QuestionFragment;

class FragmentProvider implements QuestionPagerAdapter.FragmentProviderCallback {
    final DoQuestionActivity activity;

    FragmentProvider(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public QuestionFragment.QuestionCallback getFragmentCallback() {
        // The field is read on every call, so a callback assigned after this provider was built is
        // still returned.
        return activity.questionFragmentCallback;
    }
}
