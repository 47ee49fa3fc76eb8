/*
 * Wraps a Facebook NativeAd as the SDK's native ad. It loads the ad, maps Facebook callbacks onto
 * the inherited listeners, and delegates drawing to FacebookAdRender. After the first successful
 * load isRefresh is set, so later loads re-render and re-prepare the stored view instead of
 * reporting load success again. startRefresh posts a task that builds a fresh NativeAd and loads
 * it; prepare destroys the previously shown ad and schedules the next refresh. The inherited
 * hasCallback flag limits the load success or failure callback to once.
 */
package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.List;

public class FacebookNativeAd extends AmberNativeAdImpl implements NativeAdListener {

  private NativeAd mNativeAd;
  /**
   * The builder is bound to the current mNativeAd, and initAd replaces both together.
   */
  private NativeAdBase.NativeAdLoadConfigBuilder mAdLoadConfigBuilder;
  private final String PLATFORM_NAME = "facebook：";
  private MediaView mediaView;
  private MediaView adIconView;
  private View actionButton;
  private FacebookAdRender mAdRender;
  private boolean isRefresh = false;
  private View adView = null;
  private List<View> adViews = null;
  private Runnable mRefreshRunnable;
  private NativeAd mOldNativeAd;

  public FacebookNativeAd(Context context, NativeAdConfig adConfig) {
    super(context, adConfig);

    // The render gets the config listener cast to INativeAdListener and uses it to report
    // onAdShow.
    mAdRender = new FacebookAdRender(adConfig.viewBinder, (INativeAdListener) adConfig.listener);
    initAd();
  }

  @Override
  public void initAd() {
    AmberAdLog.v(PLATFORM_NAME + "initAd");
    AmberAdLog.i(PLATFORM_NAME + "placementId = " + mSdkPlacementId);
    mNativeAd = new NativeAd(getAppContext(), mSdkPlacementId);
    // Called from the constructor and from every refresh task. Each call drops the previous
    // builder, including any bid set on it.
    mAdLoadConfigBuilder = mNativeAd.buildLoadAdConfig().withAdListener(this);
  }

  @Override
  public void onError(com.facebook.ads.Ad ad, AdError error) {
    // onRefresh is cleared on both failure and success, so startRefresh can schedule again
    // afterwards.
    onRefresh = false;
    if (!hasCallback) {
      hasCallback = true;
      // A null error is reported with code -1 and an empty message.
      mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError
          .create(this, error == null ? -1 : error.getErrorCode(),
              error == null ? "" : error.getErrorMessage()));
      if (error != null) {
        mAnalyticsAdapter.sendAdError(error.getErrorMessage());
      }
    }
  }

  @Override
  public void onAdLoaded(com.facebook.ads.Ad ad) {
    onRefresh = false;
    if (mNativeAd != null) {
      // The ad's text and image URLs are copied into the inherited fields before any callback
      // fires.
      transformSource(mNativeAd);

      if (isRefresh) {
        // A refresh load re-renders only while startRefresh is set. It reuses the view from the
        // last renderAdView call, which sends the render down its refresh path.
        if (startRefresh) {
          AmberAdLog.v(PLATFORM_NAME + "onRefresh");
          renderAdView(adView);
          prepare(adView, adViews);
        }
      } else {
        isRefresh = true;
        if (!hasCallback) {
          hasCallback = true;
          mAdListener.onAdLoadSuccess(this);
          mAdTrackListener.onAdLoadSuccess(this);
        }
      }
    }
  }

  @Override
  public void onAdClicked(com.facebook.ads.Ad ad) {
    mAdListener.onAdClick(this);
    mAdTrackListener.onAdClick(this);
  }

  @Override
  public void onLoggingImpression(com.facebook.ads.Ad ad) {
    mAdTrackListener.onAdImpression(this);
    // Facebook's logged impression drives ad value reporting, while the render's own tracker
    // drives onAdShow separately.
    EcpmUtil.trySendUserAdValue(this);
    UAC3EventManager.getInstance().tryAddAdImpressionInfo(this);
  }

  @Override
  public void onMediaDownloaded(com.facebook.ads.Ad ad) {

  }

  NativeAd getNativeAd() {
    return mNativeAd;
  }

  @Override
  public void loadAd() {
    loadAd("");
  }

  public void loadAdWithBid(String bidResponse) {
    loadAd(bidResponse);
  }

  private void loadAd(String bidResponse) {
    if (mNativeAd != null) {
      // An empty bid means a plain load. A bid stays on the builder until initAd replaces the
      // builder.
      if (!TextUtils.isEmpty(bidResponse)) {
        mAdLoadConfigBuilder.withBid(bidResponse);
      }
      mAdListener.onAdRequest(this);
      mNativeAd.loadAd(mAdLoadConfigBuilder.build());
      mAdTrackListener.onAdRequest(this);
    } else {
      // Reached only if mNativeAd is null; the failure is reported at most once.
      if (!hasCallback) {
        hasCallback = true;
        mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError
            .create(this, "Failed to build NativeAd"));
      }
    }
  }

  @Override
  public View createAdView(ViewGroup parent) {
    AmberAdLog.v(PLATFORM_NAME + "createAdView");
    return mAdRender == null ? null : mAdRender.createAdView(getAppContext(), parent);
  }

  @Override
  public AmberNativeViewHolder renderAdView(View view) {
    AmberAdLog.v(PLATFORM_NAME + "renderAdView");
    adView = view;
    return mAdRender == null ? null : mAdRender.renderAdView(view, this);
  }

  @Override
  public void prepare(View view) {
    prepare(view, null);
  }

  @Override
  public void prepare(View view, List<View> adViews) {
    AmberAdLog.v(PLATFORM_NAME + "prepare");
    this.adViews = adViews;
    if (mAdRender != null) {
      // Both branches end up the same for null, because the render's two-argument prepare forwards
      // null click views.
      if (adViews == null) {
        mAdRender.prepare(view, this);
      } else {
        mAdRender.prepare(view, adViews, this);
      }
      // The ad shown before a refresh is released once the view is prepared with the fresh one.
      if (mOldNativeAd != null) {
        mOldNativeAd.destroy();
        mOldNativeAd = null;
      }
      if (startRefresh) {
        startRefresh(refreshInterval);
      }
    }
  }

  @Override
  public void startRefresh(long interval) {
    // A refresh is scheduled only when none is in progress and the interval is at least 10000. For
    // example, an interval of 5000 is ignored.
    if (!onRefresh && interval >= 10000) {
      super.startRefresh(interval);
      TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
          // A fresh NativeAd and config builder are made for each refresh. The shown NativeAd is
          // kept until prepare shows the fresh one; one that was never shown is destroyed here.
          if (mOldNativeAd == null) {
            mOldNativeAd = mNativeAd;
          } else if (mNativeAd != null) {
            mNativeAd.destroy();
          }
          initAd();
          loadAd();
        }
      }, interval);
    }
  }

  @Override
  public void setViewBinder(AmberViewBinder viewBinder) {
    // A null binder is ignored, so the render keeps its current one.
    if (mAdRender != null && viewBinder != null) {
      mAdRender.setViewBinder(viewBinder);
    }
  }

  public MediaView getMediaView() {
    return mediaView;
  }

  public void setMediaView(MediaView mediaView) {
    this.mediaView = mediaView;
  }

  public MediaView getAdIconView() {
    return adIconView;
  }

  public void setAdIconView(MediaView adIconView) {
    this.adIconView = adIconView;
  }

  public View getActionButton() {
    return actionButton;
  }

  public void setActionButton(View actionButton) {
    this.actionButton = actionButton;
  }

  @Override
  protected void destroyAd() {
    // The pending refresh is cancelled first, so it cannot build and load a new NativeAd after
    // destruction.
    if (mRefreshRunnable != null) {
      TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(mRefreshRunnable);
    }
    if (mOldNativeAd != null) {
      mOldNativeAd.destroy();
    }
    if (mNativeAd != null) {
      mNativeAd.destroy();
    }
    notifyAdDestroy();
  }

  private void transformSource(NativeAd nativeAd) {
    if (nativeAd != null) {
      setTitle(nativeAd.getAdvertiserName());
      setDescription(nativeAd.getAdBodyText());
      // The cover image and icon are optional, and their URLs are set only when present.
      if (nativeAd.getAdCoverImage() != null) {
        setMainImageUrl(nativeAd.getAdCoverImage().getUrl());
      }
      if (nativeAd.getAdIcon() != null) {
        setIconImageUrl(nativeAd.getAdIcon().getUrl());
      }
      setCallToAction(nativeAd.getAdCallToAction());
    }
  }
}
