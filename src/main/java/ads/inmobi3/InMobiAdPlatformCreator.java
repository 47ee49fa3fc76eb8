/*
 * Plugs the InMobi ad network into the shared ad platform framework. It builds one of two loader
 * types for each ad request, depending on the configured load method. It also reports the
 * platform's name, numeric ids and version code, and forwards GDPR consent to the InMobi mediation
 * adapter. initPlatform resolves an app id, builds an optional consent object and starts the SDK.
 * The SDK then calls back into onInitComplete, which applies the do-not-sell flag and reports
 * success or failure to the base class.
 */
package ads.inmobi3;

import android.content.Context;
import android.text.TextUtils;

import ads.config.AdConfig;
import ad.config.AdConfigManager;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.request.ChainAdRequest;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.inmobi.compliance.InMobiPrivacyCompliance;
import com.inmobi.sdk.InMobiSdk;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.UmpController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AdUtils2;
import com.lanbelor.ads.utils.LogUtils;
import consent.ConsentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public AdController createAdController(ChainAdRequest request, AdConfig config) {
        AdController controller;
        try {
            // Bidding load methods use the loader from app.ads.inmobi; every other method uses the
            // loader in this package.
            if (com.lanbelor.ads.bidding.BiddingLoadRules.isBiddingLoadMethod(config.transformedLoadMethod)) {
                controller = new app.ads.inmobi.InMobiAdLoader(request, config);
            } else {
                controller = new InMobiAdLoader(request, config);
            }
        } catch (AdException e) {
            controller = null;
        }
        return controller;
    }

    @Override
    public String getPlatformName() {
        return "inmobi";
    }

    @Override
    public int getPlatformId() {
        return 50022;
    }

    @Override
    public int getSecondaryPlatformId() {
        // initPlatform uses this id as a second place to look up the app id when the primary id
        // has none.
        return 50041;
    }

    @Override
    public int getVersionCode() {
        // Read from the metadata key LIB_AD_INMOBI_VERSION_CODE through AdUtils2.
        return AdUtils2.getMetaDataInt("LIB_AD_INMOBI_VERSION_CODE");
    }

    @Override
    public void updateGdprConsent(Context context, boolean wasConsentAvailable, boolean isConsentRequired) {

        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", wasConsentAvailable);

            if (wasConsentAvailable) {
                consentObject.put("gdpr", "1");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        InMobiConsent.updateGDPRConsent(consentObject);
    }

    @Override
    public void initPlatform(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigManager.getInstance().getAppIdByPlatform(getPlatformId());
        }
        // Fall back to the app id configured under the secondary platform id
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigManager.getInstance().getAppIdByPlatform(getSecondaryPlatformId());
        }

        // If both lookups come back empty, init fails with NO_APP_ID and the SDK is never started.
        if (TextUtils.isEmpty(appId)) {
            notifyInitFailed(AdError2.NO_APP_ID);
            return;
        }

        // The object stays null unless consent was accepted, so the SDK then starts without any
        // consent data.
        JSONObject consent = null;
        if (ConsentUtils.isConsentAccepted(context)) {
            consent = new JSONObject();
            try {
                consent.put("gdpr_consent", UmpController.getGdprConsentString(context));
                LogUtils.logFine("Inmobi Gdpr Consent String set");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }

        // Verbose SDK logging is switched on only in test-ad mode.
        if (AmberAdSdk.getInstance().isTestAd()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }

        // Completion is reported later, through the onInitComplete callback rather than on return
        // from this call.
        InMobiSdk.init(context, appId, consent, this::onInitComplete);
    }

    public final void onInitComplete(Error error) {
        if (null == error) {
            // Apply the do-not-sell flag before reporting success
            InMobiPrivacyCompliance.setDoNotSell(AdConfigManager.getInstance().isDoNotSell());
            this.notifyInitSucceeded();
        } else {
            // The SDK's error message is wrapped into the framework's error type.
            this.notifyInitFailed(AdError2.create(error.getMessage()));
        }
    }

}
