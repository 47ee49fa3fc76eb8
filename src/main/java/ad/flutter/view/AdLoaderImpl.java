/*
 * Implements AdCache by delegating to an InterstitialAdWrapper that reports back through a
 * ChannelAdListener. The listener holds the last loaded InterstitialAd, so show and isLoaded read
 * the ad from it rather than from the wrapper. Cache and platform settings build up in one
 * FlagRateRequest builder; each change rebuilds it and hands the result to the wrapper, so earlier
 * settings are kept. loadAd must run and onAdLoaded must fire before show can return true.
 */
package ad.flutter.view;

import android.app.Activity;

import ads.adapter.InterstitialAdWrapper;
import ads.interstitial.InterstitialAd;
import ads.preload.FlagRateRequest;

import java.util.List;

public class AdLoaderImpl implements  AdCache{

    public final InterstitialAdWrapper loader;
    public ChannelAdListener listener;
    /**
     * Shared by setUseCache and updatePlatforms, so each build also carries the values set by
     * earlier calls.
     */
    public FlagRateRequest.FlagRateRequestBuilder platformRules = new FlagRateRequest.FlagRateRequestBuilder();

    @Override
    public boolean show(Activity activity) {
       ChannelAdListener adListener = this.listener;
       InterstitialAd ad = adListener == null ? null : adListener.getAd();
        // Returns false without showing when the activity is null or no ad has been delivered to
        // the listener yet.
        if(null != activity && null != ad ){
            ad.show(activity);
            return true ;
        }
        return false;
    }

    @Override
    public boolean setDisablePlatforms( List<?> disablePlatforms) {
        // A null list leaves the wrapper unchanged and returns false; each element is unboxed from
        // Integer, so a non-integer entry throws ClassCastException and a null entry throws
        // NullPointerException.
        if(null != disablePlatforms ){
            int disables[] = new int[disablePlatforms.size()];
            int i =0;
            for ( ;i < disables.length ;i++){

                disables[i] = (Integer)disablePlatforms.get(i);
            }
            loader.setAdSizes(disables);
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        ChannelAdListener adListener = this.listener;
        InterstitialAd ad2 = adListener == null ? null : adListener.getAd();
        // Loaded means an ad reached the listener and that ad still reports ready.
        boolean rt =  ad2 != null && ad2.isReady();
        return rt;
    }

    public AdLoaderImpl( Activity activity, ChannelAdListener listener, String appId, String unitId) {
        super();
        // The same listener goes to the wrapper and is kept here, which is how show and isLoaded
        // see the ad the wrapper loads.
        loader = new InterstitialAdWrapper(activity, appId, unitId, listener);
		this.listener = listener;
    }

    @Override
    public void loadAd(Activity activity) {
        // The activity argument is not used; the wrapper keeps the one given at construction.
        loader.load();
    }

    @Override
    public void setUseCache(boolean useCache) {
        platformRules.setEnabled(useCache);
        loader.setCallback(platformRules.build());
    }

    @Override
    public void updatePlatforms( List platforms) {
        platformRules.setNeighboringUrls(platforms);
        loader.setCallback(platformRules.build());
    }

    @Override
    public void destroy() {
        loader.destroy();
    }

    @Override
    public void setScene(String scene) {
        // The scene is written as the name on the wrapper's ad id object.
        loader.getAdId().setName(scene);
    }

}
