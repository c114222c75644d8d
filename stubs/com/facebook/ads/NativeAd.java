package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for Facebook Audience Network's NativeAd (the SDK is not served here). No ad server is
 * asked: loadAd reports loaded on the main looper when the device has a network connection, and an
 * error otherwise; the ad's texts are plain placeholders and its images plain colours.
 */
public class NativeAd implements Ad {
    private final Context mContext;
    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        // No ad server is asked here, only the device's connectivity, while the SDK fetches a real
        // ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                mLoaded = info != null && info.isConnected();
                if (mAdListener == null) return;
                if (mLoaded) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        // This is a fixed text, while the SDK returns the loaded ad's own title.
        return "Sponsored app";
    }

    public String getAdBody() {
        return "Placeholder native ad for " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Install now";
    }

    public Image getAdIcon() {
        return new Image(0xFFEF6C00);
    }

    public Image getAdCoverImage() {
        return new Image(0xFF5E35B1);
    }

    /**
     * A click on the view is the ad's click.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) mAdListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            imageView.setImageDrawable(new ColorDrawable(image.mColor));
        }
    }

    /**
     * An ad image: here a plain colour.
     */
    public static class Image {
        private final int mColor;

        Image(int color) {
            mColor = color;
        }
    }
}
