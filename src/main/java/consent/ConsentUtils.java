package consent;

import android.content.Context;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.lanbelor.ads.UmpController;
import ad.config.AdConfigManager;

/**
 * Consent utils.
 */
public abstract class ConsentUtils {

    /**
     * Check the personalization is allowed.
     *
     * @param context context
     * @return TRUE or FALSE
     */
    public static boolean canUsePersonalizedAds(Context context) {
        // Personalized ads also need the privacy restriction to be off, on top of
        // isPersonalizedAdsAllowed.
        return !AdConfigManager.getInstance().isDoNotSell() && isPersonalizedAdsAllowed(context);
    }

    /**
     * Check the personalization is allowed.
     *
     * @param context context
     * @return TRUE or FALSE
     */
    public static boolean isPersonalizedAdsAllowed(Context context) {
        // When consent is needed only status 3 counts; otherwise the user's data collection choice
        // decides.
        if (needsConsent(context)) {
            return isConsentAccepted(context);
        }
        return isDataCollectionAllowed(context);
    }

    /**
     * Check the consent status.
     *
     * @param context context.
     * @return TRUE unless the consent status is 1.
     */
    public static boolean needsConsent(Context context) {
        // Any status other than 1, including unknown values, is treated as needing consent.
        return UmpController.getInstance(context).getConsentStatus() != 1;
    }

    /**
     * Check the consent state when no consent is needed.
     *
     * @param context context.
     * @return TRUE if no consent is needed and the user refused the data collection.
     */
    public static boolean isConsentUnknown(Context context) {
        // True only when status is 1 and the user refused data collection.
        return !needsConsent(context) && !isDataCollectionAllowed(context);
    }

    /**
     * Check weather the user has authorized the data collection.
     *
     * @param context context.
     * @return TRUE unless the user refused the data collection.
     */
    public static boolean isDataCollectionAllowed(Context context) {
        // Allowed unless the user refused, so no recorded choice counts as allowed.
        return !PrivacyManager.getInstance()
                .isUserRefusedAuthorizeDataCollection(context);
    }

    /**
     * Check the consent status.
     *
     * @param context context.
     * @return TRUE if the consent status is 3.
     */
    public static boolean isConsentAccepted(Context context) {
        // Only status 3 counts as accepted; every other status reads as not accepted.
        return UmpController.getInstance(context).getConsentStatus() == 3;
    }
}
