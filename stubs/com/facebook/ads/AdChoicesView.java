package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's AdChoicesView (the SDK is not served here): a plain
 * "AdChoices" label.
 */
public class AdChoicesView extends TextView {
    /**
     * nativeAd and expandable are ignored here, while the SDK's view uses the ad for its AdChoices
     * link.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextColor(Color.DKGRAY);
        setTextSize(10);
    }
}
