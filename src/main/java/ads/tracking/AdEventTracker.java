/*
 * Turns one ad's lifecycle callbacks into analytics events whose names carry a prefix chosen from
 * the configured ad type. The constructor copies ids from the controller's AdConfig and builds
 * uniqueId. Each event method then refills the shared params map with the device and app fields
 * from AdParams plus addCommonFields, adds timing values from the requestTime, filledTime,
 * impressionTime and clickTime fields, and passes it to sendEventWithSample. Impression, click and
 * failed-impression events are always reported; the rest go out only for users AdSampler marked as
 * sampled, with a "sample_" prefix. The timing fields assume calls arrive in request, loaded,
 * impression, click order.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.config.limit.LimitManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.utils.AdClickRecorder;
import com.lanbelor.ads.utils.LogUtils;

import ads.config.AdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import ad.event.EventReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdEventTracker implements AdEventListener {
  public String eventName;
  public final String loadMethod;
  /**
   * Epoch millis set by sendRequest; the load and impression latencies are measured from it.
   */
  public long requestTime;
  public long filledTime;
  /**
   * Only the first impression sets this, so repeated onAdImpression calls keep the earliest time.
   */
  public long impressionTime;
  public long clickTime;
  /**
   * Holds the app-wide context from GlobalConfig, not the one passed to the constructor; events
   * are built and logged with it.
   */
  public Context context;
  /**
   * Reused by every event method except onAdFailImpression. Each one clears it first, so it holds
   * only the most recent event's fields.
   */
  public HashMap params;
  public int platform;
  public String amberAppId;
  public String unitId;
  public String sdkAppId;
  public String placementId;
  public int adFlag; // selects the event name prefix: 1 n_, 2 i_, 3 b_, 4 r_, 5 f_
  public final int step;
  /**
   * Weak reference to the constructor's context, read by onAdLoaded to report whether the page is
   * still alive without keeping an Activity from being collected.
   */
  public WeakReference activityRef;
  public String uniqueId;
  /**
   * Set once setPlacementIds runs; until then addPlacementInfo adds nothing.
   */
  public boolean hasPlacementIds;
  public String configId;
  public String winPlacementId;
  public String lossPlacementId;

  public AdEventTracker(AdController adController, Context context) {
    AdConfig adConfig = adController.getAdConfig();
    Context globalContext = GlobalConfig.getInstance().getGlobalContext();
    this.context = globalContext;
    this.step = adConfig.adStep;
    this.platform = adConfig.adPlatformId;
    this.amberAppId = adConfig.amberAppId;
    this.unitId = adConfig.amberPlacementId;
    this.sdkAppId = adConfig.sdkAppId;
    this.placementId = adConfig.sdkPlacementId;
    this.loadMethod = String.valueOf(adConfig.originLoadMethod);
    // Maps the config ad type to adFlag: 1→1, 2→3, 3→2, 4→4, 8→5, and any other type leaves adFlag
    // at 0. For example, type 2 gives adFlag 3 and events named b_..., and getAdTypeCode maps it
    // back to 2.
    int adType = adConfig.adTypeId;
    if (adType == 1) {
      this.adFlag = 1;
    } else if (adType == 2) {
      this.adFlag = 3;
    } else if (adType == 3) {
      this.adFlag = 2;
    } else if (adType == 4) {
      this.adFlag = 4;
    } else if (adType == 8) {
      this.adFlag = 5;
    }
    this.activityRef = new WeakReference<>(context);

    params = new HashMap<>();
    String placementId = adController.getHost().getPlacementId();
    String adRequestId = adController.getUniqueChainId();
    // Joins the host's placement id and the controller's chain id, e.g. "p1" and "abc" give
    // "p1_abc". sendEventWithSample stamps it on every event as ad_unique_id.
    uniqueId = placementId + "_" + adRequestId;
  }

  @Override
  public void onAdRequest() {
    sendRequest("");
  }

  @Override
  public void setPlacementIds(String configId, String winPlacementId, String lossPlacementId) {
    this.hasPlacementIds = true;
    this.configId = configId;
    this.winPlacementId = winPlacementId;
    this.lossPlacementId = lossPlacementId;
  }

  public void requestBidding() {
    // Same request event with "_4_bidding" appended, e.g. adFlag 2 gives i_ad_request_4_bidding.
    sendRequest("_4_bidding");
  }

  public final void sendRequest(String extension) {
    // Recorded before sending so that onAdLoaded, onAdImpression and onAdClick can measure from
    // it.
    requestTime = System.currentTimeMillis();
    // Cleared before refilling so that fields from the previous event, such as ad_err_msg, do not
    // carry into this one.
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    switch (adFlag) {
      case 1:
        eventName = "n_request";
        break;
      case 2:
        eventName = "i_ad_request";
        break;
      case 3:
        eventName = "b_ad_request";
        break;
      case 4:
        eventName = "r_ad_request";
        break;
      case 5:
        eventName = "f_ad_request";
        break;
      default:
        break;
    }
    String requestEvent = eventName + extension;
    // Goes through sendEvent, so it is reported only for sampled users.
    sendEvent(context, requestEvent, params);
    LogUtils.logFine("send_request_" + requestEvent + params.toString());
  }

  @Override
  public void onAdLoaded(boolean isCache) {
    filledTime = System.currentTimeMillis();

    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    // Load latency is now minus requestTime, e.g. a request at 1000 and a load at 1800 give "800".
    params.put("ad_re_time", String.valueOf((System.currentTimeMillis() - requestTime)));
    switch (adFlag) {
      case 1:
        eventName = "n_filled";
        break;
      case 2:
        eventName = "i_ad_filled";
        break;
      case 3:
        eventName = "b_ad_filled";
        break;
      case 4:
        eventName = "r_ad_filled";
        break;
      case 5:
        eventName = "f_ad_filled";
        break;
      default:
        break;
    }
    int cacheFlag = 0;
    if (isCache) {
      cacheFlag = 1;
    }

    // Cached loads get a "_result" suffix, e.g. n_filled_result, so their name differs from a
    // fresh fill.
    if (cacheFlag == 1) {
      eventName = eventName + "_result";
    }

    // Reports the constructor context's state: "false" for a finishing Activity, "true" for a live
    // one, "not_activity" for other contexts, and "activity_is_null" once it has been collected.
    Context c = (Context) activityRef.get();
    if (c != null) {
      if (c instanceof Activity) {
        if (((Activity) c).isFinishing()) {
          params.put("ad_page_alive", "false");
        } else {
          params.put("ad_page_alive", "true");
        }
      } else {
        params.put("ad_page_alive", "not_activity");
      }
    } else {
      params.put("ad_page_alive", "activity_is_null");
    }
    addPlacementInfo(params);

    sendEvent(context, eventName, params);
    LogUtils.logFine("send_load_" + (cacheFlag == 1 ? "result" : "") + params.toString());
  }

  @Override
  public void onAdFailImpression(AdError2 adEror) {
    // Builds its own map from a fresh copy instead of params, leaving the shared map and eventName
    // untouched. ad_flag carries the numeric prefix code because this event name has no prefix.
    HashMap errorMap = new HashMap(AdParams.getCommonParams(context));
    addCommonFields(errorMap);
    errorMap.put("ad_flag", String.valueOf(adFlag));
    errorMap.put("ad_err_msg", adEror.getErrorMessage());
    // noFilter is true, so this is sent for every user without the sample_ prefix.
    sendEventWithSample(context, "ad_fail_impression", errorMap, true);
    LogUtils.logFine("send_ad_fail_impression_" + errorMap.toString());
  }

  @Override
  public void onAdImpression() {
    if (impressionTime == 0) {
      impressionTime = System.currentTimeMillis();
    }
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    switch (adFlag) {
      case 1:
        eventName = "n_impression";
        break;
      case 2:
        eventName = "i_ad_impression";
        break;
      case 3:
        eventName = "b_ad_impression";
        break;
      case 4:
        eventName = "r_ad_impression";
        break;
      case 5:
        eventName = "f_ad_impression";
        break;
      default:
        break;
    }
    // ad_re_time here is the fixed request-to-fill gap and ad_to_filled_time is the gap from fill
    // to now, e.g. request 1000, fill 1800 and impression 5000 give 800 and 3200.
    params.put("ad_re_time", String.valueOf((filledTime - requestTime)));
    params.put("ad_to_filled_time", String.valueOf((System.currentTimeMillis() - filledTime)));

    addPlacementInfo(params);

    sendEventWithSample(context, eventName, params, true);
    LogUtils.logFine("send_impression_" + params.toString());
    // Runs after the event is sent and asks LimitManager to reload its impression records.
    LimitManager.getInstance(context).loadImpressionRecords();
  }

  @Override
  public void onAdClick() {
    clickTime = System.currentTimeMillis();

    // Hands this tracker to AdClickRecorder. reportClickReturn measures from the clickTime set
    // above, so this must run before it.
    AdClickRecorder.getInstance().setClickedAd(this);

    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    switch (adFlag) {
      case 1:
        eventName = "n_click";
        break;
      case 2:
        eventName = "i_ad_click";
        break;
      case 3:
        eventName = "b_ad_click";
        break;
      case 4:
        eventName = "r_ad_click";
        break;
      case 5:
        eventName = "f_ad_click";
        break;
      default:
        break;
    }
    params.put("ad_re_time", String.valueOf((filledTime - requestTime)));
    params.put("ad_to_filled_time", String.valueOf((System.currentTimeMillis() - filledTime)));
    // Gap from the first impression to this click, in millis.
    params.put("click_for_imp_time", String.valueOf((System.currentTimeMillis() - impressionTime)));
    addPlacementInfo(params);

    sendEventWithSample(context, eventName, params, true);
    LogUtils.logFine("send_click_" + params.toString());

    LimitManager.getInstance(context).loadClickRecords();
  }

  @Override
  public void onAdRewarded() {
    // Always uses the r_ name whatever adFlag is, and is subject to sampling. Only the fill-to-now
    // gap is added.
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    params.put("ad_to_filled_time", String.valueOf((System.currentTimeMillis() - filledTime)));
    sendEvent(context, "r_ad_rewarded", params);
    LogUtils.logFine("send_rewarded_" + params.toString());
  }

  /**
   * Adds the bidding ids from setPlacementIds, with null ids sent as empty strings. It does
   * nothing before setPlacementIds has run.
   */
  public final void addPlacementInfo(HashMap map) {
    if (hasPlacementIds) {
      map.put("config_id", configId == null ? "" : configId);
      map.put("win_placement_id", winPlacementId == null ? "" : winPlacementId);
      map.put("loss_placement_id", lossPlacementId == null ? "" : lossPlacementId);
    }
  }

  @Override
  public void onAdError(AdError2 adError) {
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    // The message is sent as given, unlike onAdTimeout, which trims it and rewrites it.
    params.put("ad_err_msg", adError.getErrorMessage());
    switch (adFlag) {
      case 1:
        eventName = "n_error";
        break;
      case 2:
        eventName = "i_ad_error";
        break;
      case 3:
        eventName = "b_ad_error";
        break;
      case 4:
        eventName = "r_ad_error";
        break;
      case 5:
        eventName = "f_ad_error";
        break;
      default:
        break;
    }
    sendEvent(context, eventName, params);
    LogUtils.logFine("send_error_" + params.toString());
  }

  @Override
  public void onAdTimeout(String errorMsg) {
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);

    // Null or empty messages add no ad_err_msg key. Longer ones are cut to the first 32
    // characters, then spaces become underscores, e.g. "Load timed out" gives "Load_timed_out".
    if (!TextUtils.isEmpty(errorMsg)) {
      if (errorMsg.length() >= 32) {
        params.put("ad_err_msg", errorMsg.substring(0, 32).replace(" ", "_"));
      } else {
        params.put("ad_err_msg", errorMsg.replace(" ", "_"));
      }
    }

    switch (adFlag) {
      case 1:
        eventName = "n_error";
        break;
      case 2:
        eventName = "i_ad_error";
        break;
      case 3:
        eventName = "b_ad_error";
        break;
      case 4:
        eventName = "r_ad_error";
        break;
      case 5:
        eventName = "f_ad_error";
        break;
      default:
        break;
    }
    // Reuses the error names with a "_timeout" suffix, e.g. r_ad_error_timeout.
    sendEvent(context, eventName + "_timeout", params);
    LogUtils.logFine("send_timeout_error_" + params.toString());
  }

  public int getPlatform() {
    return this.platform;
  }

  /**
   * Reverses the constructor's type-to-flag mapping and returns 0 for adFlag 0 or any other
   * unmapped value.
   */
  public int getAdTypeCode() {
    int adCode = 0;
    switch (adFlag) {
      case 1:
        adCode = 1;
        break;
      case 2:
        adCode = 3;
        break;
      case 3:
        adCode = 2;
        break;
      case 4:
        adCode = 4;
        break;
      case 5:
        adCode = 8;
        break;
      default:
        break;
    }
    return adCode;
  }

  public final int getStep() {
    return this.step;
  }

  /**
   * Adds this tracker's ids and config values, plus the current time, to the given map; a null map
   * is ignored. Every event method calls it right after copying the AdParams fields.
   */
  public final void addCommonFields(HashMap paramsMap) {
    if (paramsMap != null) {
      paramsMap.put("ad_platform", String.valueOf(this.platform));
      paramsMap.put("ad_amber_app_id", this.amberAppId);
      paramsMap.put("ad_unit_id", this.unitId);
      paramsMap.put("ad_sdk_app_id", this.sdkAppId);
      paramsMap.put("ad_placement_id", this.placementId);
      paramsMap.put("ad_event_time", String.valueOf(System.currentTimeMillis()));
      paramsMap.put("ad_step", String.valueOf(getStep()));
      paramsMap.put("ad_load_method", String.valueOf(loadMethod));
      LogUtils.logFine("step" + this.step);
    }
  }

  public final void sendEvent(Context context, String event, HashMap map) {
    sendEventWithSample(context, event, map, false);
  }

  /**
   * Stamps ad_unique_id onto the map even when the event is dropped. With noFilter false, the
   * event is sent only if AdSampler marked this user, and its name gets a "sample_" prefix, so
   * n_request becomes sample_n_request. With noFilter true, it always goes out unchanged.
   */
  public final void sendEventWithSample(Context context, String event, HashMap map, boolean noFilter) {
    if (map != null) {
      map.put("ad_unique_id", uniqueId);
    }
    if (noFilter || AdSampler.getInstance().isSampled()) {
      String sampledEvent = (noFilter ? "" : "sample_") + event;
      EventReporter.getInstance().logEvent(this.context, 32, sampledEvent, map);
    }
  }

  /**
   * Reports the time since onAdClick as return_for_click_time under the click name plus "_return",
   * e.g. i_ad_click_return. This event is sampled only.
   */
  public void reportClickReturn() {
    params.clear();
    params.putAll(AdParams.getCommonParams(context));
    addCommonFields(params);
    switch (adFlag) {
      case 1:
        eventName = "n_click";
        break;
      case 2:
        eventName = "i_ad_click";
        break;
      case 3:
        eventName = "b_ad_click";
        break;
      case 4:
        eventName = "r_ad_click";
        break;
      case 5:
        eventName = "f_ad_click";
        break;
      default:
        break;
    }
    eventName = eventName + "_return";
    params.put("return_for_click_time", String.valueOf((System.currentTimeMillis() - clickTime)));

    sendEvent(context, eventName, params);
    LogUtils.logFine("send_click_return_" + params.toString());
  }

  /**
   * Re-picks the prefix from the loaded ad's style: style 2 selects b_ events (adFlag 3) and
   * anything else selects n_ events (adFlag 1), overriding the constructor's choice for later
   * events.
   */
  public void updateAdType(AdData adData) {
    if (adData.getAdStyle() == 2) {
      this.adFlag = 3;
    } else {
      this.adFlag = 1;
    }
  }

  @Override
  public String getUniqueId() {
    return uniqueId;
  }
}
