// Stand-in for Amazon Publisher Services' DTBAdBannerListener: the events of a banner fetched from a bid.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener {
    void onAdLoaded(View adView);

    void onAdFailed(View adView);

    void onAdClicked(View adView);

    void onImpressionFired(View adView);
}
