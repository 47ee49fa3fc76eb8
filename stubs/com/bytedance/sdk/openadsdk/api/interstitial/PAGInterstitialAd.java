// Stand-in for Pangle's PAGInterstitialAd. loadAd() leaves the request in `requests`; the test answers it with
// fill(price) (the price goes into the media extra info) or fail(code, message); show() reports onAdShowed and
// the test drives click() and dismiss(). The bid result sent (win/loss) is kept in `bidResult`.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAGInterstitialAd {
    public static final List<Request> requests = new ArrayList<>();

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private PAGInterstitialAdInteractionListener interactionListener;
    public String bidResult;

    private PAGInterstitialAd() {
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        requests.add(new Request(placementId, listener));
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show(Activity activity) {
        if (interactionListener != null) {
            interactionListener.onAdShowed();
        }
    }

    public void click() {
        interactionListener.onAdClicked();
    }

    public void dismiss() {
        interactionListener.onAdDismissed();
    }

    public void win(Double price) {
        bidResult = "win " + price;
    }

    public void loss(Double price, String reason, String winner) {
        bidResult = "loss " + price + " " + reason;
    }

    public static final class Request {
        public final String placementId;
        private final PAGInterstitialAdLoadListener listener;

        Request(String placementId, PAGInterstitialAdLoadListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        public PAGInterstitialAd fill(Object price) {
            PAGInterstitialAd ad = new PAGInterstitialAd();
            if (price != null) {
                ad.mediaExtraInfo.put("price", price);
            }
            listener.onAdLoaded(ad);
            return ad;
        }

        public void fail(int code, String message) {
            listener.onError(code, message);
        }
    }
}
