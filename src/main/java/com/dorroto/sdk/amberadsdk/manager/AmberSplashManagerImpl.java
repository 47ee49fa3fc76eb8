/*
 * Supplies splash ad controllers to the base manager, which calls createAdController once for each
 * ad source and gets back a controller built by the factory. Every controller receives the splash
 * parameters given at construction. Cached ads are never reused for this ad type, because
 * shouldUseCache is final and returns false.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class AmberSplashManagerImpl extends BaseAdManger implements IAmberSplashManager {

    /**
     * One params object is shared by every controller this manager creates.
     */
    private final SplashParams params;

    public AmberSplashManagerImpl(Context context, String amberPlacementId, String sdkPlacementId,
                                  SplashParams params,
                                  ISplashAdListener listener) {
        // 6: splash ad type
        super(context, 6, amberPlacementId, sdkPlacementId, listener);
        this.params = params;
    }

    @Override
    protected IAdController createAdController(Context context, int amberSdkId,
                                               int platformID,
                                               String sdkPlacementId,
                                               AdData data, IAdListener ad) throws AdException {

        // The listener is cast to ISplashAdListener. The constructor only accepts that type, but
        // the cast throws ClassCastException if the base manager passes a listener of another
        // type.
        IAdController target = AdFactory.createSplashAdController(
                context, amberSdkId, platformID, sdkPlacementId, params, data,
                (ISplashAdListener) ad);
        return target;

    }

    /**
     * 开屏广告不使用cache广告
     */
    @Override
    protected final boolean shouldUseCache() {
        return false;
    }

}
