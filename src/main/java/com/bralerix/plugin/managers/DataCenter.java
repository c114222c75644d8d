/*
 * A singleton, created lazily, that holds one RecommendData reference. The field is volatile
 * because App's request callback writes it while activity code reads it. Each set replaces the
 * previous value, and the field reads null until the first successful answer is stored.
 */
package com.bralerix.plugin.managers;

import com.bralerix.plugin.models.RecommendData;

/**
 * Keeps the last recommend data that the data service sent.
 */
public class DataCenter {
    private static DataCenter sInstance;

    private volatile RecommendData mRecommendData;

    public static synchronized DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    private DataCenter() {
    }

    public RecommendData getRecommendData() {
        return mRecommendData;
    }

    public void setRecommendData(RecommendData recommendData) {
        mRecommendData = recommendData;
    }
}
