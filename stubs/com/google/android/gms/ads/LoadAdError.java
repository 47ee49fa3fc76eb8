// Stand-in for Google Mobile Ads' LoadAdError: why a load failed (code as AdRequest.ERROR_CODE_*).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
