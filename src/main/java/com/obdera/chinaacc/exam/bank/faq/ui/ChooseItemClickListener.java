/*
 * Toggles one image in FaqImageChooseActivity.selectedImages, a map keyed by image path. It then
 * rewrites the done label and redraws the grid. The activity's maxCount bounds only additions.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.exam.bank.faq.entity.FaqChooseImage;
import com.obdera.frame.widget.ToastUtils;

/**
 * 点击相册里的一张图：未选中时选中（已选满 maxCount 张时提示），已选中时取消。
 * 最后点的那张作为"预览"的图片，完成按钮显示 完成(已选/最多)。
 */
class ChooseItemClickListener implements AdapterView.OnItemClickListener {
    final FaqImageChooseActivity activity;

    ChooseItemClickListener(FaqImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FaqChooseImage image = activity.images.get(position);
        String key = image.getImagePath();
        // Matching by path means two entries with the same path count as one selection.
        if (activity.selectedImages.containsKey(key)) {
            activity.selectedImages.remove(key);
            // Compared by identity, so deselecting an image other than the current preview leaves
            // the preview unchanged.
            if (activity.selectedImage == image) {
                activity.selectedImage = null;
            }
        } else if (activity.selectedImages.size() >= activity.maxCount) {
            ToastUtils.showToast(activity, "最多只能选择" + activity.maxCount + "张图片");
            return;
        } else {
            activity.selectedImages.put(key, image);
            activity.selectedImage = image;
        }
        // With maxCount 3 and two images selected, this reads 完成(2/3).
        activity.doneButton.setText("完成(" + activity.selectedImages.size() + "/" + activity.maxCount + ")");
        activity.adapter.notifyDataSetChanged();
    }
}
