package com.admob.mediation.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookMediationTest {
    /** D7 Facebook through AdMob's custom event: a filled interstitial loads, opens, clicks, closes; no fill reports AdMob's code. */
    @Test
    public void d7_facebookCustomEventInterstitialLoadsShowsAndReportsNoFill() {
        List<String> events = new ArrayList<>();
        CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLeftApplication() { events.add("left"); }
            public void onAdClosed() { events.add("closed"); }
        };
        FacebookCustomEventInterstitial event = new FacebookCustomEventInterstitial();
        event.requestInterstitialAd(ApplicationProvider.getApplicationContext(), listener, "fb_placement", null, null);
        InterstitialAd ad = InterstitialAd.requests.get(InterstitialAd.requests.size() - 1);
        assertEquals("fb_placement", ad.getPlacementId());
        ad.respond(null);
        event.showInterstitial();
        ad.click();
        ad.close();

        FacebookCustomEventInterstitial second = new FacebookCustomEventInterstitial();
        second.requestInterstitialAd(ApplicationProvider.getApplicationContext(), listener, "fb_placement", null, null);
        InterstitialAd.requests.get(InterstitialAd.requests.size() - 1).respond(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
        second.requestInterstitialAd(ApplicationProvider.getApplicationContext(), listener, "", null, null);

        assertEquals(List.of("loaded", "opened", "clicked", "left", "closed",
                "failed " + AdRequest.ERROR_CODE_NO_FILL, "failed " + AdRequest.ERROR_CODE_INVALID_REQUEST), events);
    }

    /** The banner custom event asks Facebook for the closest size it has, and none (no fill) for a size it lacks. */
    @Test
    public void d7_facebookCustomEventBannerPicksClosestSize() {
        List<String> events = new ArrayList<>();
        CustomEventBannerListener listener = new CustomEventBannerListener() {
            public void onAdLoaded(android.view.View view) { events.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdOpened() { }
            public void onAdLeftApplication() { }
        };
        FacebookCustomEventBanner banner = new FacebookCustomEventBanner();
        banner.requestBannerAd(ApplicationProvider.getApplicationContext(), listener, "fb_banner", new AdSize(320, 50), null, null);
        assertSame(com.facebook.ads.AdSize.BANNER_320_50, AdView.requests.get(AdView.requests.size() - 1).adSize);
        AdView.requests.get(AdView.requests.size() - 1).respond(null);
        banner.requestBannerAd(ApplicationProvider.getApplicationContext(), listener, "fb_banner", new AdSize(300, 250), null, null);
        assertSame(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, AdView.requests.get(AdView.requests.size() - 1).adSize);
        banner.requestBannerAd(ApplicationProvider.getApplicationContext(), listener, "fb_banner", new AdSize(100, 20), null, null);

        assertEquals(List.of("loaded", "failed " + AdRequest.ERROR_CODE_NO_FILL), events);
    }

    /** D7 Facebook native through AdMob's custom event: the filled ad's assets reach AdMob in a mapper. */
    @Test
    public void d7_facebookCustomEventNativeMapsAssets() {
        List<UnifiedNativeAdMapper> loaded = new ArrayList<>();
        CustomEventNativeListener listener = new CustomEventNativeListener() {
            public void onAdLoaded(UnifiedNativeAdMapper mapper) { loaded.add(mapper); }
            public void onAdFailedToLoad(int errorCode) { }
            public void onAdImpression() { }
            public void onAdClicked() { }
            public void onAdOpened() { }
            public void onAdLeftApplication() { }
        };
        NativeMediationAdRequest request = new NativeMediationAdRequest() {
            public boolean isAppInstallAdRequested() { return true; }
            public boolean isContentAdRequested() { return true; }
            public int taggedForChildDirectedTreatment() { return 0; }
        };
        new FacebookCustomEventNative().requestNativeAd(ApplicationProvider.getApplicationContext(), listener, "fb_native", request, null);
        NativeAdBase.requests.get(NativeAdBase.requests.size() - 1).fill("Acme", "Body", "Install", null, null);

        assertEquals("Acme", loaded.get(0).getHeadline());
        assertEquals("Install", loaded.get(0).getCallToAction());
    }
}
