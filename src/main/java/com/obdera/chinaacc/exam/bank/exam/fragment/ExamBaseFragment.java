/*
 * Base for the question-bank fragments: it keeps the attaching activity and its application
 * context, shows or hides a loading child fragment inside a container the caller chooses, and
 * supplies a fallback animation for fragment transitions.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 大题库使用的BaseFragment
 */
public class ExamBaseFragment extends Fragment {
    protected Activity activity;
    public Context appContext;
    private ExamLoadingFrag loadingFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // appContext is the application context, so it stays usable after the activity is gone;
        // the answer card passes it to its adapter.
        appContext = this.activity.getApplicationContext();
    }

    /**
     * The first call adds an ExamLoadingFrag into container resId; later calls only show the same
     * instance, so the resId they pass is not used.
     */
    protected void showLoading(int resId) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (loadingFragment == null) {
            loadingFragment = new ExamLoadingFrag();
            // addFragment
            trans.add(resId, loadingFragment);
        } else {
            // showFragment
            trans.show(loadingFragment);
        }
        trans.commit();
    }

    /**
     * Expects showLoading to have run first, since that is where loadingFragment is created.
     */
    protected void hideLoading() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.hide(loadingFragment);
        trans.commit();
    }


    // 未提供动画时加载nextAnim指定的动画
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        try {
            // nextAnim is loaded only when super returns no animation and a nonzero resource id is
            // given; if loading throws, the stack trace is printed and the super result, null, is
            // returned.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (anim == null) && (nextAnim != 0)) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return anim;
    }
}
