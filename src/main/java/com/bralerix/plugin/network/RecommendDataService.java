/*
 * Retrofit turns this interface into a GET on the relative path "recommend" with four query
 * parameters; it leaves out any parameter whose value is null.
 */
package com.bralerix.plugin.network;

import com.bralerix.plugin.models.RecommendData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The data service's recommend request.
 */
public interface RecommendDataService {
    @GET("recommend")
    Call<RecommendData> getData(@Query("packageName") String packageName, @Query("icc") String icc,
                                @Query("language") String language, @Query("deviceBaseInfo") String deviceBaseInfo);
}
