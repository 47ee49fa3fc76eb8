package com.lanbelor.ads.avazusdk.base;

/**
 * Events of one Landavik ad.
 */
public interface AdListener {

    void onAdRequest(Ad ad);

    void onAdLoadSuccess(Ad ad);

    void onAdLoadFailure(Ad ad, AdError adError);

    void onAdShow(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClose(Ad ad);
}
