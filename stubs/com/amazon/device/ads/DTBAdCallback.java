// Stand-in for Amazon Publisher Services' DTBAdCallback: the result of a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
