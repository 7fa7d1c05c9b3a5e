/*
 * Keeps a static reference to the subclass activity, set on resume and cleared on pause, and
 * offers a helper that switches the fragment shown in a container. switchFragment finds the target
 * by tag, and creates it by reflection from that same tag when it is absent or when a DEBUG-config
 * replace is requested. It then adds, shows or replaces the target in one transaction. Each switch
 * goes on the back stack, and the caller's arguments, plus the outgoing fragment under
 * currentFragment, are copied into the target's arguments before commit. goBack routes to
 * onBackPressed.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.box.config.DebugConfig;

public abstract class MyBaseActivity extends AppBaseActivity {

    /**
     * Written by setInstance and by each onResume and cleared in onPause, so outside setInstance
     * calls it holds the last resumed activity until that activity pauses.
     */
    public static MyBaseActivity instance = null;

    public void setInstance(MyBaseActivity activity) {
        MyBaseActivity.instance = activity;
    }

    public static MyBaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        this.instance = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.instance = null;
        super.onPause();
    }

    /**
     * 切换fragment
     * @param toFragment   当前的fragment
     * @param container    切换容器
     * @param tag          标识
     * @param argument     要给fragment传递的数据
     * @param isNeedAnim   是否有动画切换
     * @param replaceFragment 是否替换fragment
     */
    public void switchFragment(BaseFragment toFragment, int container, String tag, Bundle argument, boolean isNeedAnim, boolean replaceFragment) {
        Bundle bundle = new Bundle();
        if (argument != null) {
            bundle.putAll(argument);
        }

        // 1. 获得FragmentTransaction
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // 需要时设置切换动画
        if (isNeedAnim) {
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.trans_to_left, R.anim.trans_to_right);
        }

        if (DebugConfig.DEBUG) {
            if (toFragment != null) {
                transaction.hide(toFragment);
            }
        }

        // 2. 根据Tag查找fragment
        Fragment targetFragment = this.getSupportFragmentManager().findFragmentByTag(tag);

        if (targetFragment == null) {
            // 2.1 没找到，创建新的fragment
            try {
                // The tag doubles as a fully qualified class name, and newInstance needs that
                // class to have a public no-argument constructor; on any exception the trace is
                // printed, targetFragment stays null and the transaction is still committed
                // without arguments.
                targetFragment = (Fragment) Class.forName(tag).newInstance();

                if (DebugConfig.DEBUG) {
                    if (replaceFragment) {
                        transaction.replace(container, targetFragment);
                    } else {
                        transaction.add(container, targetFragment, tag);
                    }
                } else {
                    transaction.replace(container, targetFragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 2.2 找到了 - 需要使用这个fragment
            if (DebugConfig.DEBUG) {

                if (replaceFragment) {
                    // 创建新的fragment替换
                    try {
                        targetFragment = (Fragment) Class.forName(tag).newInstance();
                        transaction.replace(container, targetFragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    transaction.show(targetFragment);
                }

            } else {
                // Outside DEBUG, a fragment that was found is only re-placed when it is not
                // visible; if it is already visible, the transaction holds no operation for it but
                // is still added to the back stack.
                if (!targetFragment.isVisible()) {
                    transaction.replace(container, targetFragment);
                }
            }
        }

        transaction.addToBackStack(null);
        if (toFragment != null) {
            // The outgoing fragment travels to the target in its arguments under currentFragment;
            // putParcelable accepts it because BaseFragment is Parcelable.
            bundle.putParcelable("currentFragment", toFragment);
        }

        if (targetFragment != null) {

            // Arguments can be set only before a fragment becomes active, so an added fragment
            // instead has its existing bundle cleared and refilled; if it has no bundle, the new
            // values are dropped.
            if (!targetFragment.isAdded()) {
                // 第一次使用这个fragment
                targetFragment.setArguments(bundle);
            } else {
                // 已使用过, 更新原有参数
                Bundle arg = targetFragment.getArguments();
                if (arg != null) {
                    arg.clear();
                    arg.putAll(bundle);
                }
            }
        }

        // 3. 提交
        transaction.commit();
    }

    public void goBack() {
        onBackPressed();
    }

    public void switchFragment(BaseFragment toFragment, int container, String tag, Bundle argument, boolean isNeedAnim) {
        // Defaults replaceFragment to false.
        switchFragment(toFragment, container, tag, argument, isNeedAnim, false);
    }
}
