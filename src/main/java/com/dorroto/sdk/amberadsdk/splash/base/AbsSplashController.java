/*
 * Base for splash ad controllers, which are built with an Activity and keep the splash parameters
 * in a final field, so subclasses read the same SplashParams for their whole life.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;

import com.dorroto.sdk.amberadsdk.ad.config.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

public abstract class AbsSplashController extends BaseAdController {

    // Splash ad params
    protected final SplashParams mParams;

    protected AbsSplashController(Activity activity, SplashAdConfig adConfig, SplashParams params)
            throws AdException {
        super(activity, adConfig);
        // The reference is stored as given; null is not rejected here.
        mParams = params;
    }
}
