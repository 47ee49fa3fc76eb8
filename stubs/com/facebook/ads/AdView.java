// Stand-in for Meta Audience Network's banner AdView. loadAd() leaves the view in `requests`; the test answers
// it with respond(null) (a fill) or respond(error) and drives click().
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout implements Ad {
    public static final List<AdView> requests = new ArrayList<>();

    private final String placementId;
    public final AdSize adSize;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        requests.add(this);
    }

    public void respond(AdError error) {
        if (error == null) {
            loaded = true;
            listener.onAdLoaded(this);
            listener.onLoggingImpression(this);
        } else {
            listener.onError(this, error);
        }
    }

    public void click() {
        listener.onAdClicked(this);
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
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
