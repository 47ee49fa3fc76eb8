/*
 * Adds a settable owner ad to the chain controller, so that a link can point back to the ad that
 * owns it through getOwner.
 */
package ads.controller;

import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.reuse.Ad2;

public abstract class BaseAd extends AdChainController{
    public Ad2 owner;

    public BaseAd(AdHolder adHolder, AdConfig config) {
        super(adHolder, config);
    }

    @Override
    public Ad2 getOwner() {
        return this.owner;
    }

    @Override
    public void setOwner(Ad2 owner) {
        this.owner = owner;
    }

}
