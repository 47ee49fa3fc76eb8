// Stand-in for InMobi's InMobiAdRequestStatus: the status code and message of a failed request.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { NO_FILL, NETWORK_UNREACHABLE, REQUEST_TIMED_OUT, INTERNAL_ERROR, REQUEST_INVALID }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
