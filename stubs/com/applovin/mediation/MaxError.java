// Stand-in for AppLovin MAX's MaxError: code and message of a failed load or show.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
