// Stand-in for the xywy statistics SDK com.xywy.sdk.stats.MobileAgent: records the reported
// events and pages in a list instead of sending them.
package com.xywy.sdk.stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileAgent {

    private static final String TAG = "MobileAgent";
    private static final List<String> EVENTS = new ArrayList<String>();
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void initSdk(String appKey, Context context) {
        record("init " + appKey);
    }

    public static void setChannel(String channel) {
        record("channel " + channel);
    }

    public static void onError(Context context) {
    }

    public static void onEvent2(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent2(Context context, String eventId, Map<String, String> params) {
        record(eventId + " " + params);
    }

    public static void onResume2(Context context, String pageId) {
        record("resume " + pageId);
    }

    public static void onPause2(String pageId) {
        record("pause " + pageId);
    }

    /** The recorded entries, oldest first: event ids (with their parameters), pages and setup. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }

    private static synchronized void record(String entry) {
        EVENTS.add(entry);
        if (sLogEnabled) {
            Log.i(TAG, entry);
        }
    }
}
