/*
 * Passes a picture upload's outcome back to the ask screen. On success the image URL list goes to
 * askActivity.onPictureUploaded; on failure a toast asks the user to upload again and nothing else
 * changes.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import com.obdera.chinaacc.exam.bank.faq.request.PictureUrlLoader;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class FaqAskUploadCallback implements PictureUrlLoader.PictureUrlCallback {
    final FaqAskActivity askActivity;

    FaqAskUploadCallback(FaqAskActivity askActivity) {
        this.askActivity = askActivity;
    }

    @Override
    public void onSuccess(List<String> imageUrlList) {
        askActivity.onPictureUploaded(imageUrlList);
    }

    @Override
    public void onError() {
        ToastUtils.showToast(askActivity.context, "图片上传失败, 请重新上传");
    }
}
