/*
 * Joins the first candidate word of each segment of a dictation result into one string.
 */
package com.obdera.chinaacc.exam.bank.box.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果的解析：{"ws":[{"cw":[{"w":"词"}]}, ...]}，依次取每段的第一个候选词连成文字。
 */
public class SpeechTextUtil {

    private SpeechTextUtil() {
    }

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            // A missing ws array ends the loop at once, and a segment with no candidates adds
            // nothing.
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the text built so far is returned, so the result may be partial or
            // empty.
            e.printStackTrace();
        }
        return text.toString();
    }
}
