/*
 * Default factory that creates the ChainAdRequest-based holders in this package: BannerAdView,
 * InterstitialAdView and NativeAdView2. Each argument is passed straight through.
 */
package ads.adapter;

import android.app.Activity;

import ads.client.BannerConfig;
import ads.client.NativeConfig;
import ads.client.SplashConfig;
import ads.view.AdViewStyle;

public class DefaultAdCreator extends AdPlatformCreator{

    public static DefaultAdCreator creator;

    /**
     * Created on the first call, then returned on each later call while the static field stays
     * set.
     */
    public static DefaultAdCreator getInstance(){
        if (creator == null) {
            creator = new DefaultAdCreator();
        }

        return creator;
    }

    @Override
    public BannerAd newBannerAd(Activity activity, String adUnitId, String placementId, int adSize, BannerConfig config) {
        return new BannerAdView(activity, adUnitId, placementId, adSize, config);
    }

    @Override
    public InterstitialAd2 newInterstitialAd(Activity activity, String adUnitId, String placementId, SplashConfig config) {
        return new InterstitialAdView(activity, adUnitId, placementId, config);
    }

    /**
     * adSize becomes the native view's size, which decides its default container height.
     */
    @Override
    public NativeAd2 newNativeAd(Activity activity, String adUnitId, String placementId, AdViewStyle adViewStyle,
                                 int adSize, NativeConfig config) {
        return new NativeAdView2(activity, adUnitId, placementId, adViewStyle, adSize, config);
    }
}
