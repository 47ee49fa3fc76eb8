// Stand-in for Mintegral's SDK factory and SDK object: keeps the consent and do-not-track settings.
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    public static final class MBridgeSDK {
        public boolean doNotTrack;
        public int consentStatus = -1;

        public void setDoNotTrackStatus(boolean doNotTrack) {
            this.doNotTrack = doNotTrack;
        }

        public void setConsentStatus(Context context, int status) {
            this.consentStatus = status;
        }
    }
}
