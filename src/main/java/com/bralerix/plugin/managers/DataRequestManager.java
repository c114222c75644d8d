/*
 * Lazily builds one shared Retrofit client whose base URL comes from the data.service.url system
 * property, or a fixed default when it is unset. The generated RecommendDataService is exposed
 * directly, and getRecommendData fills in the package name, ICC, language and device info from the
 * given context and enqueues the call, so the callback runs asynchronously.
 */
package com.bralerix.plugin.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.network.RecommendDataService;
import com.bralerix.plugin.utils.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * include: {
 * 1.Encapsulate retrofit.
 * 2.Expose RecommendDataService to http operators.
 * }
 */
public class DataRequestManager {
    private static DataRequestManager sInstance;

    private final RecommendDataService mService;

    /**
     * Synchronized so that concurrent first calls build only one instance; every later call
     * returns the cached one.
     */
    public static synchronized DataRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataRequestManager();
        }
        return sInstance;
    }

    private DataRequestManager() {
        // The property is read once, when the first getInstance call runs the constructor, so
        // later changes to it have no effect; Retrofit also rejects a base URL that does not end
        // in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("data.service.url", "https://data.service.example/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        mService = retrofit.create(RecommendDataService.class);
    }

    public RecommendDataService getService() {
        return mService;
    }

    public void getRecommendData(Context context, Callback<RecommendData> callback) {
        Call<RecommendData> call = mService.getData(context.getPackageName(), DeviceUtils.getICC(context),
                DeviceUtils.getLanguage(context), DeviceUtils.getDeviceBaseInfo());
        call.enqueue(callback);
    }
}
