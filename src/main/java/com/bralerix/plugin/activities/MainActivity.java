/*
 * Home screen that shows a two-column grid of recommended themes with an optional native ad, and
 * puts an exit ad dialog in front of the back key. onCreate builds the grid and the dialog,
 * registers a local broadcast receiver that pushes a newly loaded recommend ad into the adapter,
 * then sends the launch intent through onNewIntent. The isShowAlert flag links onNewIntent,
 * onStart and onStop so the banner is skipped while a cross-promotion is shown. The static
 * backTime counter links onKeyDown with the dialog's dismiss timer.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.common.service.ThreadService;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.smartcross.app.Ad;
import com.smartcross.app.SmartCross;
import com.smartcross.app.Tracker;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action of the local broadcast the receiver below listens for; a sender must use this exact
     * value for the grid to pick up an ad that finishes loading late.
     */
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";

    private View mContentView;
    private BroadcastReceiver mBroadcastReceiver;
    private RecommendAdapter mRecommendAdapter;

    private MaterialDialog mAdDialog;
    private AdChoicesView mAdChoicesView;
    /**
     * Static, so one value is shared by every instance of this activity in the process; 0 means
     * the next back press may show the ad dialog, and any other value means it exits.
     */
    public static int backTime = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(mContentView);
        setupRecyclerView();
        // Built once with the native ad layout; onKeyDown binds the ad into it the first time it
        // is needed.
        mAdDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.facebook_native_ad, false)
                .build();
        // The null check keeps a single receiver registered; onDestroy unregisters it.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(AD_LOAD_SUCCESS_ACTION)) {
                        // The ad is looked up on each broadcast, as a failed ad is replaced by a
                        // new one when its placement is loaded again.
                        final NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_recommend));
                        if (nativeAd != null && nativeAd.isAdLoaded()) {
                            // Posting to the main handler keeps the adapter changes and the
                            // refresh on the UI thread.
                            ThreadService.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRecommendAdapter != null) {
                                        mRecommendAdapter.onAdLoaded(nativeAd);
                                        mRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        }
        // Treats the launch intent like a later one, so the first opening is tracked and a
        // cross-promotion passed in the launch intent is shown too.
        onNewIntent(getIntent());
    }

    /**
     * Set when a cross-promotion is shown; onStart reads it to skip the banner, and onStop clears
     * it so the next start shows the banner again.
     */
    private boolean isShowAlert = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        track("user_open_homepage");
        if (intent != null) {
            String key = intent.getStringExtra("openType");
            // Only an openType extra equal to SmartCross leads to a promotion; the data extra must
            // then hold the JSON form of an Ad for Gson to parse.
            if (!TextUtils.isEmpty(key) && "SmartCross".equals(key)) {
                track("smart_cross_open_homepage");
                isShowAlert = true;
                Gson gson = new Gson();
                String data = intent.getStringExtra("data");
                Ad ad = gson.fromJson(data, Ad.class);
                SmartCross.show(this, ad, mContentView);
            }
        }
    }

    /**
     * Logs a homepage event under the SmartCross category, with the given value as the action
     * parameter.
     */
    public void track(String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", value);
        Tracker.onEvent(this, "SmartCross", "homepage_show", map);
    }

    private void setupRecyclerView() {
        RecyclerView recommendRV = findViewById(R.id.rv_recommend);
        mRecommendAdapter = new RecommendAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recommendRV.setLayoutManager(manager);
        recommendRV.setHasFixedSize(true);
        recommendRV.setAdapter(mRecommendAdapter);
        RecommendData recommendData = DataCenter.getInstance().getRecommendData();
        // Two columns: position 0 spans both and every other position spans one, so with five
        // items the rows are 0 alone, then 1 and 2, then 3 and 4.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        // An ad that finished loading before this activity was created is attached here; one that
        // loads later arrives through the broadcast receiver instead.
        NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_recommend));
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            mRecommendAdapter.onAdLoaded(nativeAd);
        }
        // A null or empty theme list leaves the new adapter with no theme data.
        if (recommendData != null && recommendData.themes != null && recommendData.themes.size() > 0) {
            mRecommendAdapter.setData(recommendData.themes);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    protected void onStart() {
        super.onStart();
        if (!isShowAlert) {
            AdmobUtils.show(getString(R.string.banner_ad_unit_id));
        }
        // The IME state is read again at every start, so the adapter reflects changes made while
        // the activity was in the background.
        imeState = ImeStateManager.getInstance().getState(this);
        mRecommendAdapter.setState(imeState);
    }

    protected void onResume() {
        super.onResume();
        Tracker.onEvent(this, "plugin_apk", "homepage_show");
    }

    protected void onStop() {
        super.onStop();
        isShowAlert = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Set once the back ad has been bound to the dialog views, so later back presses only show the
     * dialog and do not bind or register the ad again.
     */
    private boolean isInflateBackAdView = false;


    /**
     * Back-press flow: the first press (backTime 0) shows the ad dialog if the back ad is loaded,
     * and otherwise exits. Any press while backTime is nonzero exits and resets it. The back key is
     * always reported as handled; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The default handling runs for every key first; its result is what non-back keys return.
        boolean handled = super.onKeyDown(keyCode, keyEvent);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backTime == 0) {
                backTime++;
                final NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_back));
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    // Binding happens at most once per activity; if the custom view is null
                    // nothing is bound, but the dialog is still shown.
                    if (mAdDialog.getCustomView() != null && !isInflateBackAdView) {
                        ImageView nativeAdIcon = mAdDialog.getCustomView().findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = mAdDialog.getCustomView().findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = mAdDialog.getCustomView().findViewById(R.id.native_ad_body);
                        MediaView nativeAdMedia = mAdDialog.getCustomView().findViewById(R.id.native_ad_media);
                        View adView = mAdDialog.getView().findViewById(R.id.ad_unit);
                        View quit = mAdDialog.getCustomView().findViewById(R.id.exit);
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                        nativeAd.getAdCoverImage();
                        nativeAdMedia.setNativeAd(nativeAd);
                        // The AdChoices view goes in at index 0 of the custom view's root, which
                        // must be a LinearLayout for the cast to hold.
                        if (mAdChoicesView == null) {
                            mAdChoicesView = new AdChoicesView(this, nativeAd, true);
                            ((LinearLayout) mAdDialog.getCustomView()).addView(mAdChoicesView, 0);
                        }

                        quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        // On any dismissal, by the user or by onPause, backTime stays nonzero for
                        // 5000 ms: a back press within five seconds exits, and one after that
                        // shows the dialog again.
                        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                backTime = 1;
                                ThreadService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        backTime = 0;
                                    }
                                }, 5000);
                            }
                        });
                        // The clickable area is the ad_unit view looked up in the whole dialog
                        // view, not only in the custom view.
                        nativeAd.registerViewForInteraction(adView);
                        isInflateBackAdView = true;
                    }
                    mAdDialog.show();
                } else {
                    // No loaded back ad: the counter is reset and the activity exits at once.
                    backTime = 0;
                    finish();
                }
            } else {
                backTime = 0;
                finish();
            }
        }
        return handled || keyCode == KeyEvent.KEYCODE_BACK;
    }


    /**
     * Placeholder state until onStart reads the real one.
     */
    private State imeState = new EmptyState(null);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so no broadcast reaches this
        // activity's adapter after it is destroyed.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        FacebookUtils.releaseAll();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here fires the dismiss listener once the ad is bound, so leaving the screen
        // with the dialog open also starts the five-second exit window.
        if (mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
    }
}
