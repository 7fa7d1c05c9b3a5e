/*
 * Opens FaqImageChooseActivity for the tapped album, passing its images, its name and the
 * remaining selection count.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.exam.bank.faq.constants.FaqConstants;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqImageItem;

import java.util.ArrayList;

/**
 * 点击一个相册：打开该相册的选图界面，选好的图片经 REQUEST_ARRANGE 传回相册列表
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final FaqImageArrangeActivity activity;

    ImageItemClickListener(FaqImageArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FaqImageItem bucket = activity.images.get(position);
        Intent intent = new Intent(activity, FaqImageChooseActivity.class);
        // Copied into an ArrayList because getImages is typed as List and putExtra needs a
        // Serializable value.
        intent.putExtra("image_list", new ArrayList<>(bucket.getImages()));
        intent.putExtra("buck_name", bucket.getBucketName());
        // Passes on the count the album list itself received, or 0 when its Intent has none.
        intent.putExtra(FaqConstants.EXTRA_REMAIN_COUNT,
                activity.getIntent().getIntExtra(FaqConstants.EXTRA_REMAIN_COUNT, 0));
        // The result returns to the album list under REQUEST_ARRANGE.
        activity.startActivityForResult(intent, FaqImageArrangeActivity.REQUEST_ARRANGE);
    }
}
