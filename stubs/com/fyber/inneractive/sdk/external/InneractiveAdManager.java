// Stand-in for Fyber Marketplace's InneractiveAdManager: initialize succeeds for an app id and
// reports INVALID_APP_ID without one; the privacy settings are kept.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.text.TextUtils;

public final class InneractiveAdManager {
    private static boolean initialized;
    private static Boolean gdprConsent;
    private static String usPrivacy;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
            return;
        }
        initialized = true;
        listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setUSPrivacyString(String value) {
        usPrivacy = value;
    }
}
