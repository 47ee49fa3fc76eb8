// Stand-in for the Unity bidding kit's HTTP status codes: what a status without a bid means.
package com.unity.biddingkit.http.util;

public final class HttpStatusCode {
    private final int code;

    private HttpStatusCode(int code) {
        this.code = code;
    }

    public static HttpStatusCode getValue(int code) {
        return new HttpStatusCode(code);
    }

    public String getErrorMessage() {
        if (code == 204) {
            return "No bid (HTTP 204)";
        }
        if (code == -1 || code == 0) {
            return "No response";
        }
        return code >= 400 ? "Bid request failed with HTTP " + code : "Empty bid response (HTTP " + code + ")";
    }
}
