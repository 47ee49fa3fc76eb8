// Stand-in for AppLovin's AppLovinAdService. A load leaves its request in `requests`; the test answers it with
// fill() (an ad for the request's zone or token) or fail(errorCode). getBidToken() hands out the bid token the
// test sets in `bidToken`.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinAdService {
    public static final List<Request> requests = new ArrayList<>();
    public static String bidToken;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        requests.add(new Request(size.getLabel(), listener));
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        requests.add(new Request(adToken, listener));
    }

    public String getBidToken() {
        return bidToken;
    }

    public static final class Request {
        public final String zoneOrToken;
        private final AppLovinAdLoadListener listener;

        Request(String zoneOrToken, AppLovinAdLoadListener listener) {
            this.zoneOrToken = zoneOrToken;
            this.listener = listener;
        }

        public AppLovinAd fill() {
            AppLovinAd ad = () -> zoneOrToken;
            listener.adReceived(ad);
            return ad;
        }

        public void fail(int errorCode) {
            listener.failedToReceiveAd(errorCode);
        }
    }
}
