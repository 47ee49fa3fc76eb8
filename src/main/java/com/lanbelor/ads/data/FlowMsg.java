/*
 * Holds one language-tagged text set for an ad, with a title, a description and a call-to-action
 * label, filled by Gson and carried inside FlowAdData through both a Parcel and Java
 * serialization.
 */
package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class FlowMsg implements Parcelable, Serializable {

    @SerializedName(value = "lan")
    private String language;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "desc")
    private String desc;

    @SerializedName(value = "call_to_action")
    private String callToAction;

    /**
     * FlowAdData's Parcel constructor passes this to createTypedArrayList to rebuild each list
     * element.
     */
    public static final Parcelable.Creator<FlowMsg> CREATOR =
            new Parcelable.Creator<FlowMsg>() {
        @Override
        public FlowMsg createFromParcel(Parcel in) {
            return new FlowMsg(in);
        }

        @Override
        public FlowMsg[] newArray(int size) {
            return new FlowMsg[size];
        }
    };

    /**
     * Reads the four strings in the order writeToParcel writes them; since all four are strings, a
     * mismatch would not fail, only swap values between fields.
     */
    public FlowMsg(Parcel in) {
        this.language = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.callToAction = in.readString();
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getDesc() {
        return desc;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "FlowMsg{" +
                "language='" + language + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", callToAction='" + callToAction + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor relies on.
        dest.writeString(this.language);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.callToAction);
    }
}
