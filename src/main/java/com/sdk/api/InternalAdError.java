package com.sdk.api;

/** An error inside the SDK's load, parse and media steps: a code and a message. */
public class InternalAdError {
    public static final InternalAdError UNKNOWN_ERROR = new InternalAdError(100, "unknown error");
    public static final InternalAdError EXCEPTION_ERROR = new InternalAdError(101, "exception");
    public static final InternalAdError XML_NO_AD_DATA_ERROR = new InternalAdError(303, "vast xml has no ad");
    public static final InternalAdError WRAPPER_LIMIT_ERROR = new InternalAdError(302, "vast wrapper limit reached");
    public static final InternalAdError NO_MEDIA_URL_ERROR = new InternalAdError(401, "no media url");
    public static final InternalAdError MEDIA_DURATION_ERROR = new InternalAdError(202, "media duration too long");

    private final int errorCode;
    private final String errorMessage;

    public InternalAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public InternalAdError withException(Exception e) {
        return new InternalAdError(errorCode, errorMessage + ": " + (e == null ? "" : e.getMessage()));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
