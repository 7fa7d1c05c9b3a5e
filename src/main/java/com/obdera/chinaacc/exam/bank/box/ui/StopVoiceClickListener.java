/*
 * Stops and cancels the speech recognizer and closes the voice dialog when the stop button is
 * clicked.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class StopVoiceClickListener implements View.OnClickListener {
    final SearchActivity activity;

    StopVoiceClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // speechRecognizer and voiceDialog are used without null checks, so both must exist
        // whenever this button can be clicked.
        this.activity.speechRecognizer.stopListening();
        this.activity.speechRecognizer.cancel();
        this.activity.voiceDialog.dismiss();
    }
}
