/*
 * Holds an ad's content, namely language-tagged text entries, images, a jump link and a web URL,
 * filled by Gson and able to travel through a Parcel. The three static checks classify an instance
 * by which of webAdUrl and jumpLink are non-empty. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and the nested FlowMsg list is rebuilt through
 * FlowMsg.CREATOR.
 */
package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class FlowAdData implements Parcelable, Serializable {

    @SerializedName(value = "copywriting")
    private List<FlowMsg> flowMsgList;

    @SerializedName(value = "step")
    private int step;

    @SerializedName(value = "main_img")
    private String mainImg;

    @SerializedName(value = "background_img")
    private String backgroundImg;

    @SerializedName(value = "icon_img")
    private String iconImg;

    @SerializedName(value = "jump_link")
    private String jumpLink;

    @SerializedName(value = "referrer_campaign")
    private String referrerCampaign;

    @SerializedName(value = "web_ad_url")
    private String webAdUrl;

    /**
     * Rebuilds instances from a Parcel; the Parcelable contract requires this exact field name.
     */
    public static final Parcelable.Creator<FlowAdData> CREATOR =
            new Parcelable.Creator<FlowAdData>() {
                @Override
                public FlowAdData createFromParcel(Parcel in) {
                    return new FlowAdData(in);
                }

                @Override
                public FlowAdData[] newArray(int size) {
                    return new FlowAdData[size];
                }
            };

    /**
     * True only when webAdUrl is empty and jumpLink is not, so it never overlaps isWebAd, and the
     * two together cover exactly what isValid accepts.
     */
    public static boolean isSourceSetAd(@Nullable FlowAdData flowAdData) {
        if (flowAdData == null) {
            return false;
        }
        return TextUtils.isEmpty(flowAdData.getWebAdUrl()) && !TextUtils.isEmpty(flowAdData.getJumpLink());
    }

    /**
     * Accepts either link, e.g. empty webAdUrl with a jumpLink passes while both empty fails;
     * TextUtils.isEmpty treats null and "" alike.
     */
    public static boolean isValid(@Nullable FlowAdData flowAdData) {
        if (flowAdData == null) {
            return false;
        }
        return !TextUtils.isEmpty(flowAdData.getWebAdUrl()) || !TextUtils.isEmpty(flowAdData.getJumpLink());
    }

    /**
     * A non-empty webAdUrl decides this regardless of jumpLink.
     */
    public static boolean isWebAd(@Nullable FlowAdData flowAdData) {
        if (flowAdData == null) {
            return false;
        }
        return !TextUtils.isEmpty(flowAdData.getWebAdUrl());
    }

    /**
     * Reads in the order writeToParcel writes: list, step, then six strings; swapping two string
     * reads would silently put values in the wrong fields.
     */
    public FlowAdData(Parcel in) {
        // Pairs with writeTypedList and returns null when a null list was written.
        this.flowMsgList = in.createTypedArrayList(FlowMsg.CREATOR);
        this.step = in.readInt();
        this.mainImg = in.readString();
        this.backgroundImg = in.readString();
        this.iconImg = in.readString();
        this.jumpLink = in.readString();
        this.referrerCampaign = in.readString();
        this.webAdUrl = in.readString();
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public List<FlowMsg> getFlowMsgList() {
        return flowMsgList;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getMainImg() {
        return mainImg;
    }

    public String getReferrerCampaign() {
        return referrerCampaign;
    }

    public int getStep() {
        return step;
    }

    public String getWebAdUrl() {
        return webAdUrl;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setFlowMsgList(List<FlowMsg> flowMsgList) {
        this.flowMsgList = flowMsgList;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public void setReferrerCampaign(String referrerCampaign) {
        this.referrerCampaign = referrerCampaign;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setWebAdUrl(String webAdUrl) {
        this.webAdUrl = webAdUrl;
    }

    @Override
    public String toString() {
        return "FlowAdData{" +
                "flowMsgList=" + flowMsgList +
                ", step=" + step +
                ", mainImg='" + mainImg + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", iconImg='" + iconImg + '\'' +
                ", jumpLink='" + jumpLink + '\'' +
                ", referrerCampaign='" + referrerCampaign + '\'' +
                ", webAdUrl='" + webAdUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.flowMsgList);
        dest.writeInt(this.step);
        dest.writeString(this.mainImg);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.iconImg);
        dest.writeString(this.jumpLink);
        dest.writeString(this.referrerCampaign);
        dest.writeString(this.webAdUrl);
    }
}
