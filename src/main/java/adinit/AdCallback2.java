package adinit;

import ads.error.AdError2;

/**
 * Result of one platform's initialisation.
 */
public interface AdCallback2 {
    void onInitStart();

    void onInitSuccess(int platformId);

    void onInitFailure(int platformId, AdError2 error);
}
