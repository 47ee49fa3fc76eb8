package adinit;

import java.util.List;

import ads.error.AdError2;

/**
 * Progress of a platform initialisation round: start, each platform's success or failure, then
 * the lists of succeeded ids, failed ids and errors.
 */
public interface AdCallback {
    void onInitStart();

    void onInitSuccess(int platformId);

    void onInitComplete(List succeeded, List failed, List errors);

    void onInitFailure(int platformId, AdError2 error);
}
