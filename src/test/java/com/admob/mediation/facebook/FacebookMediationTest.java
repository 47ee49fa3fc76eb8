package com.admob.mediation.facebook;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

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
}
