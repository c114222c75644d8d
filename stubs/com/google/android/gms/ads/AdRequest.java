package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here). No ad server is asked:
 * a request loads on the main looper when the device has a network connection, and fails
 * otherwise.
 */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * Posts to the main looper whether the load succeeded.
     */
    void load(final Context context, final Loader loader) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                loader.onLoadFinished(info != null && info.isConnected());
            }
        });
    }

    /**
     * Every failure is reported here as a network error, while the SDK also reports no-fill and
     * other codes.
     */
    static void report(AdListener listener, boolean loaded) {
        if (listener == null) return;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    interface Loader {
        void onLoadFinished(boolean loaded);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
