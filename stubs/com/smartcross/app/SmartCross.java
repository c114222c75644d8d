package com.smartcross.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for SmartCross (the SDK is not served here): shows the promoted app's title over the
 * content view; a null ad shows nothing.
 */
public class SmartCross {

    public static void show(Activity activity, Ad ad, View contentView) {
        if (ad == null) return;
        TextView promotion = new TextView(activity);
        promotion.setText(ad.title);
        promotion.setGravity(Gravity.CENTER);
        promotion.setTextColor(Color.WHITE);
        promotion.setBackgroundColor(0xE0263238);
        promotion.setPadding(0, 48, 0, 48);
        activity.addContentView(promotion, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
