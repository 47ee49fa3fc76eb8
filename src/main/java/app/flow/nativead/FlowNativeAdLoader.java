/*
 * Validates a native flow request and builds a FlowNativeAd from the flow ad data in the network
 * settings. loadAd checks unit id, placement id, ad data and network in that order, reporting only
 * the first failure to the listener. On success it copies the ad data, image URLs, click link and
 * selected message texts into the ad. Only then does it call the ad's loadAd, which just reports
 * start and success.
 */
package app.flow.nativead;

import android.text.TextUtils;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.AdUtils;

import ads.controller.BaseAd;
import ads.config.AdNetworkSettings;
import ads.error.AdError2;
import ads.request.ChainAdRequest;

public class FlowNativeAdLoader extends BaseAd {

    public FlowAdData adData;

    public FlowNativeAdLoader(ChainAdRequest chainAdRequest, AdNetworkSettings adNetworkSettings) {
        super(chainAdRequest, adNetworkSettings);
        // A null origin passes the cast and is rejected by loadAd's null check; one of another
        // type throws ClassCastException.
        this.adData = (FlowAdData) adNetworkSettings.originAdData;
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(this.amberPlacementId)) {
            LogUtils.logWarning("flow adUnitId is null");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "adUnitId is null"));
        } else if (TextUtils.isEmpty(this.sdkPlacementId)) {
            LogUtils.logWarning("flow native placementId is null");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
        } else if (this.adData == null) {
            LogUtils.logWarning("FlowAdData is null");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "Flow ad data is null"));
        } else if (!AdUtils.isNetworkConnected(getContext())) {
            LogUtils.logWarning("the network is unavailable");
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "the network is unavailable"));
        } else {
            FlowNativeAd flowNativeAd = new FlowNativeAd(this);
            flowNativeAd.setAdData(this.adData);
            flowNativeAd.setIconUrl(this.adData.getIconImg());
            flowNativeAd.setMainImageUrl(this.adData.getMainImg());
            flowNativeAd.setClickLink(this.adData.getJumpLink());
            FlowMsg flowMsg = AdUtils.selectFlowMsg(this.adData);
            // With no selected message, title, description and call to action stay unset while
            // images and link are still filled.
            if (flowMsg != null) {
                flowNativeAd.setTitle(flowMsg.getTitle());
                flowNativeAd.setDesc(flowMsg.getDesc());
                flowNativeAd.setCallToAction(flowMsg.getCallToAction());
            }
            flowNativeAd.loadAd();
        }
    }
}
