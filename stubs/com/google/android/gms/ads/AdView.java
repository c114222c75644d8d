package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not served here): a plain banner that
 * loads as AdRequest says.
 */
public class AdView extends TextView {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad banner");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFE082);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(getContext(), new AdRequest.Loader() {
            @Override
            public void onLoadFinished(boolean loaded) {
                AdRequest.report(mAdListener, loaded);
            }
        });
    }
}
