/*
 * Keeps one InterstitialAd per ad unit id in a process-wide static map and drives its lifecycle.
 * init creates or reuses the entry and attaches a listener, requestNewInterstitial starts a load,
 * and show displays the ad once it is loaded. Each of these calls does nothing for an id that init
 * has not registered. After every close the listener starts a new load, and release drops the
 * entry.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载admob广告
 */
public class AdmobUtils {

    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";
    public static final String ACTION_AD_LOADED = "ad_loaded";

    /**
     * Keyed by ad unit id; an entry stays until release removes it.
     */
    private static Map<String, InterstitialAd> interstitialAdMap = new HashMap<>();

    /**
     * 初始化广告
     */
    public static void init(final Context context, final String ad_unit_id, final boolean isBroadCast) {
        if (context == null) {
            return;
        }
        InterstitialAd interstitialAd;
        if (!interstitialAdMap.containsKey(ad_unit_id)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ad_unit_id);
            interstitialAdMap.put(ad_unit_id, interstitialAd);
        } else {
            interstitialAd = interstitialAdMap.get(ad_unit_id);
        }

        // A reused ad gets a new listener here, so the context and isBroadCast from the latest
        // init call take effect.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isBroadCast) {
                    // LocalBroadcastManager delivers only to receivers inside this app's process.
                    broadcast(context, ACTION_AD_LOADED);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (isBroadCast) {
                    broadcast(context, ACTION_AD_FAILED_TO_LOAD);
                }
            }

            /**
             * 广告关闭后 再重新请求广告
             */
            @Override
            public void onAdClosed() {
                // Reloading on close keeps an ad ready for the next show call.
                requestNewInterstitial(ad_unit_id);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * 请求新广告
     */
    public static void requestNewInterstitial(String ad_unit_id) {
        InterstitialAd interstitialAd = interstitialAdMap.get(ad_unit_id);

        // Skipped when the ad is already loaded, so a ready ad is kept instead of being requested
        // again.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * 展示广告
     */
    public static void show(String ad_unit_id) {
        InterstitialAd interstitialAd = interstitialAdMap.get(ad_unit_id);
        // Does nothing when the ad is still loading or when init was never called for this id.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * 释放广告
     */
    public static void release(String ad_unit_id) {
        InterstitialAd interstitialAd = interstitialAdMap.get(ad_unit_id);
        if (interstitialAd != null) {
            interstitialAdMap.remove(ad_unit_id);
        }
    }

    private static void broadcast(Context context, String action) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }
}
