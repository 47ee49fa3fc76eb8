package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.DisplayMetrics;

/**
 * What a bid request says about the device: screen, app version, connection.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Size in dp of an ad of the format: a banner is 320x50, other formats fill the screen. */
    public static int[] getAdSize(String format) {
        if ("banner".equals(format)) {
            return new int[]{320, 50};
        }
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return new int[]{(int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density)};
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** OpenRTB connection type: 2 wifi, 3 cellular, 0 unknown. */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return 0;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 2;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 3 : 0;
    }

    /** The advertising id is not read here (no advertising-id client in the build): the request goes without it. */
    public static String getAdvertisingId(Context context) {
        return null;
    }
}
