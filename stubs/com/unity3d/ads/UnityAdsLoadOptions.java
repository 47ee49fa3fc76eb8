// Stand-in for Unity Ads' UnityAdsLoadOptions: the bid's ad markup and the object id of a load.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    private String adMarkup;
    private String objectId;

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getAdMarkup() {
        return adMarkup;
    }

    public String getObjectId() {
        return objectId;
    }
}
