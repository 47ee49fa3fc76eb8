package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.thread.ThreadDispatcher;

/**
 * The user's consent to data collection and the app's privacy settings (level, policy and terms
 * addresses). Consent is kept in the library's preferences; without it no event is sent.
 */
public class PrivacyManager {

    public interface IPrivacyDialogListener {
        void onShow();

        void onDismissed(int which, int choice);
    }

    private static final String PREFS = "lib_privacy";
    private static final String KEY_AGREE = "agree_data_collection";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private int privacyLevel;
    private int iconRes;
    private int nameRes;
    private String privacyUrl;
    private String termsOfUse;
    private Application application;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setPrivacyLevel(Context context, int level) {
        privacyLevel = level;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setPrivacyUrl(String url) {
        privacyUrl = url;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setTermsOfUse(String url) {
        termsOfUse = url;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        return prefs(context).getBoolean(KEY_AGREE, false);
    }

    /** True only when the user answered no (no answer yet is not a refusal). */
    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.contains(KEY_AGREE) && !sp.getBoolean(KEY_AGREE, false);
    }

    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_AGREE, agree).apply();
    }

    /**
     * Below level 2 ordinary events need no consent; at level 2 and above, and for sensitive
     * events, the user must have agreed.
     */
    public boolean canSendEvent(Context context, boolean isSensitiveEvent) {
        if (privacyLevel < 2 && !isSensitiveEvent) {
            return true;
        }
        return context != null && isUserAgreeAuthorizeDataCollection(context);
    }

    /**
     * Reads the privacy version from the policy site; when it is newer than the version the user
     * last agreed to, shows the update dialog (Continue records it). The first version read is
     * taken as agreed. Without a dialog the listener hears onDismissed(0, 0) at once.
     */
    public void showPrivacyUpdateDialogIfNeed(Activity activity, IPrivacyDialogListener listener) {
        ThreadDispatcher.postWork(() -> {
            String version = PrivacyCheckUtil.fetchVersion();
            ThreadDispatcher.postMain(() -> {
                String agreed = StatisticalLibPreference.getLastPrivacyAgreeVersion(activity);
                if (version != null && agreed == null) {
                    StatisticalLibPreference.setLastPrivacyAgreeVersion(activity, version);
                } else if (version != null && PrivacyCheckUtil.comparePrivacyVersion(version, agreed) > 0
                        && !activity.isFinishing() && !activity.isDestroyed()) {
                    new PrivacyUpdateDialog(activity, version, listener).show();
                    return;
                }
                if (listener != null) {
                    listener.onDismissed(0, 0);
                }
            });
        });
    }

    /** Shows the terms of use; the listener hears when it is shown and dismissed. */
    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showDescDialog(activity, termsOfUse, listener);
    }

    /** Shows the privacy policy; the listener hears when it is shown and dismissed. */
    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showDescDialog(activity, privacyUrl, listener);
    }

    private void showDescDialog(Activity activity, String url, IPrivacyDialogListener listener) {
        DescDialog dialog = new DescDialog(activity, true, url);
        if (listener != null) {
            dialog.setOnShowListener(d -> listener.onShow());
            dialog.setOnDismissListener(d -> listener.onDismissed(0, 0));
        }
        dialog.show();
    }
}
