/*
 * Builds the JSON bid request posted to the Unity bidding endpoint. It draws on the state of a
 * UnityBidder.BidderBuilder, plus device, app and consent data read through the global application
 * context. buildBidRequest is the entry point: it fills the top-level request and calls
 * buildImpressions, which calls buildBannerObject for the size part of the single impression.
 * Building the impression advances the builder's sequence counter, so each call uses up one
 * impression id.
 */
package bidding.unity;

import android.content.Context;
import android.os.Build;

import com.renrafen.lib.config.GlobalConfig;

import bidding.AdPlacement;
import bidding.unity.UnityBidder.BidderBuilder;
import consent.ConsentUtils;
import logging.Logger2;
import sdk.SdkConfig;
import util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayloadBuilder {
    /**
     * Height and width come from the placement resolving the device ad size for the format
     * currently set in SdkConfig; linearity and sequence are copied from the placement as they
     * are.
     */
    public static JSONObject buildBannerObject(AdPlacement impression, String bidSize) throws JSONException {
        return new JSONObject()
                .put("h", impression.resolveHeight(DeviceInfo.getAdSize(SdkConfig.getAdFormat())))
                .put("w", impression.resolveWidth(DeviceInfo.getAdSize(SdkConfig.getAdFormat())))
                .put("linearity", impression.getLinearity())
                .put("sequence", impression.getSequence());
    }

    /**
     * Always returns a one-element array. The impression id comes from nextSequence, so the first
     * request built from a builder gets "1", the next "2", and so on.
     */
    public static JSONArray buildImpressions(BidderBuilder req) throws JSONException {
        AdPlacement imp = req.getImpression();
        // The size object is stored under the placement's own format key rather than a fixed name,
        // and the placement id is sent twice: as tagid and under ext.networkids.
        JSONObject imps = new JSONObject()
                .put("id", req.nextSequence())
                .put("instl", imp.isInterstitial())
                .put("tagid", imp.getPlacementId())
                .put(imp.getFormatKey(), buildBannerObject(imp, imp.getFormatKey()))
                .put("ext", new JSONObject().put("networkids", new JSONObject()
                        .put("placementid", imp.getPlacementId())));
        return new JSONArray().put(imps);
    }

    public static JSONObject buildBidRequest(BidderBuilder request) {
        Context mContext = GlobalConfig.getInstance().getGlobalContext();

        JSONObject payload = new JSONObject();
        // On a JSONException the error is logged and the partly filled payload is still returned,
        // holding every field put before the failure.
        try {
            payload.put("id", request.getRequestToken());
            payload.put("imp", buildImpressions(request));
            payload.put("test", request.isTest() ? 1 : 0);
            payload.put("app", new JSONObject()
                    .put("id", request.getAppId())
                    .put("bundle", GlobalConfig.getInstance().getGlobalContext().getPackageName())
                    .put("ver", DeviceInfo.getAppVersion(GlobalConfig.getInstance().getGlobalContext())));
            payload.put("device", new JSONObject()
                    .put("model", Build.MODEL)
                    .put("make", Build.MANUFACTURER)
                    .put("os", "android")
                    .put("osv", Build.VERSION.CODENAME)
                    .put("h", DeviceInfo.getScreenHeight(GlobalConfig.getInstance().getGlobalContext()))
                    .put("w", DeviceInfo.getScreenWidth(GlobalConfig.getInstance().getGlobalContext()))
                    .put("connectiontype", DeviceInfo.getConnectionType(GlobalConfig.getInstance().getGlobalContext()))
                    .put("ifa", DeviceInfo.getAdvertisingId(GlobalConfig.getInstance().getGlobalContext()))
                    .put("js", 1));

            // One consent flag sets both regs.ext values below: 1 when personalized ads are
            // allowed, else 0.
            final boolean canUseCustom = ConsentUtils.isPersonalizedAdsAllowed(mContext);

            final int allowed = canUseCustom ? 1 : 0;
            payload.put("user", new JSONObject()
                    .put("buyeruid", request.getBuyerUid())
                    .put("ext", new JSONObject())
            );

            // at carries the auction type's numeric value; tmax is the same timeout that
            // UnityBidder.requestBid uses for the HTTP post.
            payload.put("at", request.getAuctionType().getValue());
            payload.put("tmax", request.getTimeoutMs());
            payload.put("regs", new JSONObject()
                    .put("ext", new JSONObject()
                            .put("gdpr", allowed)
                            .put("ccpa", allowed)
                    )
            );
            payload.put("ext", new JSONObject()
                    .put("mediationname", "spirit_ads")
            );


        } catch (JSONException e) {
            Logger2.error("UnityBidderPayloadBuilder", "Creating Unity Bidder Payload failed", e);
        }

        Logger2.info("UnityBidderPayloadBuilder", "Bid request for Unity: " + payload.toString());

        return payload;
    }


}
