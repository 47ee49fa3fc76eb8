/*
 * Serializes an AppLovinBidder.Builder into the JSON bid request using OpenRTB field names. The
 * request has one impression built from the ad format, plus app, device, regs, user and ext
 * objects. getPayload drives the work and calls the impression helper, which calls the format
 * helper once per format label.
 */
package com.applovin.biddingkit.applovin;

import com.applovin.biddingkit.bridge.BiddingKit;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.logging.BkLog;
import com.applovin.biddingkit.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApplovinBidderPayloadBuilder {

  private static final String TAG = ApplovinBidderPayloadBuilder.class.getSimpleName();

  public ApplovinBidderPayloadBuilder() {

  }

  /**
   * Width and height depend on the current orientation. The ext object appears only when the
   * format's rewarded value is non-empty, and its key is the label followed by "type".
   */
  private static JSONObject getFormatField(AppLovinAdFormat format, String extType) throws JSONException {
    JSONObject object = new JSONObject()
        .put("h", format.getHeight(Utils.isLandscape(BiddingKit.getAppContext())))
        .put("w", format.getWidth(Utils.isLandscape(BiddingKit.getAppContext())));
    if (!format.getRewarded().isEmpty()) {
      object.put("ext", new JSONObject().put(extType + "type", format.getRewarded()));
    }

    return object;
  }

  private static JSONArray getImpFieldFromFormat(AppLovinBidder.Builder builder) throws JSONException {
    AppLovinAdFormat adFormat = builder.getAdFormat();
    JSONObject object = new JSONObject()
        .put("id", builder.getImpressionId())
        .put("instl", adFormat.getInstl())
        .put(adFormat.getFormatLabel(),
            getFormatField(adFormat, adFormat.getFormatLabel()));

    // A format can carry a second label, which gets its own size object next to the first.
    if (!adFormat.getSecondFormatLabelLabel().isEmpty()) {
      object.put(adFormat.getSecondFormatLabelLabel(),
          getFormatField(adFormat, adFormat.getSecondFormatLabelLabel()));
    }

    // Wrapped in an array because imp holds a list, here with one entry.
    return new JSONArray().put(object);
  }

  public static JSONObject getPayload(AppLovinBidder.Builder builder) {
    JSONObject payload = new JSONObject();
    try {
      payload.put("id", builder.getAuctionId());
      payload.put("imp", getImpFieldFromFormat(builder));
      payload.put("app", new JSONObject()
          .put("publisher", new JSONObject().put("id", builder.getAppId())));
      // Booleans are sent as 1 or 0, not true or false.
      payload.put("device", new JSONObject().put("lmt", builder.getLmt() ? 1 : 0));
      payload.put("regs", new JSONObject().put("coppa", builder.getCoppa() ? 1 : 0));
      // Sent as the auction type's numeric value, which the Builder fixes to first price.
      payload.put("at", builder.getAuctionType().getValue());
      payload.put("test", builder.getTestMode() ? 1 : 0);
      payload.put("tmax", builder.getTimeoutMS());
      payload.put("ext", new JSONObject()
          .put("platformid", builder.getPlatformId()));
      payload.put("user", new JSONObject().put("buyeruid", builder.getBidToken()));
    } catch (JSONException e) {
      BkLog.e(TAG, "Creating Applovin Bidder Payload failed", e);
    }
    BkLog.d(TAG, "Bid request for Applovin: " + payload.toString());
    return payload;
  }


}
