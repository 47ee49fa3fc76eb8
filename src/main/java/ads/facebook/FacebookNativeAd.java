/*
 * Wraps an SDK native ad as an ad controller. The constructor builds the SDK ad and its load
 * config, loadAd or loadAdWithBid starts a load, and the SDK calls back into this object as its
 * listener. The first successful load is copied into the base ad fields and reported once to the
 * delegate. Later loads come from the refresh timer. Rendering and click registration go through
 * FacebookNativeRender, which reads the click and media views stored here. With refresh on, each
 * view registration arms the next reload, and the load callback re-renders into the stored
 * container and registers it again.
 */
package ads.facebook;

import nativead.BaseAdController;

import ads.view.AdViewHolder;
import ads.bidding.BiddingAnalysis;
import ad.track.AdEventReporter;
import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;

import ads.controller.AdController;
import ads.error.AdError2;
import placement.PlacementIds;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.lanbelor.ads.utils.LogUtils;

import java.util.List;

public class FacebookNativeAd extends BaseAdController implements NativeAdListener, AdLifecycleListener {

	public final String placementTag = "facebook：";
	/**
	 * The SDK ad being loaded or displayed; initAd replaces it on every refresh.
	 */
	public NativeAd nativeAd;
	/**
	 * Built from nativeAd with this object as listener, so initAd rebuilds it together with each
	 * new nativeAd.
	 */
	public NativeAdBase.NativeAdLoadConfigBuilder loadConfigBuilder;
	public String bidId;

	public FacebookNativeRender renderer;
	/**
	 * Set by the first successful load and never cleared here; onAdLoaded and the renderer treat
	 * every later load as a refresh.
	 */
	public boolean adLoaded = false;
	/**
	 * Container last given to renderAdView, kept so a refresh can render into it again.
	 */
	public View renderView = null;
	/**
	 * Last list given to registerViewWithClickViews, reused when a refresh registers the view
	 * again.
	 */
	public List clickableViews = null;
	public View clickView;
	public MediaView mediaViewIcon;
	public MediaView mediaView;
	public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
	/**
	 * Pending refresh task, kept so destroyAd can remove it from the handler.
	 */
	private Runnable refreshRunnable;
	/**
	 * Previous SDK ad still attached to the view while a refreshed one loads; the next view
	 * registration destroys it.
	 */
	private NativeAd shownNativeAd;

	public FacebookNativeAd(AdController adController) {
		this(adController, null);
	}

	public FacebookNativeAd(AdController adController, String bid){
		super(adController);
		bidId = bid;
		// nativeConfig and callback come from the superclass, which is set up before this
		// line runs.
		renderer = new FacebookNativeRender(nativeConfig.viewStyle, callback);
		// initAd runs at construction so requestAd finds an SDK ad on the first load.
		initAd();
	}

	/**
	 * An empty or null bid loads without bidding. With no SDK object, only one failure is
	 * reported, guarded by loadCallbackFired.
	 */
	private void requestAd(String bid) {
		if (nativeAd != null) {
			if (!TextUtils.isEmpty(bid)) {
				loadConfigBuilder.withBid(bid);
			}

			// The delegate hears of the start and bidding records the win before the SDK load is
			// started.
			delegate.onAdStart(this);
			BiddingAnalysis.INSTANCE.reportWin(this);
			nativeAd.loadAd(loadConfigBuilder.build());
			eventTracker.markRequested(this);
		} else {
			if (!this.loadCallbackFired) {
				this.loadCallbackFired = true;
				delegate.onAdLoadFailure(this, AdError2.create(this, "Failed to build NativeAd"));
			}
		}
	}

	@Override
	public void registerView(View adView) {
		registerViewWithClickViews(adView, null);
	}

	@Override
	public void registerViewWithClickViews(View adView, List clickableViews) {
		LogUtils.logInfo("facebook：prepare");

		this.clickableViews = clickableViews;
		if (renderer != null) {
			// A null list takes the renderer's default path, which falls back to the click view
			// stored by updateNativeAdView.
			if (clickableViews == null) {
				renderer.registerClickableView(adView, this);
			} else {
				renderer.registerAdView(adView, clickableViews, this);
			}
			// The ad shown before a refresh is released once the view is registered with the fresh one.
			if (shownNativeAd != null) {
				shownNativeAd.destroy();
				shownNativeAd = null;
			}

			// Each registration arms the next refresh, so refreshes chain: register, timer,
			// reload, onAdLoaded, register again.
			if (this.refreshEnabled) {
				this.scheduleRefresh(this.refreshInterval);
			}
		}
	}

	@Override
	public AdViewHolder renderAdView(View adContainer) {
		LogUtils.logInfo("facebook：renderAdView");
		// Stored even when there is no renderer, so a later refresh still has a target.
		this.renderView = adContainer;
		if (renderer == null) {
			return null;
		} else {
			return renderer.renderAdView(adContainer, this);
		}

	}

	@Override
	public void scheduleRefresh(final long refreshTime) {
		// Intervals below 10000 ms are ignored, so a request for 5000 ms schedules nothing; a
		// refresh already in flight also blocks a new one.
		if (this.refreshing || refreshTime < 10000L) {
			return;
		}

		super.scheduleRefresh(refreshTime);

		// Builds a new SDK ad before loading, because each NativeAd object is loaded once here. The
		// shown ad is kept until the view is registered with the new one; an unshown one is destroyed.
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				// Only the first ad of a chain of unregistered reloads is kept as shown, so at
				// most one old ad is held besides the new one.
				if (shownNativeAd == null) {
					shownNativeAd = nativeAd;
				} else if (nativeAd != null) {
					nativeAd.destroy();
				}
				initAd();
				loadAd();
			}
		};
		// Runs on the ticker's shared handler; destroyAd removes it from that same handler.
		TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(refreshRunnable, refreshTime);
	}

	public View getClickView() {
		return clickView;
	}

	public MediaView getMediaViewIcon() {
		return mediaViewIcon;
	}

	public MediaView getMediaView() {
		return mediaView;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void initAd() {
		LogUtils.logInfo("facebook：initAd");
		LogUtils.logFine("facebook：placementId = " + getEffectiveSdkPlacementId());
		// The SDK placement is resolved from the effective placement id together with bidId, which
		// may be null.
		this.nativeAd = new NativeAd(this.getContext(), PlacementIds.resolve(getEffectiveSdkPlacementId(), bidId));
		this.loadConfigBuilder = nativeAd.buildLoadAdConfig().withAdListener(this);
	}

	public void loadAd() {
		// An empty bid makes requestAd skip withBid.
		requestAd("");
	}

	public void loadAdWithBid(String bid) {
		requestAd(bid);
	}

	public void setClickView(View clickView) {
		this.clickView = clickView;
	}

	public void setMediaViewIcon(MediaView mediaView) {
		mediaViewIcon = mediaView;
	}

	public void setMediaView(MediaView mediaView) {
		this.mediaView = mediaView;
	}

	/**
	 * Copies advertiser name as title, body text, call to action and image URLs into the base
	 * fields; each image URL is set only when that image exists, and a null ad changes nothing.
	 */
	public final void fillAdInfo(NativeAd ad) {
		if (ad != null) {
			setTitle(ad.getAdvertiserName());
			setDesc(ad.getAdBodyText());
			if (ad.getAdCoverImage() != null) {
				setMainImageUrl(ad.getAdCoverImage().getUrl());
			}
			if (ad.getAdIcon() != null) {
				setIconUrl(ad.getAdIcon().getUrl());
			}
			setCallToAction(ad.getAdCallToAction());
		}
	}

	@Override
	public void destroyAd() {
		// Removing the pending task first keeps a refresh from building a new ad after
		// destruction.
		TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(refreshRunnable);
		if (shownNativeAd != null) {
			shownNativeAd.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.destroyAd();
	}

	@Override
	public void onAdClicked(Ad ad) {
		callback.onAdClick(this);
		this.eventTracker.trackClick(this);
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Cleared on both success and error so scheduleRefresh can arm again.
		this.refreshing = false;
		if (nativeAd != null) {
			fillAdInfo(nativeAd);
			// A second or later load is a refresh: with refresh enabled it re-renders into
			// renderView and re-registers, which also destroys the previous ad and arms the next
			// timer.
			if (this.adLoaded) {
				if (this.refreshEnabled) {
					LogUtils.logInfo("facebook：onRefresh");
					renderAdView(renderView);
					registerViewWithClickViews(renderView, clickableViews);
				}
			} else {
				this.adLoaded = true;

				// loadCallbackFired lets success or failure reach the delegate at most once across
				// all loads.
				if (!this.loadCallbackFired) {
					this.loadCallbackFired = true;
					delegate.onAdLoadSuccess(this);
					eventTracker.markFilled(this);
				}
			}
		}
	}

	@Override
	public void onMediaDownloaded(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		this.refreshing = false;
		// Only the first result is reported, so a refresh error after a success only clears
		// refreshing; a null error becomes code -1 with an empty message.
		if (!this.loadCallbackFired) {
			this.loadCallbackFired = true;
			int errorCode = adError == null ? -1 : adError.getErrorCode();
			String errorMsg = adError == null ? "" : adError.getErrorMessage();
			delegate.onAdLoadFailure(this, AdError2.create(this, errorCode, errorMsg));
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		eventTracker.trackImpression(this);
		AdEventReporter.getInstance().addImpression(this);
		BiddingAnalysis.INSTANCE.reportShown(this);
		eventTracker.trackLibAdValue(this);
	}

	@Override
	public AdEventTracker getEventTracker() {
		return eventTracker;
	}

	@Override
	public View createAdView(ViewGroup container) {
		LogUtils.logInfo("facebook：createAdView");
		if (renderer == null) {
			return null;
		} else {
			return renderer.createAdView(getContext(), container);
		}
	}
}
