// Stand-in for Google Mobile Ads' InitializationStatus (the adapters' states; none are kept).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
