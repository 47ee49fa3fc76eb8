package ads.info;

import ads.tracking.AdEventListener;

/**
 * An ad that reports the stages of its request to an event listener.
 */
public interface AdEventCallback {
    AdEventListener getAdInfo();
}
