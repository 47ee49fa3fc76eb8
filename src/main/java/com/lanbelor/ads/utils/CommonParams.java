package com.lanbelor.ads.utils;

import com.google.gson.Gson;
import com.renrafen.lib.config.GlobalConfig;

import ads.tracking.AdParams;

/**
 * The SDK's common request parameters (AdParams.getCommonParams), as one JSON string handed to the
 * Landavik SDK at start.
 */
public final class CommonParams {
    private CommonParams() {
    }

    public static String getSdkParam() {
        return new Gson().toJson(AdParams.getCommonParams(GlobalConfig.getInstance().getGlobalContext()));
    }
}
