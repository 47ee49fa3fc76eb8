// Stand-in for Google Mobile Ads' MediationAdRequest: what AdMob hands a custom event with the request.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    int taggedForChildDirectedTreatment();
}
