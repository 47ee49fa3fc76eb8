// Stand-in for Fyber Marketplace's InneractiveErrorCode: why an ad request failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL,
    CONNECTION_ERROR,
    SERVER_INTERNAL_ERROR,
    SERVER_INVALID_RESPONSE,
    UNSPECIFIED
}
