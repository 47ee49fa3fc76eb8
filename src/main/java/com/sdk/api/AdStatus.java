package com.sdk.api;

/** Status of a served ad: a normal ad may be shown, an abandoned one is dropped. */
public enum AdStatus {
    NORMAL(0),
    ABANDON(1);

    public final int mValue;

    AdStatus(int value) {
        this.mValue = value;
    }
}
