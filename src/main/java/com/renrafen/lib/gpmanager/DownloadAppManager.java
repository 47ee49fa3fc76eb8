package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's store page (market link) with the ad's channel as install referrer.
 */
public class DownloadAppManager {

    private static final DownloadAppManager INSTANCE = new DownloadAppManager();

    public static DownloadAppManager getInstance() {
        return INSTANCE;
    }

    public void downloadApp(Context context, String packageName, String channel) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName
                + "&referrer=" + Uri.encode(channel + "_" + context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: the web page of the store takes the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
