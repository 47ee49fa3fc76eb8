package com.admob.mediation.facebook;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;

/**
 * A {@link CustomEventBanner} that loads Facebook Banner ads.
 */
final class FacebookCustomEventBanner implements CustomEventBanner {

    /**
     * Stays null until SDK initialization succeeds and createAndLoadBannerAd runs, so onDestroy
     * must check for null.
     */
    private AdView mAdView;
    private RelativeLayout mWrappedAdView;

    @Override
    public void requestBannerAd(final Context context,
                                final CustomEventBannerListener customEventBannerListener,
                                final String serverParameter,
                                final AdSize adSize,
                                final MediationAdRequest mediationAdRequest,
                                final Bundle customEventExtras) {
        // A missing Context or an empty placement ID fails the request at once, before the
        // Facebook SDK is initialized.
        if (!Util.isValidRequestParameter(context, serverParameter)) {
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }

        if (adSize == null) {
            MediationLog.w("Fail to request banner ad, adSize is null");
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }

        // The size is mapped before initialization so that an unsupported size fails fast with
        // NO_FILL instead of INVALID_REQUEST.
        com.facebook.ads.AdSize audienceNetworkAdSize = getAdSize(context, adSize);
        if (audienceNetworkAdSize == null) {
            MediationLog.w("The input ad size "
                    + adSize.toString()
                    + " is not supported at this moment.");
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }

        // Loading waits for the initializer callback. An initialization error is reported as
        // INTERNAL_ERROR.
        FacebookInitializer.getInstance().initialize(context, serverParameter, new FacebookInitializer.Listener() {
            @Override
            public void onInitializeSuccess() {
                createAndLoadBannerAd(context, serverParameter, adSize, mediationAdRequest,
                        customEventBannerListener);
            }

            @Override
            public void onInitializeError(String error) {
                MediationLog.w("Failed to load ad from Facebook: "
                        + error);
                if (customEventBannerListener != null) {
                    customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


    // Create an AdView wrapped in a RelativeLayout, sized to the requested
    // ad size, and load a new banner ad into it.
    private void createAndLoadBannerAd(final Context context,
                                       String placementId,
                                       final AdSize adSize,
                                       MediationAdRequest mediationAdRequest,
                                       CustomEventBannerListener customEventBannerListener) {
        // The size is computed again from the same inputs, so it is the non-null value already
        // checked in requestBannerAd.
        mAdView = new AdView(context,
                placementId,
                getAdSize(context, adSize));
        mWrappedAdView = new RelativeLayout(context);
        // The AdView takes the pixel size of the requested AdMob size, not the Facebook size. The
        // RelativeLayout wrapper is the view handed to the listener.
        mAdView.setLayoutParams(
                new RelativeLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context)));
        mWrappedAdView.addView(mAdView);

        // Sets the process-wide mixed-audience flag before loadAd, so it applies to this request.
        Util.buildAdRequest(mediationAdRequest);
        mAdView.loadAd(mAdView.buildLoadAdConfig()
                .withAdListener(new FacebookBannerListener(
                        mWrappedAdView, customEventBannerListener))
                .build());
    }


    /**
     * Maps the requested ad size to a Facebook Audience Network ad size
     * (height 50, 90 or 250, or the standard 320x50 banner).
     * Returns null if no supported size fits.
     */
    private com.facebook.ads.AdSize getAdSize(final Context context, final AdSize adSize) {
        // Every candidate keeps the requested width, and only the height varies: 50, 90 or 250.
        ArrayList<AdSize> potentialAdSizes = new ArrayList<>(3);
        potentialAdSizes.add(0, new AdSize(
                adSize.getWidth(), 50));
        potentialAdSizes.add(1, new AdSize(
                adSize.getWidth(), 90));
        potentialAdSizes.add(2, new AdSize(
                adSize.getWidth(), 250));

        MediationLog.i("Potential ad sizes: " + potentialAdSizes.toString());

        // Find the closest size match to the input ad size.
        // Return null if no match is found.
        AdSize closestSize = findClosestSize(context, adSize, potentialAdSizes);

        if (closestSize == null) {
            return null;
        }

        MediationLog.i("Found closest ad size: " + closestSize.toString());

        // For example, a 320x50 request picks candidate 320x50 and maps to BANNER_320_50. A 728x90
        // request rejects 728x50 (its height floor is 63) and keeps 728x90, which maps to
        // BANNER_HEIGHT_90.
        if (closestSize.getWidth() == com.facebook.ads.AdSize.BANNER_320_50.getWidth()
                && closestSize.getHeight() == com.facebook.ads.AdSize.BANNER_320_50.getHeight()) {
            // Standard 320x50 banner found.
            return com.facebook.ads.AdSize.BANNER_320_50;
        }

        // Otherwise map by height.
        int facebookHeight = closestSize.getHeight();
        if (facebookHeight == com.facebook.ads.AdSize.BANNER_HEIGHT_50.getHeight()) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }

        if (facebookHeight == com.facebook.ads.AdSize.BANNER_HEIGHT_90.getHeight()) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        }

        if (facebookHeight == com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250.getHeight()) {
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }

        return null;
    }

    /**
     * Find the {@link AdSize} closest to the input ad size from a list of {@link AdSize}
     * which could be potential sizes to fetch ad from the mediation ad network.
     */
    public static AdSize findClosestSize(Context context, AdSize originalAdSize,
                                         ArrayList<AdSize> potentials) {
        // A null list or size yields null, which getAdSize treats as unsupported.
        if (potentials == null || originalAdSize == null) {
            return null;
        }

        // The requested size is converted from pixels back to dp so it compares in the same unit
        // as the dp candidates. For example, 640x100 px at density 2.0 gives 320x50 dp.
        float density = context.getResources().getDisplayMetrics().density;
        AdSize best = null;

        int originalWidth = Math.round(originalAdSize.getWidthInPixels(context) / density);
        int originalHeight = Math.round(originalAdSize.getHeightInPixels(context) / density);
        AdSize originalAdSizeInDip = new AdSize(originalWidth, originalHeight);

        for (AdSize potentialSize : potentials) {
            // Among the candidates in range, the larger area wins, and a tie goes to the later
            // candidate.
            if (isSizeInRange(originalAdSizeInDip, potentialSize)) {
                best = (best == null) ? potentialSize : getLargerByArea(best, potentialSize);
            }
        }
        return best;
    }

    /**
     * Check if the potential size is in range of original size.
     */
    private static boolean isSizeInRange(AdSize adSize, AdSize potentialSize) {
        if (potentialSize == null) {
            return false;
        }
        // The potential width may be at most 50% smaller than the original width.
        final double sizeRatioRangeLow = 0.5;

        // The potential height may be at most 30% smaller than the original height.
        final double sizeRatioRangeHigh = 0.7;

        int adWidth = adSize.getWidth();
        int potentialWidth = potentialSize.getWidth();
        int adHeight = adSize.getHeight();
        int potentialHeight = potentialSize.getHeight();

        // For example, a 320x250 original accepts widths 160 to 320 and heights 175 to 250. So
        // 320x250 is in range and 320x90 is not.
        double widthLowerBound = adWidth * sizeRatioRangeLow;
        double heightLowerBound = adHeight * sizeRatioRangeHigh;

        // A candidate larger than the original in either dimension is always rejected.
        boolean inRange = !((widthLowerBound > potentialWidth)
                || (potentialWidth > adWidth)
                || (heightLowerBound > potentialHeight)
                || (potentialHeight > adHeight));

        return inRange;

    }

    /**
     * Find ad size which has higher area between the two sizes
     */
    private static AdSize getLargerByArea(AdSize size1, AdSize size2) {
        // On equal areas size2 is returned.
        return size1.getWidth() * size1.getHeight() <=
                size2.getWidth() * size2.getHeight() ? size2 : size1;
    }
}
