// Stand-in for Meta Audience Network's NativeAdBase. loadAd() leaves the ad in `requests`; the test answers it
// with fill(advertiser, body, cta, iconUrl, coverUrl) or fail(error) and drives impression() and click() once
// a view is registered.
package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    public static final List<NativeAdBase> requests = new ArrayList<>();

    private final String placementId;
    private NativeAdListener listener;
    public String bid;
    private String advertiserName;
    private String bodyText;
    private String callToAction;
    private Image icon;
    private Image cover;
    private boolean loaded;
    private View registered;

    protected NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        bid = config.bid;
        requests.add(this);
    }

    public void fill(String advertiser, String body, String cta, String iconUrl, String coverUrl) {
        advertiserName = advertiser;
        bodyText = body;
        callToAction = cta;
        icon = iconUrl == null ? null : new Image(iconUrl);
        cover = coverUrl == null ? null : new Image(coverUrl);
        loaded = true;
        listener.onAdLoaded(this);
    }

    public void fail(AdError error) {
        listener.onError(this, error);
    }

    public void impression() {
        if (registered != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void click() {
        if (registered != null) {
            listener.onAdClicked(this);
        }
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView) {
        registered = view;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        registered = view;
    }

    public void unregisterView() {
        registered = null;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
        registered = null;
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }
}
