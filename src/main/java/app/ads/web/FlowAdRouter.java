/*
 * Validates a flow ad request and hands it to a concrete banner implementation. loadAd checks the
 * placement id, then the ad data, then connectivity. The first failing check reports a load
 * failure to the listener and returns. When all pass, web-type data goes to WebAdController and
 * source-set data to FlowBannerAd, each given this router as its controller. Data of neither kind
 * also fails through the listener.
 */
package app.ads.web;

import android.text.TextUtils;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.AdUtils;

import ads.controller.BaseAd;
import ads.config.AdSettings;
import ads.error.AdError2;
import ads.request.ChainAdRequest;

public class FlowAdRouter extends BaseAd {

    public FlowAdData adData;

    public FlowAdRouter(ChainAdRequest chainAdRequest, AdSettings adSettings) {
        super(chainAdRequest, adSettings);
        // A null origin survives the cast and is caught later by loadAd's null check; an origin of
        // another type throws ClassCastException here.
        this.adData = (FlowAdData) adSettings.originAdData;
    }

    @Override
    public void loadAd() {
        AbstractFlowAd bannerAdController;
        if (TextUtils.isEmpty(this.sdkPlacementId)) {
            LogUtils.logWarning("flow placementId is null");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        } else if (this.adData == null) {
            LogUtils.logWarning("flow ad data is null");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "FlowAdData is null"));
            return;
        } else if (!AdUtils.isNetworkConnected(getContext())) {
            LogUtils.logWarning("the network is unavailable");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "the network is unavailable"));
            return;
        } else {
            if (FlowAdData.isWebAd(this.adData)) {
                bannerAdController = new WebAdController(this, this.adData);
            } else {
                bannerAdController = FlowAdData.isSourceSetAd(this.adData) ? new FlowBannerAd(this, this.adData) : null;
            }
            if (bannerAdController == null) {
                this.adListener.onAdLoadFailure(this, AdError2.create(this, "FlowBannerAd is null."));
            } else {
                bannerAdController.loadAd();
            }
        }
    }
}
