package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here): loads as AdRequest
 * says; show() writes a log line in place of the full-screen ad and reports it closed.
 */
public class InterstitialAd {
    public static final String TAG = "InterstitialAd";

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(mContext, new AdRequest.Loader() {
            @Override
            public void onLoadFinished(boolean loaded) {
                mLoaded = loaded;
                AdRequest.report(mAdListener, loaded);
            }
        });
    }

    /**
     * Here only onAdClosed fires, and at once, while the SDK first calls onAdOpened.
     */
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        Log.i(TAG, "shown " + mAdUnitId);
        if (mAdListener != null) mAdListener.onAdClosed();
    }
}
