/*
 * Abstract factory for the three ad holder kinds. The wrapper classes fetch one from the SDK and
 * pass it an activity, unit and placement ids, and a config converted from the client listener.
 */
package ads.adapter;

import android.app.Activity;

import ads.client.BannerConfig;
import ads.client.NativeConfig;
import ads.client.SplashConfig;
import ads.view.AdViewStyle;

public abstract class AdPlatformCreator {

    public abstract BannerAd newBannerAd(Activity activity, String adUnitId, String placementId, int adSize, BannerConfig bannerConfig);

    public abstract InterstitialAd2 newInterstitialAd(Activity activity, String adUnitId,
                                                       String placementId, SplashConfig splashConfig);

    public abstract NativeAd2 newNativeAd(Activity activity, String adUnitId, String placementId,
                                          AdViewStyle adViewStyle, int bannerSize, NativeConfig nativeConfig);
}
