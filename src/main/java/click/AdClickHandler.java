package click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ads.util.DeviceInfo;
import ads.util.HttpSender;
import ads.util.LogUtils;

import com.sdk.imp.base.BrowserAgentManager;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.webview.MarketAppWebActivity;

import java.util.Map;

/**
 * Opens an ad's target after a click: deep link, Play Store, the in-app page (MarketAppWebActivity)
 * or the browser, and pings the ad's click tracking URL.
 */
public class AdClickHandler {
    private static final String TAG = "AdClickHandler";

    public interface ClickDialogCallback {
        void onHandleDialogPositive();
    }

    public static void handleClick(Context context, String posId, Ad ad, String url, Map extras, String from) {
        handleClick(context, posId, ad, url, extras, from, null);
    }

    public static void handleClick(Context context, String posId, Ad ad, String url, Map extras, String from,
                                   ClickDialogCallback callback) {
        if (context == null || ad == null) return;
        String target = !TextUtils.isEmpty(url) ? url
                : ad.isDeepLink() && !TextUtils.isEmpty(ad.getDeepLink()) ? ad.getDeepLink()
                : !TextUtils.isEmpty(ad.getLand_url()) ? ad.getLand_url() : ad.getPkgUrl();
        LogUtils.logVerboseTagged(TAG, "click " + from + " posid=" + posId + " -> " + target);
        if (!TextUtils.isEmpty(ad.getClickTrackingUrl())) {
            HttpSender.send(ad.getClickTrackingUrl());
        }
        if (!TextUtils.isEmpty(target)) {
            if (target.startsWith("market://") || target.contains("play.google.com/store")) {
                DeviceInfo.openMarketUrl(target, context, null);
            } else if (target.startsWith("http") && (ad.isOpenInternal()
                    || (!ad.isOpenBrowser() && BrowserAgentManager.getBrowserAgent() == BrowserAgentManager.BrowserAgent.IN_APP))) {
                MarketAppWebActivity.launch(context, target, ad.getTitle());
            } else {
                DeviceInfo.safeStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
            }
        }
        if (callback != null) callback.onHandleDialogPositive();
    }
}
