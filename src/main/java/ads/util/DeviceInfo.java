package ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;

/** Device facts and safe activity starts of the own ad SDK. */
public class DeviceInfo {
    public static volatile int batteryLevel = -1;

    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public static String getBundleId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static void openMarketUrl(String url, Context context, Object unused) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        if (!safeStartActivity(context, intent)) {
            intent.setPackage(null);
            safeStartActivity(context, intent);
        }
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
