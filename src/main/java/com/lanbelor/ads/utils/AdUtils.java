/*
 * Static helpers for the ad code: a network check, a process-wide id sequence, opening an ad's
 * click link and picking the localized message of a flow ad. Only the id counter holds state. It
 * is shared by all callers and advanced with compare-and-set, so concurrent callers receive
 * distinct ids.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AdUtils {
    public static final AtomicLong idCounter = new AtomicLong(1);

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo nwInfo;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        // True when the network is connected or connecting; false when the service or the active
        // network is absent.
        return manager != null && (nwInfo = manager.getActiveNetworkInfo()) != null && nwInfo.isConnectedOrConnecting();
    }

    // Returns the current id and advances the counter, wrapping back to 1 before Long.MAX_VALUE.
    public static long nextId() {
        long result;
        long value;
        do {
            result = idCounter.get();
            value = 1;
            // Example: when the counter holds 9223372036854775806, next is Long.MAX_VALUE, which
            // fails the check, so that value is returned and the counter restarts at 1. The loop
            // retries when another thread changed the counter between get and compareAndSet.
            long next = result + 1;
            if (next <= 9223372036854775806L) {
                value = next;
            }
        } while (!idCounter.compareAndSet(result, value));
        return result;
    }

    public static void openAdLink(Context context, String link, String channel) {
        if (TextUtils.isEmpty(link) || context == null) {
            LogUtils.logConfig("点击跳转失败：广告跳转链接为空或context为空");
            return;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        // Web links open through an ACTION_VIEW intent, market links go to DownloadAppManager with
        // their id query parameter, and any other scheme is ignored without logging.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The referrer is always appended with "&", giving a suffix of the form
                // &referrer=channel_packageName.
                Uri content_url = Uri.parse(link + "&referrer=" + channel + "_" + context.getPackageName());
                intent.setData(content_url);
                intent.addFlags(268435456);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error !", 1).show();
            }
        } else if ("market".equals(scheme)) {
            DownloadAppManager.getInstance().downloadApp(context, uri.getQueryParameter("id"), channel);
        }
    }

    // Prefers the device language, then English, then the first entry.
    public static FlowMsg selectFlowMsg(FlowAdData flowAd) {
        List<FlowMsg> flowMsgList = flowAd.getFlowMsgList();
        if (flowMsgList == null) {
            return null;
        }
        String deviceLanguage = Locale.getDefault().getLanguage();
        FlowMsg englishFlowMsg = null;
        // The first exact match with the device language code returns at once; among "en" entries,
        // the last one seen is kept. Example: device "fr" with [de, en, fr] gives fr, device "ja"
        // with [de, en] gives en, [de] alone gives de and an empty list gives null.
        for (FlowMsg flowMsg : flowMsgList) {
            String language = flowMsg.getLanguage();
            if (!TextUtils.isEmpty(language) && language.equals(deviceLanguage)) {
                return flowMsg;
            }
            if ("en".equals(language)) {
                englishFlowMsg = flowMsg;
            }
        }
        if (englishFlowMsg != null) {
            return englishFlowMsg;
        }
        if (flowMsgList.size() > 0) {
            return flowMsgList.get(0);
        }
        return null;
    }
}
