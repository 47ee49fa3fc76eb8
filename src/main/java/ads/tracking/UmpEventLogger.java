/*
 * Sends consent-flow analytics events. Each static method packs its arguments into a Bundle with
 * fixed keys and forwards it through the shared INSTANCE to EventLogger.sendEventInternal. Status
 * codes, elapsed times and retry counts go in as ints, while booleans are sent as strings.
 */
package ads.tracking;



import android.os.Bundle;

import androidx.core.os.BundleKt;

import com.google.android.ump.FormError;
import com.lanbelor.ads.utils.EventLogger;

import kotlin.Pair;

public final class UmpEventLogger {
  public static final UmpEventLogger INSTANCE = new UmpEventLogger();

  private UmpEventLogger() {
  }

  /**
   * Both trigger events send UMP_not_allowed as the string "TRUE", not as a boolean.
   */
  public static final void logInterstitialTrigger() {
    INSTANCE.logEvent("interstitial_ad_trigger", BundleKt.bundleOf(new Pair[]{new Pair("UMP_not_allowed", "TRUE")}));
  }

  public static final void logRewardTrigger() {
    INSTANCE.logEvent("reward_ad_trigger", BundleKt.bundleOf(new Pair[]{new Pair("UMP_not_allowed", "TRUE")}));
  }

  /**
   * update is stored as the text "true" or "false". The error key is added only when error is
   * non-null, formatted like "errorCode=2, errorMessage=timeout".
   */
  public static final void logStatusUpdate(int consentStatus, boolean isUpdate, int timeConsuming, int retryCount, FormError error) {
    Bundle b = BundleKt.bundleOf(new Pair[]{new Pair("consent_status", consentStatus), new Pair("update", String.valueOf(isUpdate)), new Pair("time_consuming", timeConsuming), new Pair("retry_count", retryCount)});
    if (error != null) {
      b.putString("error", "errorCode=" + error.getErrorCode() + ", errorMessage=" + error.getMessage());
    }

    INSTANCE.logEvent("UMP_status_update", b);
  }

  public static final void logAppOpenStatus(int consentStatus) {
    INSTANCE.logEvent("UMP_status_app_open", BundleKt.bundleOf(new Pair[]{new Pair("last_consent", consentStatus)}));
  }

  public static final void logShowDialog(int consentStatus, int timeConsuming, int retryCount) {
    INSTANCE.logEvent("UMP_show_dialog", BundleKt.bundleOf(new Pair[]{new Pair("consent_status", consentStatus), new Pair("time_consuming", timeConsuming), new Pair("retry_count", retryCount)}));
  }

  public static final void logSdkInit(int consentStatus, int timeConsuming) {
    INSTANCE.logEvent("UMP_SDK_init", BundleKt.bundleOf(new Pair[]{new Pair("consent_status", consentStatus), new Pair("time_consuming", timeConsuming)}));
  }

  public static final void logRetryUpdate() {
    // Sent with an empty Bundle, so the event name alone carries the meaning.
    INSTANCE.logEvent("retry_upm_update", BundleKt.bundleOf(new Pair[0]));
  }

  public static final void logDialogResult(int consentStatus, int timeConsuming, int retryCount) {
    INSTANCE.logEvent("UMP_dialog_result", BundleKt.bundleOf(new Pair[]{new Pair("consent_status", consentStatus), new Pair("time_consuming", timeConsuming), new Pair("retry_count", retryCount)}));
  }

  /**
   * Single exit point for every event here; the extra arguments to sendEventInternal are the same
   * fixed values for all of them.
   */
  public final void logEvent(String event, Bundle bundle) {
    EventLogger.sendEventInternal(event, bundle, 4, false);
  }
}
