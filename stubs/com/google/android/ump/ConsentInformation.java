// Stand-in for Google UMP's ConsentInformation: the consent status, kept in the app's preferences
// as UMP keeps it. Whether the user must be asked (consentRequired) and what the user answers on
// the form (userConsents) are set by the test through UserMessagingPlatform; by default consent is
// required and not given.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        int status = getConsentStatus();
        if (!UserMessagingPlatform.consentRequired) {
            setStatus(ConsentStatus.NOT_REQUIRED);
        } else if (status != ConsentStatus.OBTAINED) {
            setStatus(ConsentStatus.REQUIRED);
        }
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return prefs.getInt("status", ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return UserMessagingPlatform.consentRequired ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    void setStatus(int status) {
        prefs.edit().putInt("status", status).commit();
    }
}
