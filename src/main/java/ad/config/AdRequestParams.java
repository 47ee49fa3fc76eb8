/*
 * Collects the device, app and SDK fields sent with ad configuration requests. The constructor
 * stores the fields that do not change while the process runs, once. getExtendedParams rewrites
 * the locale, network, identifier and test-mode fields on each call, then returns a HashMap copy
 * that callers can add keys to freely.
 */
package ad.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ads.tracking.AdParams;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AdIdManager;
import com.lanbelor.ads.utils.NetworkUtils;

import version.AdVersionInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRequestParams {

    /**
     * ConcurrentHashMap rejects null values with a NullPointerException. The "" + prefixes turn a
     * null into the text "null", so put never receives null.
     */
    public ConcurrentHashMap paramMap = new ConcurrentHashMap();
    public Context context;

    public AdRequestParams() {
        context = GlobalConfig.getInstance().getGlobalContext();
        //设备制造商名称
        paramMap.put("ad_app_brand", "" + Build.BRAND);
        //设备型号
        paramMap.put("ad_app_model", "" + Build.MODEL);
        //系统版本号 ["5.1","6.0"]
        paramMap.put("ad_app_os", "" + Build.VERSION.RELEASE);

        // Stores the numeric API level next to the release name, which is text such as "6.0".
        paramMap.put("ad_app_os_i", String.valueOf(Build.VERSION.SDK_INT));

        paramMap.put("phone_width", String.valueOf(ToolUtils.getDisplayWidthPixels(context)));

        paramMap.put("phone_height", String.valueOf(ToolUtils.getDisplayHeightPixels(context)));

        //包名
        paramMap.put("ad_app_pkg", context.getPackageName());
        //版本名
        paramMap.put("ad_app_ver", "" + AdParams.getAppVersionName(context));
        //版本号
        paramMap.put("ad_app_code", "" + AdParams.getAppVersionCode(context));

        String sdkVersionCode = AdVersionInfo.getInstance().getSdkVersionCode();
        String sdkVersionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A missing meta-data key gives null, which is stored as "null" further down. A
            // NameNotFoundException leaves the empty string.
            sdkVersionName = metaData.getString("AD_SDK_VERSION_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        paramMap.put("sdk_version_name", "" + sdkVersionName);//sdk版本名
        paramMap.put("sdk_version_code", "" + sdkVersionCode);//sdk版本号
        paramMap.put("first_open_time", String.valueOf(AmberAdSdk.getInstance().getFirstOpenTime())); //首次启动时间

        //sim卡上的国家代码
        String simCountryIso = null;
        //网络运营商名称
        String networkOperatorName = null;
        // Each telephony getter has its own try block, so a failure in one still keeps the other's
        // value. A null or empty result becomes "-".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager !=  null) {
            try {
                simCountryIso = telephonyManager.getSimCountryIso();
            } catch (Exception e) {
            }

            try {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            } catch (Exception e) {
            }
        }

        if(TextUtils.isEmpty(simCountryIso)) {
            simCountryIso = "-";
        }

        if(TextUtils.isEmpty(networkOperatorName)) {
            networkOperatorName = "-";
        }
        paramMap.put("sim_country_iso", simCountryIso);//sim卡上的国家代码
        paramMap.put("sim_operator_name", networkOperatorName);
    }

    /**
     * Called once per request, so locale, network state and identifiers reflect their current
     * values. Repeated calls overwrite the same keys in the shared map.
     */
    public Map getExtendedParams(){
        //当前的国家码
        paramMap.put("ad_app_cc", "" + Locale.getDefault().getCountry());
        //当前语言和国家
        paramMap.put("ad_app_lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        //网络状态
        paramMap.put("ad_app_net_status", "" + NetworkUtils.getNetworkTypeName(context));
        paramMap.put("ad_app_uid", "" + AdIdManager.getDeviceId(context));
        paramMap.put("firebase_device_id", "" + AdIdManager.getAppInstanceIdSafe());
        paramMap.put("lib_firebase_id", "" + AdIdManager.getInstallId());
        paramMap.put("lib_ad_id", "" + AdIdManager.getAdvertisingId(context));
        paramMap.put("test_mode", AmberAdSdk.getInstance().isTestAd()? "1": "0"); //测试模式
        // The copy lets fetchOnline and fetchLimitConfig add app_id without changing paramMap.
        return new HashMap<>(paramMap);
    }

}
