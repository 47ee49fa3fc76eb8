/*
 * Stores three analytics values in one private SharedPreferences file: a meta referrer string, a
 * flag for whether that referrer was sent, and a user pseudo id. Each call gets the global Context
 * from GlobalConfig and reopens the preferences file, so GlobalConfig must hold a context before
 * any method here runs. Writes use apply, which updates the in-memory copy at once and writes to
 * disk asynchronously, so a get right after a set already sees the new value.
 */
package com.renrafen.lib.statistical;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

public class StatisticalInfo {
    public static final String KEY_META_REFERRER = "meta_referrer_value";
    public static final String KEY_SEND_META_REFERRER = "meta_referrer_send";
    public static final String KEY_USER_PSEUDO_ID = "user_pseudo_id";
    private static final String STATISTICAL_PREF = "_statistical_pref";

    public static void setMetaReferrer(String value) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_META_REFERRER, value).apply();
    }

    public static String getMetaReferrer() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no referrer has been saved.
        return preferences.getString(KEY_META_REFERRER, "");
    }

    public static void setSendMetaReferrer(boolean mSend) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(KEY_SEND_META_REFERRER, mSend).apply();
    }

    public static boolean hasSendMetaReferrer() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        // Reads false until setSendMetaReferrer(true) has been called.
        return preferences.getBoolean(KEY_SEND_META_REFERRER, false);
    }

    public static void setUserPseudoId(String userPseudoId) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_USER_PSEUDO_ID, userPseudoId).apply();
        // The id is persisted first and then passed to the running StatisticalManager, so the
        // stored and live values match.
        StatisticalManager.getInstance().setUserPseudoId(userPseudoId);
    }

    public static String getUserPseudoId() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        SharedPreferences preferences = context.getSharedPreferences(STATISTICAL_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_USER_PSEUDO_ID, "");
    }
}
