/*
 * Shows the outcome of a Umeng share to the user. Success, error and cancel each show the same
 * ShareToast on the fragment's activity, with the share_btn_weixin icon and a fixed message for
 * that outcome.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.widget.ShareToast;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ExamShareResultListener implements UMShareListener {
    final ExamShareDialogFragment fragment;
    ShareToast toast;

    ExamShareResultListener(ExamShareDialogFragment fragment) {
        this.fragment = fragment;
        // One ShareToast is created per listener and reused for every result it reports.
        toast = new ShareToast();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        toast.show(fragment.getActivity(), R.drawable.share_btn_weixin, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Only the fixed failure message is shown; the throwable's details are not displayed.
        toast.show(fragment.getActivity(), R.drawable.share_btn_weixin, "分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        toast.show(fragment.getActivity(), R.drawable.share_btn_weixin, "取消分享");
    }
}
