/*
 * Mutable holder for one native ad's display texts, URLs and an extras map. NativeAdController
 * fills it, and it is read when the ad view is bound.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeAdData extends AdDataBase {
    /**
     * Created empty and never added to within this class, and getExtras only hands out copies.
     */
    public final Map<String, Object> extras;
    public String mainImageUrl;
    public String iconUrl;
    public String title;
    public String description;
    public String actionText;
    public String clickUrl;
    /**
     * The two privacy URLs have getters but no setters here, unlike the other fields.
     */
    public String privacyInfoUrl;
    public String privacyIconUrl;

    public NativeAdData() {
        this.extras = new HashMap<String, Object>();
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getActionText() {
        return this.actionText;
    }

    public void setActionText(final String callToAction) {
        this.actionText = callToAction;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    /**
     * NativeAdController hands the click URL to AdClickHandler when an ad view is clicked.
     */
    public void setClickUrl(final String clickDestinationUrl) {
        this.clickUrl = clickDestinationUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(final String iconImageUrl) {
        this.iconUrl = iconImageUrl;
    }

    public String getMainImageUrl() {
        return this.mainImageUrl;
    }

    public void setMainImageUrl(final String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getPrivacyInfoUrl() {
        return this.privacyInfoUrl;
    }

    public String getPrivacyIconUrl() {
        return this.privacyIconUrl;
    }

    public final Map<String, Object> getExtras() {
        // Returns a new copy, so callers cannot change the internal map, but the values themselves
        // are shared rather than copied.
        return new HashMap<String, Object>(this.extras);
    }


}
