package ads.converter;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;

import ads.banner.BannerAd;
import ads.banner.BannerListener;
import ads.callback.AdActivityHandler;
import ads.callback.AdDataBinder;
import ads.callback.AdDataListener;
import ads.callback.NativeAdRenderCallback;
import ads.client.BannerConfig;
import ads.client.NativeConfig;
import ads.client.SplashConfig;
import ads.error.AdError2;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
import ads.listener.BannerAdListener;
import ads.listener.LoadedBannerAd;
import ads.nativead.NativeAd;
import ads.reuse.Ad2;
import large.LargeBannerAd;
import standard.StandardBannerAd;

/**
 * Turns the listener a wrapper is given into the per-format config (ads.client) its request
 * reports to, translating each event and the ad it carries. The request's dispatcher hands an
 * impression to a config as AdDataBinder.bindAdData and a close as AdDataListener.onAdDataChanged;
 * a shown ad (onAdShow) counts as its impression too, once per ad.
 */
public final class ListenerConverter {

    private ListenerConverter() {
    }

    public static BannerConfig toBannerConfig(final BannerAdListener listener) {
        return new BannerAdConfig(listener);
    }

    /** The banner listener's config. */
    public static final class BannerAdConfig implements BannerConfig, AdDataBinder, AdDataListener {
        public final BannerAdListener listener;
        public Ad2 impressed;

        public BannerAdConfig(BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            listener.onAdLoaded(toLoadedBanner(ad));
        }

        @Override
        public void onAdLoadFailure(AdError2 adError) {
            listener.onError(adError == null ? null : adError.getErrorMessage());
        }

        @Override
        public void onAdShow(Ad2 ad) {
            bindAdData(ad);
        }

        @Override
        public void onAdClick(Ad2 ad) {
            listener.onAdClicked(toLoadedBanner(ad));
        }

        @Override
        public void bindAdData(Ad2 ad) {
            if (impressed != ad) {
                impressed = ad;
                listener.onAdImpression(toLoadedBanner(ad));
            }
        }

        @Override
        public void onAdDataChanged(Ad2 ad) {
            listener.onAdClosed(toLoadedBanner(ad));
        }
    }

    public static SplashConfig toSplashConfig(final InterstitialAdListener listener) {
        return new InterstitialSplashConfig(listener);
    }

    public static NativeConfig toNativeConfig(final BannerListener listener) {
        return new NativeBannerConfig(listener);
    }

    /** The native listener's config; it hears the wrapped banner ad (ads.banner.BannerAd). */
    public static final class NativeBannerConfig implements NativeConfig, NativeAdRenderCallback, AdDataBinder, AdDataListener {
        public final BannerListener listener;
        public Ad2 impressed;

        public NativeBannerConfig(BannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNativeAdReady(NativeAd nativeAd) {
        }

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            if (ad instanceof BannerAd) {
                listener.onLoaded((BannerAd) ad);
            }
        }

        @Override
        public void onAdLoadFailure(AdError2 adError) {
            listener.onError(adError == null ? null : adError.getErrorMessage());
        }

        @Override
        public void onAdShow(Ad2 ad) {
            bindAdData(ad);
        }

        @Override
        public void onAdClick(Ad2 ad) {
            if (ad instanceof BannerAd) {
                listener.onClicked((BannerAd) ad);
            }
        }

        @Override
        public void bindAdData(Ad2 ad) {
            if (ad instanceof BannerAd && impressed != ad) {
                impressed = ad;
                listener.onImpression((BannerAd) ad);
            }
        }

        @Override
        public void onAdDataChanged(Ad2 ad) {
            if (ad instanceof BannerAd) {
                listener.onClosed((BannerAd) ad);
            }
        }
    }

    /** The loaded banner builds the view of the ad it holds. */
    public static LoadedBannerAd toLoadedBanner(final Ad2 ad) {
        return new LoadedBannerAd() {
            @Override
            public View createView(ViewGroup parent) {
                if (ad instanceof BannerAd) {
                    return ((BannerAd) ad).getAdView(parent);
                }
                if (ad instanceof LargeBannerAd) {
                    return ((LargeBannerAd) ad).getAdView(parent);
                }
                if (ad instanceof StandardBannerAd) {
                    return ((StandardBannerAd) ad).getAdView(parent);
                }
                return null;
            }
        };
    }

    /** The loaded interstitial shows through the ad's own showing side. */
    public static InterstitialAd toInterstitialAd(final Ad2 ad) {
        return new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                if (isReady()) {
                    ((AdActivityHandler) ad).showAd(activity);
                }
            }

            @Override
            public boolean isReady() {
                return ad instanceof AdActivityHandler && ((AdActivityHandler) ad).isReady();
            }
        };
    }

    /** A splash config that also hears the interstitial's impression and close. */
    public static final class InterstitialSplashConfig implements SplashConfig, AdDataBinder, AdDataListener {
        public final InterstitialAdListener listener;
        public Ad2 impressed;

        public InterstitialSplashConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            listener.onAdLoaded(toInterstitialAd(ad));
        }

        @Override
        public void onAdLoadFailure(AdError2 adError) {
            listener.onError(adError == null ? null : adError.getErrorMessage());
        }

        @Override
        public void onAdShow(Ad2 ad) {
            onAdImpression(ad);
        }

        @Override
        public void onAdClick(Ad2 ad) {
            listener.onAdClicked(toInterstitialAd(ad));
        }

        public void onAdImpression(Ad2 ad) {
            if (impressed != ad) {
                impressed = ad;
                listener.onAdImpression(toInterstitialAd(ad));
            }
        }

        public void onAdClose(Ad2 ad) {
            listener.onAdClosed(toInterstitialAd(ad));
        }

        @Override
        public void bindAdData(Ad2 ad) {
            onAdImpression(ad);
        }

        @Override
        public void onAdDataChanged(Ad2 ad) {
            onAdClose(ad);
        }
    }
}
