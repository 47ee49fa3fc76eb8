// Stand-in for InMobi's AdMetaInfo: the bid (price) and creative of a fetched ad, as the test gives them.
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final double bid;
    private final String creativeID;

    public AdMetaInfo(double bid, String creativeID) {
        this.bid = bid;
        this.creativeID = creativeID;
    }

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeID;
    }

    public JSONObject getBidInfo() {
        try {
            return new JSONObject().put("bid", bid);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
