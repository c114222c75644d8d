package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for SmartCross's Tracker (the SDK is not served here): writes each event, with its
 * category, action and values, as one log line under the tag "Tracker".
 */
public class Tracker {
    public static final String TAG = "Tracker";

    public static void onEvent(Context context, String category, String action) {
        onEvent(context, category, action, null);
    }

    public static void onEvent(Context context, String category, String action, Map<String, String> values) {
        Log.i(TAG, category + " " + action + (values == null ? "" : " " + values));
    }
}
