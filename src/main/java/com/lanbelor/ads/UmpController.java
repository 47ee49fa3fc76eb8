package com.lanbelor.ads;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.lanbelor.ads.utils.ActivityLifeAware;

/**
 * Wraps Google UMP: the consent status, the consent update and the consent / privacy-options forms,
 * shown on the resumed activity. Every callback gets the form error, or null.
 */
public class UmpController {
    private static UmpController instance;

    private final Context context;

    private UmpController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UmpController getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UmpController(context);
        }
        return instance;
    }

    /** The IAB TCF consent string the consent form stores, or null. */
    public static String getGdprConsentString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
    }

    private ConsentInformation info() {
        return UserMessagingPlatform.getConsentInformation(context);
    }

    public boolean canRequestAds() {
        return info().canRequestAds();
    }

    public int getConsentStatus() {
        return info().getConsentStatus();
    }

    public boolean isPrivacyOptionsRequired() {
        return info().getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void requestConsentInfoUpdate(ConsentForm.OnConsentFormDismissedListener callback) {
        info().requestConsentInfoUpdate(ActivityLifeAware.getCurrentActivity(), new ConsentRequestParameters.Builder().build(),
                () -> callback.onConsentFormDismissed(null), callback::onConsentFormDismissed);
    }

    public void loadAndShowConsentFormIfRequired(ConsentForm.OnConsentFormDismissedListener callback) {
        Activity activity = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (activity == null) {
            callback.onConsentFormDismissed(new FormError(0, "No resumed activity to show the consent form."));
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback);
    }

    /** Updates the consent information, then shows the consent form if it is required. */
    public void updateAndLoadAndShowForm(ConsentForm.OnConsentFormDismissedListener callback) {
        requestConsentInfoUpdate(error -> {
            if (error != null) {
                callback.onConsentFormDismissed(error);
            } else {
                loadAndShowConsentFormIfRequired(callback);
            }
        });
    }

    public void showPrivacyOptionsForm() {
        Activity activity = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (activity != null) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {
            });
        }
    }
}
