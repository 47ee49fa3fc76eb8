package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfigManager;
import adinit.AdCallback2;
import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.request.ChainAdRequest;
import app.ads.platform.AdPlatform;

/**
 * Base of the ad-network creators. The creators name their hooks differently (id, name, version,
 * init, create, consent), so each hook here falls through to its other names in turn and the one a
 * creator overrides is the one that runs. Initialisation runs once (after a failure, the next call
 * tries again); a creator registered under two keys (id and priority) reports its result to every
 * caller.
 */
public abstract class AbstractAdPlatformCreator implements AdPlatform {
    private final Bundle extras = new Bundle();
    private final List<AdCallback2> pending = new ArrayList<>();
    private final List<Integer> pendingIds = new ArrayList<>();
    protected boolean mInit;
    private boolean initializing;

    // ---- id: getPlatformId -> getAdPlatformId -> getPlatformCode

    @Override
    public int getPlatformId() {
        return getAdPlatformId();
    }

    public int getAdPlatformId() {
        return getPlatformCode();
    }

    public int getPlatformCode() {
        return 0;
    }

    /** The second key the creator is registered under (InitialConfigBuilder). */
    @Override
    public int getPriority() {
        return getSecondaryPlatformId();
    }

    public int getSecondaryPlatformId() {
        return getPlatformId();
    }

    // ---- name: getName -> getPlatformName

    @Override
    public String getName() {
        return getPlatformName();
    }

    public String getPlatformName() {
        return "";
    }

    // ---- version: getSdkVersionCode -> getVersionCode -> getAdapterVersionCode

    @Override
    public int getSdkVersionCode() {
        return getVersionCode();
    }

    public int getVersionCode() {
        return getAdapterVersionCode();
    }

    public int getAdapterVersionCode() {
        return 0;
    }

    public int getLibVersionCode() {
        return 0;
    }

    @Override
    public String getSdkVersionName() {
        return String.valueOf(getSdkVersionCode());
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    // ---- consent: setConsentStatus -> updateGdprConsent

    @Override
    public void setConsentStatus(Context context, boolean pConsent, boolean gdprApplies) {
        updateGdprConsent(context, pConsent, gdprApplies);
    }

    public void updateGdprConsent(Context context, boolean wasConsentAvailable, boolean isConsentRequired) {
    }

    @Override
    public void setDoNotTrack(Context context, boolean doNotTrack) {
    }

    // ---- ad: createAdLoader(holder) -> createAdLoader -> createAd -> createAdController -> buildAdapter

    @Override
    public AdController createAdLoader(AdHolder holder, AdConfig adConfig) {
        return createAdLoader((ChainAdRequest) holder, adConfig);
    }

    public AdController createAdLoader(ChainAdRequest request, AdConfig adConfig) {
        return createAd(request, adConfig);
    }

    public AdController createAd(ChainAdRequest request, AdConfig adConfig) {
        return createAdController(request, adConfig);
    }

    public AdController createAdController(ChainAdRequest request, AdConfig adConfig) {
        return buildAdapter(request, adConfig);
    }

    public AdController buildAdapter(ChainAdRequest request, AdConfig adConfig) {
        return null;
    }

    // ---- init: loadAd (AdInitializer) -> init -> initSdk -> initialize -> initPlatform -> startInit

    /**
     * Starts the platform once, with the app id the ad config holds for it; the result goes to
     * every callback given, with the key the creator was asked under.
     */
    @Override
    public void loadAd(Context context, int platformKey, String sdkVersionName, AdCallback2 callback) {
        boolean start;
        synchronized (this) {
            if (mInit) {
                start = false;
            } else {
                pending.add(callback);
                pendingIds.add(platformKey);
                start = !initializing;
                initializing = true;
            }
        }
        // Every caller hears the start (AdInitializer times each key from it).
        callback.onInitStart();
        if (mInit) {
            callback.onInitSuccess(platformKey);
            return;
        }
        if (start) {
            init(context, AdConfigManager.getInstance().getAppIdByPlatform(getPlatformId()));
        }
    }

    public void init(Context context, String appId) {
        initSdk(context, appId);
    }

    public void initSdk(Context context, String appId) {
        initialize(context, appId);
    }

    public void initialize(Context context, String appId) {
        initPlatform(context, appId);
    }

    public void initPlatform(Context context, String appId) {
        startInit(context, appId);
    }

    /** A creator with no SDK to start is ready at once. */
    public void startInit(Context context, String appId) {
        notifyInitSucceeded();
    }

    public final void notifyInitSucceeded() {
        List<AdCallback2> callbacks;
        List<Integer> ids;
        synchronized (this) {
            mInit = true;
            initializing = false;
            callbacks = new ArrayList<>(pending);
            ids = new ArrayList<>(pendingIds);
            pending.clear();
            pendingIds.clear();
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onInitSuccess(ids.get(i));
        }
    }

    public final void notifyInitFailed(AdError2 error) {
        List<AdCallback2> callbacks;
        List<Integer> ids;
        synchronized (this) {
            initializing = false;
            callbacks = new ArrayList<>(pending);
            ids = new ArrayList<>(pendingIds);
            pending.clear();
            pendingIds.clear();
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onInitFailure(ids.get(i), error);
        }
    }
}
