// Stand-in for the Google Mobile Ads InMobi mediation adapter's InMobiConsent: keeps the GDPR consent object given.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject consent;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
    }

    public static JSONObject getConsentObj() {
        return consent;
    }
}
