// Stand-in for Amazon Publisher Services' DTBAdRequest. loadAd() leaves the request in `requests`; the test
// answers it with respond(new DTBAdResponse(pricePoint, bidInfo)) or fail(new AdError(code, message)).
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    public static final List<DTBAdRequest> requests = new ArrayList<>();

    private final List<DTBAdSize> sizes = new ArrayList<>();
    private DTBAdCallback callback;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public List<DTBAdSize> getSizes() {
        return sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        this.callback = callback;
        requests.add(this);
    }

    public void respond(DTBAdResponse response) {
        callback.onSuccess(response);
    }

    public void fail(AdError error) {
        callback.onFailure(error);
    }
}
