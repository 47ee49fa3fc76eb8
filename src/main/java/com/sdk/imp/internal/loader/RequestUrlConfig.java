package com.sdk.imp.internal.loader;

import android.text.TextUtils;

/**
 * Where ad requests go: https://host + path. The setting "sdk.ad.server" (a system property holding
 * a base URL) replaces scheme and host, e.g. with a server on this machine.
 */
public class RequestUrlConfig {
    public static final String SERVER_SETTING = "sdk.ad.server";
    public static String host = "";
    public static String path = "";

    public static String getBaseUrl() {
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }
        return "https://" + host;
    }

    public static String getRequestUrl() {
        return getBaseUrl() + path;
    }
}
