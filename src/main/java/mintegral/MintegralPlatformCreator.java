package mintegral;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.utils.AdUtils2;

import config.AdConfig;

import controller.AdController;

import ads.request.ChainAdRequest;

public class MintegralPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getPlatformId() {
        // Platform id this creator reports for Mintegral.
        return 50048;
    }

    @Override
    public String getName() {
        return "Mintegral";
    }

    @Override
    public int getSdkVersionCode() {
        // Read from the app manifest meta-data key, not from the SDK.
        return AdUtils2.getMetaDataInt("LIB_AD_MINTEGRAL_VERSION_CODE");
    }

    @Override
    public AdController createAdLoader(ChainAdRequest holder, AdConfig adConfig) {
        // Returns null, so callers get no loader from this platform.
        return null;
    }

    @Override
    public void setDoNotTrack(Context context, boolean doNotTrack) {
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(doNotTrack);
    }

    @Override
    public void setConsentStatus(Context context, boolean pConsent, boolean gdprApplies) {
        // The SDK takes consent as an integer: 1 when granted, 0 otherwise. The gdprApplies flag
        // is not passed on.
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, pConsent ? 1 : 0);
    }

    @Override
    public void initialize(Context context, String pAppId) {
        // The app id given here is not used by this call.
        notifyInitSucceeded();
    }
}
