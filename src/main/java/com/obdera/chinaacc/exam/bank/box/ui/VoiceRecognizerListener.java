/*
 * Feeds speech recognition results into the search box and updates the voice dialog on errors.
 * Each result is parsed to text, stripped of matches of SearchActivity.specialchar and appended,
 * so successive results build up in the box. The last result closes the dialog. Volume and other
 * events are ignored, and the start and end of speech are only logged.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.os.Bundle;
import android.view.View;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.box.util.SpeechTextUtil;
import com.obdera.frame.log.Logger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

class VoiceRecognizerListener implements RecognizerListener {
    final SearchActivity activity;

    VoiceRecognizerListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        String word = SpeechTextUtil.parseResult(result.getResultString());
        // replaceAll treats specialchar as a regular expression, so any character in it that has
        // meaning in regex syntax must be escaped.
        this.activity.searchInput.append(word.replaceAll(SearchActivity.specialchar, ""));
        // Moves the cursor to the end of the box after each append, so it stays after the newest
        // text.
        this.activity.searchInput.setSelection(this.activity.searchInput.length());
        Logger.info("RecognizerListener", word);
        // The dialog is dismissed only on the last result, and only if it exists.
        if (isLast && this.activity.voiceDialog != null) {
            this.activity.voiceDialog.dismiss();
        }
    }

    @Override
    public void onError(SpeechError error) {
        Logger.error("checkVoice", error.getErrorDescription() + "--错误码" + error.getErrorCode());
        // The dialog is not dismissed on error; its title and notice are switched to the not_hear
        // and retry_voice strings and the animation is stopped.
        if (this.activity.voiceDialog != null) {
            this.activity.dialogTitle.setText(this.activity.getString(R.string.not_hear));
            this.activity.dialogNotice.setVisibility(View.VISIBLE);
            this.activity.dialogNotice.setText(this.activity.getString(R.string.retry_voice));
            this.activity.voiceAnimation.stop();
        }
        Logger.error("RecognizerListener", error.getPlainDescription(true));
    }

    @Override
    public void onEndOfSpeech() {
        Logger.info("RecognizerListener", "结束说话");
    }

    @Override
    public void onBeginOfSpeech() {
        Logger.info("RecognizerListener", "开始说话");
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
