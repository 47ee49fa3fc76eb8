/*
 * Loads and shows an SDK interstitial within the base interstitial flow. loadAd requests the ad
 * with this object as load listener; onAdLoaded or onError then reports at most one result to the
 * load listener, guarded by loadResultReported. showOnActivity attaches this object for
 * interaction callbacks before showing. When the load method is 50043, the loaded ad's price is
 * read and published to the HeadBidAd owner and its price listeners, and clicks and shows are also
 * recorded in the tracker.
 */
package pangle;

import interstitial.BaseInterstitialAd;

import ads.callback.AdDestroyable;
import tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;

import pricing.AdValueListener;
import controller.AdController;
import ads.error.AdError2;
import headbid.HeadBidAd;
import impression.ImpressionTracker;
import report.AdEventReporter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.lanbelor.ads.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 穿山甲
 */
public class PangleInterstitialAd extends BaseInterstitialAd implements
		PAGInterstitialAdLoadListener,
		PAGInterstitialAdInteractionListener,
		AdDestroyable, AdLifecycleListener {

	public PAGInterstitialAd interstitialAd;
	/**
	 * Set by each load callback and cleared when a new load starts; isReady also needs the stored
	 * ad.
	 */
	public boolean adReady = false;

	public PangleInterstitialAd(AdController adController) {
		super(adController);
	}

	@Override
    public void destroyAd() {
        // Dropping the SDK ad makes isReady false before the base release runs.
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }

        this.releaseAd();
    }
	@Override
	public boolean isReady() {
		boolean isReady = adReady && interstitialAd != null;
		return isReady;
	}

	@Override
	public void showOnActivity(Activity activity) {
		interstitialAd.setAdInteractionListener(this);
		interstitialAd.show(activity);
	}

	/**
	 * Reports the auction outcome with the given price to the SDK ad; with no stored ad nothing
	 * happens.
	 */
	public void reportBidResult(double priceToBid, boolean isWin) {
		if (isWin) {
			if (this.interstitialAd != null) {
				this.interstitialAd.win(priceToBid);
			}
		} else {
			if (this.interstitialAd != null) {
				this.interstitialAd.loss(priceToBid, "102", "");
			}
		}
	}

	public void loadAd() {
		// Cleared first so isReady stays false while the request is in flight.
		this.adReady = false;
		loadListener.onAdRequest(this);
		adTracker.onRequested(this);

			PAGInterstitialAd.loadAd(getPlacementId(), new PAGInterstitialRequest(), this);
	}

	@Override
	public AdEventTracker getAdStatus() {
		return this.adTracker;
	}

	@Override
	public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
		// Set before the once-only guard, while the ad object is stored only with the first
		// reported result.
		this.adReady = true;
		if (!this.loadResultReported) {
			this.loadResultReported = true;
			this.interstitialAd = pagInterstitialAd;
			// Runs before the load listener hears of the load, so the price is already set by
			// then.
			if (ownerAd.getLoadMethod() == 50043) {
				updateHeadBidPrice();
			}
			loadListener.onAdLoaded(this);
			adTracker.onLoaded(this);
		}
	}

	@Override
	public void onError(int errorCode, String message) {
		// An error after a reported result is ignored; errors go only to the load listener, not to
		// the tracker.
		if (this.loadResultReported) return;

		this.loadResultReported = true;
		AdError2 error = AdError2.create(this, errorCode, message);
		loadListener.onAdLoadFailed(this, error);
	}

	@Override
	public void onAdClicked() {
		interactionListener.onAdClicked(this);
		if (this.adLoadMethod == 50043) {
			adTracker.onClicked(this);
		}
	}

	@Override
	public void onAdDismissed() {
		interactionListener.onAdClosed(this);
	}

	@Override
	public void onAdShowed() {
		 interactionListener.onAdShown(this);
		 if(this.adLoadMethod == 50043){
		 adTracker.onImpression(this);
		 AdEventReporter.getInstance().reportImpression(this);
		 ImpressionTracker.INSTANCE.track(this);
        }
	}

	private void updateHeadBidPrice() {
		if(this.interstitialAd == null) return;
		double price;
		try {
			Map<String, Object> mediaExtra = interstitialAd.getMediaExtraInfo();
			// Any failure, such as a missing price entry or text that is not a number, gives -1; a
			// price whose text is 1.25 gives 1.25.
			price = Double.parseDouble(mediaExtra.get("price").toString());
		}catch (Exception e){
			price = -1;
			LogUtils.error("TT-International Interstitial get price failed : price = " + price, e);
		}
		setEcpm(price);
		// The cast needs the owner to be a HeadBidAd; this method runs only on the load-method
		// 50043 path.
		HeadBidAd info = (HeadBidAd) this.ownerAd;
		info.setBidPrice(price);
		info.setWinner(this);
		// Null listeners in the list are skipped.
		for (AdValueListener l : (List<AdValueListener>) info.getPriceListeners()) {
			if (l != null) {
				l.onPriceReady(info);
			}
		}
	}
}
