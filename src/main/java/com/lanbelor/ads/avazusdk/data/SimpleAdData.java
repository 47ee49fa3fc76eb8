/*
 * Holds the text, image URLs and click target of one ad, and carries them between components as a
 * Parcelable. Setters fill an instance. writeToParcel writes it field by field, and the Parcel
 * constructor rebuilds it through CREATOR, so the write order and read order must stay identical.
 * The getters return stored values unchanged, except the action text, which falls back to a
 * default label.
 */
package com.lanbelor.ads.avazusdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

@Keep
@RestrictTo({RestrictTo.Scope.LIBRARY})
@SuppressWarnings("WeakerAccess")
public class SimpleAdData implements Parcelable
{
    private String adLargePic;
    private String adSmallPic;

    private String adIcon;
    private String adTitle;
    private String adDesc;
    private String actionText;
    private String clickUrl;

    public SimpleAdData()
    {
    }

    // A null or empty action text is replaced by the default label and stored in the field. A
    // later read or writeToParcel therefore sees the default too.
    public String getActionText()
    {
        if (TextUtils.isEmpty(actionText))
        {
            actionText = "Learn more";
        }
        return actionText;
    }

    public String getAdDesc()
    {
        return adDesc;
    }

    public String getAdIcon()
    {
        return adIcon;
    }

    public String getAdLargePic()
    {
        return adLargePic;
    }

    public String getAdSmallPic()
    {
        return adSmallPic;
    }

    public String getAdTitle()
    {
        return adTitle;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    // Returns true when at least one of the large or small picture URLs is non-empty; the icon
    // does not count. Example: a null large URL and a non-empty small URL give true.
    public boolean hasPic()
    {
        return !TextUtils.isEmpty(adLargePic) || !TextUtils.isEmpty(adSmallPic);
    }

    public void setActionText(String actionText)
    {
        this.actionText = actionText;
    }

    public void setAdDesc(String adDesc)
    {
        this.adDesc = adDesc;
    }

    public void setAdIcon(String adIcon)
    {
        this.adIcon = adIcon;
    }

    public void setAdLargePic(String adLargePic)
    {
        this.adLargePic = adLargePic;
    }

    public void setAdSmallPic(String adSmallPic)
    {
        this.adSmallPic = adSmallPic;
    }

    public void setAdTitle(String adTitle)
    {
        this.adTitle = adTitle;
    }

    public void setClickUrl(String clickUrl)
    {
        this.clickUrl = clickUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This field order is the wire format. The Parcel constructor reads in the same order, so
        // adding or moving a field needs a matching change there.
        dest.writeString(adLargePic);
        dest.writeString(adSmallPic);
        dest.writeString(adIcon);
        dest.writeString(adTitle);
        dest.writeString(adDesc);
        dest.writeString(actionText);
        dest.writeString(clickUrl);
    }

    // Reads the strings back in the order writeToParcel wrote them, so a field written as null
    // reads back as null.
    public SimpleAdData(Parcel in)
    {
        adLargePic = in.readString();
        adSmallPic = in.readString();
        adIcon = in.readString();
        adTitle = in.readString();
        adDesc = in.readString();
        actionText = in.readString();
        clickUrl = in.readString();
    }

    // Used by the framework to rebuild instances when an Intent extra or a fragment argument
    // Bundle is unparcelled.
    public static final Parcelable.Creator<SimpleAdData> CREATOR = new Parcelable.Creator<SimpleAdData>() {
        @Override
        public SimpleAdData createFromParcel(Parcel in) {
            return new SimpleAdData(in);
        }

        @Override
        public SimpleAdData[] newArray(int size) {
            return new SimpleAdData[size];
        }
    };
}
