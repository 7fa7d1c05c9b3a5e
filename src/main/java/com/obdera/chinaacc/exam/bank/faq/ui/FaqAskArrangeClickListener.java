/*
 * Handles the popup's album option: it opens the album screen for a result, telling it how many
 * more images may be added, then closes the popup.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.chinaacc.exam.bank.faq.constants.FaqConstants;

class FaqAskArrangeClickListener implements View.OnClickListener {
    final FaqAskActivity askActivity;

    FaqAskArrangeClickListener(FaqAskActivity askActivity) {
        this.askActivity = askActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(askActivity.context, FaqImageArrangeActivity.class);
        //FaqImageArrangeActivity用于选择本地相册
        intent.putExtra(FaqConstants.EXTRA_REMAIN_COUNT, FaqAskActivity.MAX_IMAGE_COUNT - askActivity.imagePaths.size()); //剩余可选的图片数
        // The result comes back to askActivity under REQUEST_ARRANGE; with a cap of 9 and 3 images
        // already chosen, 6 is sent.
        askActivity.startActivityForResult(intent, FaqImageArrangeActivity.REQUEST_ARRANGE);
        askActivity.dismissPopup();
    }
}
