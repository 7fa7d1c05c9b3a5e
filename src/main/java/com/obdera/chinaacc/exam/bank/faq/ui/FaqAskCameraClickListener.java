/*
 * Handles the popup's camera button. takePhoto records the output path that the later
 * REQUEST_CAMERA result relies on.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.view.View;

class FaqAskCameraClickListener implements View.OnClickListener {
    final FaqAskActivity askActivity;

    FaqAskCameraClickListener(FaqAskActivity askActivity) {
        this.askActivity = askActivity;
    }

    @Override
    public void onClick(View v) {
        // Starts the camera before the popup is dismissed.
        askActivity.takePhoto();
        askActivity.dismissPopup();
    }
}
