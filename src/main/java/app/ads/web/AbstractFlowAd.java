/*
 * Base for flow banner ads: passes the controller to the superclass, holds the flow ad data, and
 * leaves loading to subclasses.
 */
package app.ads.web;

import banner.BaseBannerAd;

import com.lanbelor.ads.data.FlowAdData;

import ads.controller.AdController;

public abstract class AbstractFlowAd extends BaseBannerAd {

    public FlowAdData adData;

    public AbstractFlowAd(AdController adController, FlowAdData flowAdData) {
        super(adController);
        this.adData = flowAdData;
    }

    public FlowAdData getAdData() {
        return this.adData;
    }

    public abstract void loadAd();
}
