/*
 * Creates one shared instance lazily under the class lock. Its Handler is bound to the main Looper
 * when it is built, so runnables posted to it from any thread run on the UI thread.
 */
package com.bralerix.plugin.kika.common.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands out the Handler of the main thread.
 */
public class ThreadService {
    private static ThreadService sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ThreadService getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadService();
        }
        return sInstance;
    }

    private ThreadService() {
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
