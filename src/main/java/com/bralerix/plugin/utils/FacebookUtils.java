/*
 * Starts at most one Facebook native ad load per placement id and caches the ad in a public static
 * map. A failed load removes the entry so that a later call can retry. A successful load sends a
 * local broadcast with MainActivity's success action when asked to. releaseAll only empties the
 * map.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class FacebookUtils {

    public static Map<String, NativeAd> nativeAdMap = new HashMap<>();

    // Create a native ad request with a unique placement ID
    public static void loadFacebookNativeAd(final Context context, final String facebook_ad_unit_id, final boolean isBroadcast) {
        // A null or empty id is ignored, and an id already in the map, whether loading or loaded,
        // is left alone.
        if (!TextUtils.isEmpty(facebook_ad_unit_id)) {
            NativeAd nativeAd = nativeAdMap.get(facebook_ad_unit_id);
            if (nativeAd == null) {
                nativeAd = new NativeAd(context, facebook_ad_unit_id);
                // Stored before loadAd, so a second call made during loading finds the entry and
                // starts no new request.
                nativeAdMap.put(facebook_ad_unit_id, nativeAd);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Removing the entry on error lets the next call for this id build a fresh
                        // ad.
                        nativeAdMap.remove(facebook_ad_unit_id);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (isBroadcast) {
                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                            Intent intent = new Intent(MainActivity.AD_LOAD_SUCCESS_ACTION);
                            lbm.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });

                nativeAd.loadAd();
            }
        }
    }


    public static void releaseAll() {
        if (nativeAdMap != null && !nativeAdMap.isEmpty()) {
            nativeAdMap.clear();
        }

    }
}
