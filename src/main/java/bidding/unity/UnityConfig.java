/*
 * Holds the bid endpoint URL, replacing the built-in default with unity.bid_url from the SDK
 * configuration JSON when that key exists.
 */
package bidding.unity;

import android.text.TextUtils;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityConfig {

  public String bidUrl = "https://auction-hb.unityads.unity3d.com/hb/v1/requests";

  /**
   * An empty string, malformed JSON or a missing key all keep the default URL.
   */
  public UnityConfig(String config) {
    if (TextUtils.isEmpty(config)) {
      Logger2.info("UnityConfig", "Empty configuration");
      return;
    }

    try {
      JSONObject json = new JSONObject(config);

      JSONObject unityConfig = json.optJSONObject("unity");
      if ((unityConfig != null) && unityConfig.has("bid_url")) {
        this.bidUrl = unityConfig.getString("bid_url");
      }
    } catch (JSONException e) {
      Logger2.error("UnityConfig", "Failed to parse configuration.", e);
    }
  }

  public String getBidUrl() {
    return bidUrl;
  }
}
