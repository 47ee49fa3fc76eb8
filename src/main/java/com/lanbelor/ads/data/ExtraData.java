/*
 * Holds the eCPM as the raw string from JSON; AdData.getEcpm parses it and returns -1 when it is
 * missing or not a number.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ExtraData implements Serializable {

    @SerializedName(value = "ecpm")
    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "ExtraData{" +
                "ecpm='" + ecpm + '\'' +
                '}';
    }
}
