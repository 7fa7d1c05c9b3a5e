// Stand-in for the UMeng analytics SDK class com.umeng.analytics.MobclickAgent (not served by any
// public registry). It sends nothing: every call is logged and kept in memory, where a test can read it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private static boolean catchUncaughtExceptions;

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
        record("catchUncaughtExceptions " + enabled);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId + " " + new TreeMap<String, String>(attributes));
    }

    public static void onProfileSignIn(String puid) {
        record("signIn " + puid);
    }

    /** What would have been sent, one line each, e.g. "login {mobile=.., uid=.., userName=..}" (stand-in only). */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<String>(records);
        }
    }

    private static void record(String line) {
        records.add(line);
        Log.d(TAG, line);
    }
}
