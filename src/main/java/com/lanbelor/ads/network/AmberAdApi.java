/*
 * Declares a Retrofit GET call for the ad configuration, with the query string built entirely from
 * the map the caller supplies.
 */
package com.lanbelor.ads.network;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import androidx.annotation.Keep;

import com.lanbelor.ads.data.AdRequestData;

import java.util.Map;

@Keep
public interface AmberAdApi {
   @GET("Api/getConfigList/?")
   Call<AdRequestData> getAdSort(@QueryMap Map<String, String> params);
}
