/*
 * Declares what an ad platform supplies: its id, name, priority and SDK version, consent and
 * do-not-track settings, and the business calls. Those calls either build an AdController from an
 * AdHolder and AdConfig or load an ad of a given type and placement with results sent to an
 * AdCallback2. getExtras returns a Bundle of extra values.
 */
package app.ads.platform;

import ads.adapter.AdHolder;

import android.content.Context;
import android.os.Bundle;

import ads.config.AdConfig;

import ads.controller.AdController;

import adinit.AdCallback2;

/**
 * 广告平台
 */
public interface AdPlatform  {

    /**
     * 平台ID
     * @return ID
     */
    int getPlatformId();

    /**
     * 平台名称
     * @return Name
     */
    String getName();
    String getSdkVersionName();

    /**
     * 优先级
     */
    int getPriority();

    int getSdkVersionCode();

    /***************初始化相关****************/
    void setConsentStatus(Context context, boolean pConsent, boolean gdprApplies);
    void setDoNotTrack(Context context, boolean doNotTrack);

    /**************业务相关******************/
    AdController createAdLoader(AdHolder holder, AdConfig adConfig);
    void loadAd(Context context, int adType, String placementId, AdCallback2 callback);

    Bundle getExtras();


}
