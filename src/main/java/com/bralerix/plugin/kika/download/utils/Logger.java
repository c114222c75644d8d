/*
 * Writes error-level logs under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.bralerix.plugin.kika.download.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "kika";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
