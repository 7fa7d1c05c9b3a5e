// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechUtility (not served by any
// public registry): keeps the engine parameters ("appid=..."); SpeechRecognizer needs it created first.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
