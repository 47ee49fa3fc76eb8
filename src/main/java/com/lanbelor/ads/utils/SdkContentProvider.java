/*
 * Uses the ContentProvider start-up hook to run code when the app process starts. The provider
 * serves no data: query, getType and insert return null, and update and delete return 0. onCreate
 * registers ActivityLifeAware and schedules a single report, 30 seconds later, of the app
 * identifier from manifest meta-data to the tracker's report URL.
 */
package com.lanbelor.ads.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.tools.MD5Util;

import ads.network.AdStateTracker;

import java.util.HashMap;
import java.util.Map;

public class SdkContentProvider extends ContentProvider {
    // Reports the configured app identifier when it does not match the MD5 of the package name.
    public final void reportAdIdentifier() {
        String url = null;
        // A failure to obtain the URL is treated like an empty URL, and nothing is sent.
        try {
            url = AdStateTracker.getInstance().getReportUrl();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String appIdentifierInManifest = AdUtils2.getMetaDataString("_lib_app_identifier");
        if (TextUtils.isEmpty(appIdentifierInManifest)) {
            return;
        }
        // The identifier is compared case-insensitively with the MD5 of the package name; a match
        // means nothing is reported.
        if (appIdentifierInManifest.equalsIgnoreCase(MD5Util.MD5(getContext().getPackageName()))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("_eventName", "_ad_identifier");
        params.put("identifier", appIdentifierInManifest);
        // Asynchronous GET with two parameters and no callback, so the outcome is not observed
        // here.
        NetManager.getInstance().fastRequestStringAsync(getContext(), url, Method.GET, null, Params.create(params), null);
    }

    public final void reportAdIdentifierDelayed() {
        reportAdIdentifier();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        ActivityLifeAware.INSTANCE.register(getContext());
        // Handler() binds to the calling thread's looper, which for a provider's onCreate is the
        // main thread, so the report runs there 30 seconds after start-up.
        new Handler().postDelayed(() -> reportAdIdentifierDelayed(), 30000L);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
