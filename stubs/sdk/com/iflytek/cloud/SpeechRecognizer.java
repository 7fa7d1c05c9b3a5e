// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechRecognizer (not served by any
// public registry). There is no microphone or cloud engine: startListening hands back the text given with
// setNextText (stand-in only), on the main thread, as one RecognizerResult in iFlytek's JSON format
// {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<text>"}]}]} with isLast = true.
// Without a text it reports error 10118 (nothing was said), as the engine does when vad_bos runs out.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_NOT_INIT = 21001;

    private static String nextText;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int session;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(SpeechUtility.getUtility() != null ? 0 : ERROR_NOT_INIT);
        }
        return recognizer;
    }

    /** The text the next startListening hands back, as if spoken; null = silence (stand-in only). */
    public static synchronized void setNextText(String text) {
        nextText = text;
    }

    private static synchronized String takeNextText() {
        String text = nextText;
        nextText = null;
        return text;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return ERROR_NOT_INIT;
        }
        final int current = ++session;
        final String text = takeNextText();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                listener.onBeginOfSpeech();
                if (text == null || text.length() == 0) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
                    return;
                }
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(toResultJson(text)), true);
            }
        });
        return 0;
    }

    /** Stops recording; the result still comes. */
    public void stopListening() {
    }

    /** Drops the running session: no result or error comes for it. */
    public void cancel() {
        session++;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
