/*
 * Static helpers for the Facebook adapters: a check of the request parameters before any SDK work,
 * copying the child-directed tag into the SDK's process-wide AdSettings, and mapping SDK error
 * codes to mediation error codes.
 */
package com.admob.mediation.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * Holds only static helpers, and the private constructor blocks instantiation.
 */
class Util {

    private Util() {
    }

    static boolean isValidRequestParameter(final Context context, final String serverParameter) {
        if (context == null) {
            MediationLog.w("Failed to request ad, Context is null.");
            return false;
        }

        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(serverParameter)) {
            MediationLog.w("Failed to request ad, serverParameter is null or empty.");
            return false;
        }

        return true;
    }

    static void buildAdRequest(MediationAdRequest mediationAdRequest) {
        if (mediationAdRequest != null) {
            // Only a tag value of 1 enables mixed audience. Any other value passes false and
            // overwrites the earlier global setting.
            AdSettings.setMixedAudience(
                    mediationAdRequest.taggedForChildDirectedTreatment() == 1);
        }
    }

    static int convertErrorCode(AdError error) {
        int adErrorCode;
        // A missing error still yields a code, the internal error.
        if (error == null) {
            return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }

        // For example, a server error counts as a network error, loading too often counts as an
        // invalid request, and any unlisted code becomes an internal error.
        switch (error.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
            case AdError.SERVER_ERROR_CODE:
                adErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            case AdError.NO_FILL_ERROR_CODE:
                adErrorCode = AdRequest.ERROR_CODE_NO_FILL;
                break;
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                adErrorCode = AdRequest.ERROR_CODE_INVALID_REQUEST;
                break;
            default:
                adErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                break;
        }

        return adErrorCode;
    }
}
