/*
 * Handles taps on chapter groups. Opening a group collapses all others, records the chapter,
 * resolves the subject id and loads that chapter's points, and tapping an open group just closes
 * it. A logged-in user who is online gets points from the network when the request cache has
 * expired and from PointCache otherwise. Offline users get local or cached points, and logged-out
 * users are sent to LoginActivity. Results land in the fragment's shared pointList and reach the
 * screen through updateAdapter.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.db.PointCache;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.cache.RequestCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SubjectFragment subjectFragment;

    GroupClickListener(SubjectFragment subjectFragment) {
        this.subjectFragment = subjectFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        if (!parent.isGroupExpanded(groupPosition)) {
            // 展开点击的group
            parent.expandGroup(groupPosition);

            // Keeps at most one chapter open, which pointList relies on because it holds only one
            // chapter's points.
            for (int i = 0; i < subjectFragment.adapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    // 自动收缩其他所有的group
                    subjectFragment.chapterListView.collapseGroup(i);
                }
            }

            // 点击的那个章节的id
            String chapterId = subjectFragment.chapterList.get(groupPosition).getChapterId();
            // 和chapterId对应的学科id
            subjectFragment.subjectId = subjectFragment.chapterList.get(groupPosition).getSubjectId();
            AppPreferences.getInstance().saveChapterId(chapterId);// 将章节id写入到sp中

            Logger.log("SubjectFragment",
                    "sp读取subjectID = " + subjectFragment.subjectId);
            // The chapter's own subject id wins, and only an empty one falls back to PageExtra,
            // which may read preferences. Either way the fragment's subjectId changes, and the
            // fragment's later preference keys and requests use the new value.
            if (StringUtils.isEmpty(subjectFragment.subjectId))
                subjectFragment.subjectId = PageExtra.getSubjectId();
            // 已经登录
            if (PageExtra.isLoggedIn()) {
                // 如果有网络直接访问服务器获取数据
                if (NetworkUtils.isNetworkAvailable(subjectFragment.appContext)) {
                    // 把以前的题目list清除
                    subjectFragment.pointList.clear();
                    // 没有缓存数据的话，刷新ui
                    subjectFragment.updateAdapter();

                    // 缓存过期或者第一次访问接口的话，向服务器请求数据
                    if (RequestCache.isExpired(1,
                            "/mobile/qzbank/version2.0/getPointList.shtm"
                                    + AppPreferences.getInstance().getPointListParam()
                                    + PageExtra.getCourseId())) {
                        // 通过chapterId加载题目
                        subjectFragment.loadPoints(subjectFragment.subjectId, chapterId,
                                PageExtra.getCourseId());
                    } else {
                        // 缓存未过期直接访问缓存
                        subjectFragment.pointList = PointCache.getInstance().getCachedPoints(chapterId);
                        // The expiry check keys on the endpoint path plus chapter id plus course id.
                        // While that entry is unexpired, cached points are used. An empty cache
                        // triggers a user-info load instead of a point request.
                        if (subjectFragment.pointList.size() == 0) {
                            // The expiry key built above is the endpoint path, getPointListParam()
                            // and the course id, with no chapter id. While that key is unexpired
                            // every chapter reads PointCache. An empty result calls
                            // loadToken(true) instead of loadPoints and skips updateAdapter.
                            subjectFragment.loadToken(true);
                        } else {
                            // Needed to hand the replaced pointList to the adapter, which still
                            // holds the previous list object.
                            subjectFragment.updateAdapter();
                        }
                    }
                } else {
                    // 没有网络的知识点缓存数据

                    if (PointCache.getInstance().hasLocalPoints(subjectFragment.subjectId)) {
                        // Local points are preferred whenever any exist for the subject; the check
                        // uses the subject id but the fetch uses the chapter id. Otherwise the
                        // cached copy is used.
                        subjectFragment.pointList = PointCache.getInstance().getLocalPoints(chapterId);
                    } else {
                        subjectFragment.pointList = PointCache.getInstance().getCachedPoints(chapterId);
                    }

                    // An empty result still goes on to updateAdapter, so the open group shows no
                    // rows beside the warning toast.
                    if (subjectFragment.pointList.size() == 0) {
                        ToastUtil.show(subjectFragment.appContext,
                                R.drawable.tips_warning,
                                R.string.please_online_fault);
                    }
                    // 刷新UI
                    subjectFragment.updateAdapter();
                }
            } else {
                // 没有登录，跳转
                Intent i = new Intent(subjectFragment.appContext, LoginActivity.class);
                // The group was already expanded above, so it stays open and empty behind the
                // login screen.
                i.putExtra("from_login_page", "ChooseCourseActivity");
                subjectFragment.startActivity(i);
            }
        } else {
            // 收缩点击的group
            parent.collapseGroup(groupPosition);
        }
        // Returning true marks the tap handled, so ExpandableListView does not toggle the group a
        // second time after the expand or collapse done here.
        return true;
    }
}
