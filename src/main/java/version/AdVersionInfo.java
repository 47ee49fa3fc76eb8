package version;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Version of the ad SDK the app ships, from the manifest meta-data AD_SDK_VERSION_NAME and
 * AD_SDK_VERSION_CODE ("" when absent).
 */
public class AdVersionInfo {
    private static volatile AdVersionInfo instance;

    private final String versionName;
    private final String sdkVersionCode;

    private AdVersionInfo(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        versionName = metaData == null ? "" : String.valueOf(metaData.get("AD_SDK_VERSION_NAME") == null ? "" : metaData.get("AD_SDK_VERSION_NAME"));
        sdkVersionCode = metaData == null ? "" : String.valueOf(metaData.get("AD_SDK_VERSION_CODE") == null ? "" : metaData.get("AD_SDK_VERSION_CODE"));
    }

    public static AdVersionInfo getInstance() {
        if (instance == null) {
            synchronized (AdVersionInfo.class) {
                if (instance == null) {
                    instance = new AdVersionInfo(GlobalConfig.getInstance().getGlobalContext());
                }
            }
        }
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }
}
