/*
 * Carries test switches from the JSON reply as strings and turns them into a boolean and a
 * non-negative delay when read.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class TestForceConfig implements Serializable {

    @SerializedName(value = "force_load_success_to_failure")
    private String forceLoadSuccess2Failure;

    @SerializedName(value = "force_load_success_delay")
    private String forceLoadSuccessDelay;

    public boolean getForceLoadSuccess2Failure() {
        // Only the exact string "1" enables it; null, "true" or "01" all give false.
        return "1".equals(forceLoadSuccess2Failure);
    }

    public long getForceLoadSuccessDelay() {
        // Missing or malformed values give 0 and negatives are clamped, e.g. "300" gives 300 and
        // "-5" gives 0.
        long result = 0;
        try {
            result = Long.parseLong(forceLoadSuccessDelay);
        } catch (Exception e) {
        }
        return result >= 0 ? result : 0;
    }

    public void setForceLoadSuccess2Failure(String forceLoadSuccess2Failure) {
        this.forceLoadSuccess2Failure = forceLoadSuccess2Failure;
    }

    public void setForceLoadSuccessDelay(String forceLoadSuccessDelay) {
        this.forceLoadSuccessDelay = forceLoadSuccessDelay;
    }
}
