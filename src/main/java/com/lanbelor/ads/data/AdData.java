/*
 * Describes one ad source entry in a controller's list, filled by Gson from the annotated JSON
 * keys and read through getters. The style and the eCPM arrive as strings and are parsed on every
 * call, falling back to -1 when missing or malformed. Being Serializable lets ControllerData copy
 * whole ad lists through Java serialization.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AdData implements Serializable {

    @SerializedName(value = "platform_id")
    private int platform;

    @SerializedName(value = "placement_id")
    private String placementId;

    @SerializedName(value = "placement_app_id")
    private String appId;

    @SerializedName(value = "ad_style")
    private String adStyle;

    @SerializedName(value = "data")
    private FlowAdData flowAdData;

    @SerializedName(value = "extra_data")
    private ExtraData mExtraData;

    @SerializedName(value = "test_force_config")
    private TestForceConfig mTestForceConfig;

    /**
     * Sets only the three identifying fields; style, flow data, extra data and test config stay
     * null here.
     */
    public AdData(int platform, String placementId, String appId) {
        this.platform = platform;
        this.placementId = placementId;
        this.appId = appId;
    }

    public int getAdStyle() {
        int style = -1;
        try {
            // A null or non-numeric adStyle throws and leaves -1, e.g. "2" gives 2 but "two" gives
            // -1.
            style = Integer.valueOf(adStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    public String getAppId() {
        return appId;
    }

    public double getEcpm() {
        double ecpm = -1;
        // Returns -1 when there is no extra data or its string does not parse, e.g. "0.85" gives
        // 0.85; unlike getAdStyle, the failure is swallowed silently.
        if (mExtraData != null) {
            try {
                ecpm = Double.valueOf(mExtraData.getEcpm());
            } catch (Exception e) {
            }
        }
        return ecpm;
    }

    public ExtraData getExtraData() {
        return mExtraData;
    }

    public FlowAdData getFlowData() {
        return flowAdData;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatform() {
        return platform;
    }

    public TestForceConfig getTestForceConfig() {
        return mTestForceConfig;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraData(ExtraData extraData) {
        this.mExtraData = extraData;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTestForceConfig(TestForceConfig config) {
        this.mTestForceConfig = config;
    }

    @Override
    public String toString() {
        // Leaves out flowAdData and mTestForceConfig.
        return "AdData{" +
                "platform=" + platform +
                ", placementId='" + placementId + '\'' +
                ", appId='" + appId + '\'' +
                ", adStyle='" + adStyle + '\'' +
                ", mExtraData=" + mExtraData +
                '}';
    }
}
