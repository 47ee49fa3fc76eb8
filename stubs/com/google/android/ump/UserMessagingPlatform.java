// Stand-in for Google UMP's UserMessagingPlatform: gives the consent information and "shows" the
// consent / privacy-options form, whose answer is what the test set in userConsents (default: no).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    /** Test input: the user is in a region where consent is required (default true). */
    public static volatile boolean consentRequired = true;
    /** Test input: the user gives consent when the form is shown (default false). */
    public static volatile boolean userConsents = false;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            answerForm(info);
        }
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(1, "Privacy options form is not required."));
            return;
        }
        answerForm(info);
        listener.onConsentFormDismissed(null);
    }

    private static void answerForm(ConsentInformation info) {
        info.setStatus(userConsents ? ConsentInformation.ConsentStatus.OBTAINED : ConsentInformation.ConsentStatus.REQUIRED);
    }
}
