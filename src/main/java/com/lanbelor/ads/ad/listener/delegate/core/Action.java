package com.lanbelor.ads.ad.listener.delegate.core;

/**
 * Direction of an ad listener wrapper: IN wraps the SDK's own load listener, OUT wraps the app's
 * listeners.
 */
public enum Action {
    IN,
    OUT
}
