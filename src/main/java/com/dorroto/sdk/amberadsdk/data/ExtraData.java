/*
 * Holds an eCPM value as a string, which Gson maps from the JSON key "ecpm", and prints it in
 * toString.
 */
package com.dorroto.sdk.amberadsdk.data;

import com.google.gson.annotations.SerializedName;

public class ExtraData {
    @SerializedName("ecpm")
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
