package com.renrafen.lib.statistical;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics library's own settings: the do-not-sell region and choice, and the privacy
 * version the user last agreed to.
 */
public class StatisticalLibPreference {
    private static final String PREF = "_statistical_lib_pref";
    private static final String KEY_DO_NOT_SELL_REGION = "do_not_sell_region";
    private static final String KEY_DO_NOT_SELL_STATE = "do_not_sell_state";
    private static final String KEY_LAST_PRIVACY_AGREE_VERSION = "last_privacy_agree_version";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static int getUserDoNotSellRegion(Context context) {
        return prefs(context).getInt(KEY_DO_NOT_SELL_REGION, 0);
    }

    public static void setUserDoNotSellState(Context context, boolean doNotSell) {
        prefs(context).edit().putBoolean(KEY_DO_NOT_SELL_STATE, doNotSell).apply();
    }

    public static String getLastPrivacyAgreeVersion(Context context) {
        return prefs(context).getString(KEY_LAST_PRIVACY_AGREE_VERSION, null);
    }

    public static void setLastPrivacyAgreeVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_LAST_PRIVACY_AGREE_VERSION, version).apply();
    }
}
