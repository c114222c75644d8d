package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here): the events of an ad.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
