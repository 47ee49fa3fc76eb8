// Stand-in for Meta Audience Network's RewardedVideoAd. loadAd() leaves the ad in `requests`; the test answers
// it with respond(null) (fill) or respond(error); show() logs the impression and keeps the ad in `shown`; the test
// drives click(), complete() and close().
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd implements Ad {
    public static final List<RewardedVideoAd> requests = new ArrayList<>();
    public static final List<RewardedVideoAd> shown = new ArrayList<>();

    private final String placementId;
    private RewardedVideoAdListener listener;
    public String bid;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        bid = config.bid;
        loaded = false;
        requests.add(this);
    }

    public void respond(AdError error) {
        if (error == null) {
            loaded = true;
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, error);
        }
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        shown.add(this);
        listener.onLoggingImpression(this);
        return true;
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void complete() {
        listener.onRewardedVideoCompleted();
    }

    public void close() {
        listener.onRewardedVideoClosed();
    }

    public boolean isAdInvalidated() {
        return invalidated;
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
        invalidated = true;
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }
}
