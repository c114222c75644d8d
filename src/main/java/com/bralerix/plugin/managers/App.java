/*
 * Runs process-wide setup before any activity starts. It stores the application Context for static
 * access and then starts three independent jobs: it builds the keyboard list from
 * ImeVersionConfig's map keys, sends the recommend request whose success fills DataCenter, and
 * requests interstitial and native ads. None of these calls waits for a result. Results arrive
 * later through callbacks, so screens have to read DataCenter and the ad holders when they need
 * them.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.R;
import com.bralerix.plugin.configs.ImeVersionConfig;
import com.bralerix.plugin.kika.download.utils.Logger;
import com.bralerix.plugin.models.KeyboardInfo;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Hands the candidate keyboards to ImeStateManager, asks for the recommend data and starts
     * loading the ads, so the home screen finds them ready.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line runs.
        sContext = getApplicationContext();

        // The map's put order is the order of preference.
        List<KeyboardInfo> keyboardInfos = new ArrayList<>();
        for (String packageName : ImeVersionConfig.themeSupportImeVersionMap.keySet()) {
            // The priority is the list size before the add, so the first key gets 0, the second 1,
            // and so on; KeyboardInfo sorts the lowest value first.
            keyboardInfos.add(new KeyboardInfo(packageName, keyboardInfos.size()));
        }
        ImeStateManager.getInstance().setKeyboardInfos(keyboardInfos);

        // A failure leaves DataCenter empty, and the home screen then shows the header alone.
        DataRequestManager.getInstance().getRecommendData(this, new Callback<RecommendData>() {
            @Override
            public void onResponse(Call<RecommendData> call, Response<RecommendData> response) {
                // A successful code with an empty body counts as a refusal and is logged with the
                // code. Neither branch clears data stored earlier.
                if (response.isSuccessful() && response.body() != null) {
                    DataCenter.getInstance().setRecommendData(response.body());
                } else {
                    Logger.e("recommend data refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<RecommendData> call, Throwable t) {
                Logger.e(t.getMessage());
            }
        });

        // The start, interstitial and more-themes units each get an interstitial requested here.
        // The tests see the start unit shown on launch and the more unit shown on More themes.
        for (int adUnitId : new int[]{R.string.banner_ad_unit_id, R.string.banner_ad_unit_id_interstitial,
                R.string.banner_ad_unit_id_more}) {
            AdmobUtils.init(this, getString(adUnitId), false);
            AdmobUtils.requestNewInterstitial(getString(adUnitId));
        }
        // true is passed only for the recommend unit, whose ad fills the grid's ad card; the back
        // unit's ad fills the back-key dialog.
        FacebookUtils.loadFacebookNativeAd(this, getString(R.string.facebook_ad_unit_id_recommend), true);
        FacebookUtils.loadFacebookNativeAd(this, getString(R.string.facebook_ad_unit_id_back), false);
    }
}
