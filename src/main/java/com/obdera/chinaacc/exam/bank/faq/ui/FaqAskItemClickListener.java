package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * The ask grid shows one extra add cell after the images.
 */
class FaqAskItemClickListener implements AdapterView.OnItemClickListener {
    final FaqAskActivity askActivity;

    FaqAskItemClickListener(FaqAskActivity askActivity) {
        this.askActivity = askActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at index imageCount opens the add popup. Lower indexes open the zoom screen at
        // that image with REQUEST_ZOOM; higher ones are ignored.
        if (position == askActivity.getImageCount()) { //若点击图片位置为最后一个加号
            askActivity.showPopup();
        } else if (position < askActivity.getImageCount()) { //否则判断是否在范围内
            Intent intent = new Intent(askActivity.context, FaqGridImageZoomActivity.class);
            intent.putExtra("image_path_list", (Serializable) askActivity.imagePaths);
            intent.putExtra("current_img_position", position);
            askActivity.startActivityForResult(intent, FaqAskActivity.REQUEST_ZOOM); //图片放大
        }
    }
}
