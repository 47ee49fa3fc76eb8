package app.ads.web;

import a7.BannerAdController;

import com.lanbelor.ads.data.FlowAdData;

import i6.AdController;

public abstract class AbstractFlowAd extends BannerAdController {

    /**
     * Shared by subclasses; it is set from the constructor argument and may be null.
     */
    public FlowAdData adData;

    public AbstractFlowAd(AdController adController, FlowAdData flowAdData) {
        super(adController);
        this.adData = flowAdData;
    }

    public FlowAdData getAdData() {
        return this.adData;
    }

    /**
     * Subclasses must report the outcome through the ad listener.
     */
    public abstract void loadAd();
}
