// Stand-in for Google Mobile Ads' OnPaidEventListener: the value an ad's impression paid.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
