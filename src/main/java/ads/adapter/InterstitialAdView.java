/*
 * Interstitial holder on a ChainAdRequest with ad id 3. The deferred show logic comes from
 * FullScreenAdBase, and createController builds each chain entry's loader through
 * AdCreator.createInterstitialAd with the shared listener.
 */
package ads.adapter;

import android.app.Activity;

import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;

import ads.controller.AdController;
import ads.client.SplashConfig;
import ads.request.ChainAdRequest;

public class InterstitialAdView extends FullScreenAdBase implements InterstitialAd2 {

    public InterstitialAdView(Activity activity, String adUnitId, String placementId, SplashConfig config) {
        super(activity, 3, adUnitId, placementId, config);
    }

    @Override
    public AdController createController(ChainAdRequest adRequest, int sequence, ControllerData controllerData, AdData adData) {
        return AdCreator.createInterstitialAd(adRequest, sequence, controllerData, adData, adListener);
    }

}
