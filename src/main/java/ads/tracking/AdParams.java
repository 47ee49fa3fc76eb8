/*
 * Supplies the app, device and identifier fields attached to ad analytics events. getCommonParams
 * gathers them once per process into a static map and hands out copies; getDefaultParams builds a
 * smaller set afresh on each call from the global context.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AdIdManager;
import com.lanbelor.ads.utils.NetworkUtils;

import version.AdVersionInfo;

import java.util.HashMap;
import java.util.Locale;

public abstract class AdParams {
  /**
   * Cache filled by the first getCommonParams call and never rebuilt, so values such as network
   * type and locale reflect that first call for the life of the process.
   */
  public static HashMap versionCodeParams;

  /**
   * Reads the installed package's versionCode for this app's own package name and returns it as a
   * string.
   */
  public static String getAppVersionCode(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return String.valueOf(packageInfo.versionCode);
  }

  public static String getAppVersionName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return String.valueOf(packageInfo.versionName);
  }

  /**
   * Synchronized so that concurrent first calls build the cache only once. A new HashMap is
   * returned each time, so callers such as AdEventTracker can clear or add to their copy without
   * touching the cache.
   */
  public static synchronized HashMap getCommonParams(Context context) {
    if (versionCodeParams == null) {
      versionCodeParams = new HashMap();
      versionCodeParams.put("ad_app_pkg", context.getPackageName());
      versionCodeParams.put("ad_app_code", getAppVersionCode(context));
      versionCodeParams.put("ad_app_ver", getAppVersionName(context));
      versionCodeParams.put("ad_app_cc", Locale.getDefault().getCountry());

      versionCodeParams.put("first_open_time", String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
      versionCodeParams.put("ad_app_new_uid", AdIdManager.getDeviceId(context));
      versionCodeParams.put("ad_app_lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
      versionCodeParams.put("ad_app_brand", Build.BRAND);
      versionCodeParams.put("ad_app_net_status", NetworkUtils.getNetworkTypeName(context));
      versionCodeParams.put("ad_app_model", Build.MODEL);
      versionCodeParams.put("ad_app_os", Build.VERSION.RELEASE);
      versionCodeParams.put("ad_app_os_i", String.valueOf(Build.VERSION.SDK_INT));

      versionCodeParams.put("ad_app_firebase_device_id", AdIdManager.getAppInstanceIdSafe());

      versionCodeParams.put("lib_firebase_id", AdIdManager.getInstallId());
      versionCodeParams.put("lib_ad_id", AdIdManager.getAdvertisingId(context));

      String sdkVersionName = "";
      try {
        // Reads the AD_SDK_VERSION_NAME entry from the manifest meta-data. If the package lookup
        // fails, the field stays an empty string.
        sdkVersionName = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AD_SDK_VERSION_NAME");
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      versionCodeParams.put("sdk_version_name", sdkVersionName);
      versionCodeParams.put("sdk_version_code", AdVersionInfo.getInstance().getSdkVersionCode());
    }
    return new HashMap(versionCodeParams);
  }

  /**
   * Built fresh on every call, so network status is current, unlike the cached common map. It
   * omits the package, locale, brand, model and OS fields.
   */
  public static HashMap getDefaultParams() {
    Context context = GlobalConfig.getInstance().getGlobalContext();
    HashMap map = new HashMap();
    map.put("ad_app_code", getAppVersionCode(context));
    map.put("ad_app_ver", getAppVersionName(context));
    map.put("first_open_time", String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime()));
    map.put("ad_app_new_uid", AdIdManager.getDeviceId(context));
    map.put("ad_app_net_status", NetworkUtils.getNetworkTypeName(context));

    map.put("ad_app_firebase_device_id", AdIdManager.getAppInstanceIdSafe());

    map.put("lib_ad_id", AdIdManager.getAdvertisingId(context));
    return map;
  }
}
