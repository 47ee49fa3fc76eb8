package com.lanbelor.ads.excetion;

/**
 * An ad cannot be built from its config (for example an unsupported ad type).
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
