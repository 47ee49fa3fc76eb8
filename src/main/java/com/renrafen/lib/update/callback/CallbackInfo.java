package com.renrafen.lib.update.callback;

/** What an update step reports to the callbacks. */
public class CallbackInfo {
    public final String step;
    public final String detail;

    public CallbackInfo(String step, String detail) {
        this.step = step;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return step + (detail == null ? "" : ": " + detail);
    }
}
