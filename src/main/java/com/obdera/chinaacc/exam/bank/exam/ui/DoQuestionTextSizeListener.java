/*
 * Handles the more-menu popup's actions for DoQuestionActivity. A text size change is saved to
 * AppPreferences and broadcast with the action "action.update.textsize". A calculator tap closes
 * the popup and opens a CalculatorDialog.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.exam.fragment.MoreMenuPopup;
import com.obdera.chinaacc.exam.bank.widget.CalculatorDialog;
import com.obdera.frame.log.Logger;

/**
 * 字体大小监听
 */
class DoQuestionTextSizeListener implements MoreMenuPopup.OnMenuActionListener {
    final DoQuestionActivity activity;

    DoQuestionTextSizeListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextSizeChanged(int textSize) {
        // Only a changed size is saved and broadcast, so choosing the current size again sends
        // nothing. Receivers read the size under "update.textsize".
        int savedSize = AppPreferences.getInstance().getTextSize();
        if (textSize != savedSize) {
            AppPreferences.getInstance().setTextSize(textSize);
            Logger.log("pxTextSize", textSize + "");
            // 通知更改字体大小
            Intent intent = new Intent();
            intent.putExtra("update.textsize", textSize);
            intent.setAction("action.update.textsize");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onCalculatorClick() {
        // moreMenuPopup stays null until the more menu has been opened once, so both checks are
        // needed before dismissing it.
        if (activity.moreMenuPopup != null && activity.moreMenuPopup.isShowing()) {
            activity.moreMenuPopup.dismiss();
        }

        CalculatorDialog calc = new CalculatorDialog();
        // The dialog is shown through the activity's support fragment manager under the tag
        // "calculatorDialog".
        calc.show(activity.getSupportFragmentManager(), "calculatorDialog");
    }
}
