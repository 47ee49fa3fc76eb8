package com.mopub.mediation.smaato;

import com.mopub.mobileads.AdData;
import com.mopub.mobileads.MoPubErrorCode;
import com.smaato.soma.ErrorCode;

import java.util.Map;

/**
 * Static helpers for reading Smaato ids from the ad data extras and mapping Smaato error codes.
 */
class SmaatoUtil {
    private SmaatoUtil() {
    }

    /**
     * Check if MoPub's AdData is valid by extracting the required extra values.
     *
     * @param adData MoPub's AdData object.
     * @return true if the adSpaceId and publisherId provided by MoPub's AdData are valid.
     */
    static boolean extrasAreValid(final AdData adData) {
        // Only NumberFormatException is caught; Long.parseLong and Integer.parseInt throw it for a
        // null value too, so a missing key returns false.
        try {
            final Map<String, String> extras = adData.getExtras();
            Long.parseLong(extras.get("adSpaceId"));
            // publisherId must fit in an int here even though getAdPublisherId reads it as a long,
            // so a value above Integer.MAX_VALUE fails validation.
            Integer.parseInt(extras.get("publisherId"));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Get adSpaceId from MoPub's AdData object.
     *
     * @param adData MoPub's AdData object
     * @return adSpaceId represents the Ad in Smaato network.
     */
    static long getAdSpaceId(final AdData adData) {
        // Throws on a missing or non-numeric value; call extrasAreValid first.
        return Long.parseLong(adData.getExtras().get("adSpaceId"));
    }

    /**
     * Get publisherId from MoPub's AdData object.
     *
     * @param adData MoPub's AdData object.
     * @return publisherId of the account in Smaato network.
     */
    static long getAdPublisherId(final AdData adData) {
        // Same precondition as getAdSpaceId.
        return Long.parseLong(adData.getExtras().get("publisherId"));
    }

    /**
     * Map error codes returned by Smaato SDK to MoPub's SDK.
     *
     * @param errorCode ErrorCode reported by Smaato SDK
     * @return The corresponding MoPubErrorCode.
     */
    static MoPubErrorCode getMoPubErrorCode(final ErrorCode errorCode) {
        MoPubErrorCode moPubErrorCode;
        // A null code maps to UNSPECIFIED, as does any code not listed below.
        if (errorCode == null) {
            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
        } else if (errorCode == ErrorCode.NO_CONNECTION_ERROR) {
            moPubErrorCode = MoPubErrorCode.NO_CONNECTION;
        } else if (errorCode == ErrorCode.NO_AD_AVAILABLE) {
            moPubErrorCode = MoPubErrorCode.NO_FILL;
        } else if (errorCode == ErrorCode.ADAPTER_CONFIGURATION_ERROR ||
                errorCode == ErrorCode.UNKNOWN_PUBLISHER_OR_ADSPACE_ID ||
                errorCode == ErrorCode.PARSING_ERROR ||
                errorCode == ErrorCode.ADAPTER_NOT_FOUND) {
            moPubErrorCode = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
        } else if (errorCode == ErrorCode.UNSPECIFIED) {
            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
        } else if (errorCode == ErrorCode.NETWORK_TIMEOUT) {
            moPubErrorCode = MoPubErrorCode.NETWORK_TIMEOUT;
        } else if (errorCode == ErrorCode.NETWORK_NO_FILL) {
            moPubErrorCode = MoPubErrorCode.NETWORK_NO_FILL;
        } else if (errorCode == ErrorCode.NETWORK_INVALID_STATE) {
            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
        } else if (errorCode == ErrorCode.GENERAL_ERROR ||
                errorCode == ErrorCode.INVALID_REQUEST) {
            moPubErrorCode = MoPubErrorCode.INTERNAL_ERROR;
        } else {
            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
        }

        return moPubErrorCode;
    }
}
