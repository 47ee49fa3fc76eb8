package com.sdk.api;

import core.AdLoader2;
import core.AdLoadResult;

import ads.util.BackgroundExecutor2;

import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.internal.loader.AdConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a cache of raw ads for one placement and hands them out as NativeAd objects, reloading
 * when the cache runs dry. A failed load that returns no ads blocks new requests for an hour,
 * tracked per placement in a stored preference.
 */
public class NativeAdsManager {
	private List ads;
	private AdLoader2 loader;
	private boolean loading;
	private Object lock = new Object();
	private boolean requested = false;
	private String placementId;
	private NativeAdsListener listener;
	private boolean onlyDownload = false;
	private boolean hasAds = false;
	private int counter = 0;

	public interface NativeAdsListener {
		void onAdLoaded();

		void onFailed(int errorCode);
	}

	public static class PlaceHolder {
	}

	public NativeAdsManager(String placementId) {
		this.placementId = placementId;
	}

	public void setListener(NativeAdsListener listener) {
		this.listener = listener;
	}

	/**
	 * Prunes the cache before answering, so a true result means at least one ad that is still
	 * available and not yet shown. If only-download is on, it also means at least one
	 * download-type ad.
	 */
	private boolean hasAvailableAds() {
		if (ads == null || ads.size() <= 0) {
			return false;
		} else {
			removeInvalidAds();
			if (onlyDownload) {
				removeNonDownloadAds();
			}
			return !ads.isEmpty();
		}
	}

	private AdLoader2 getLoader() {
		if (loader == null) {
			loader = new AdLoader2(placementId);

			loader.setLoadListener(new AdLoader2.AdLoadListener() {
				@Override
				public void onAdLoaded(AdLoadResult result) {
					// Replaces the cache rather than appending to it, so ads left over from a
					// previous load are dropped.
					ads = new ArrayList(result.getAds());
					hasAds = ads.size() > 0;
					if (!hasAds) {
						saveLastFailedTime();
					}
					if (hasAvailableAds()) {
						dispatchLoaded(null);
					} else {
						// The load succeeded, but every ad returned was unavailable, already shown
						// or filtered out, so it is reported as a failure.
						dispatchFailed(114);
					}
					loading = false;
				}

				@Override
				public void onFailed(AdLoadResult result) {
					// Only error 113 starts the one-hour wait. Any other error sets hasAds, which
					// lets the next load() retry straight away.
					if (result.getErrorCode() == 113) {
						hasAds = false;
						saveLastFailedTime();
					} else {
						hasAds = true;
					}
					loading = false;
					dispatchFailed(result.getErrorCode());
				}
			});
		}

		return loader;
	}

	/**
	 * start load Ads
	 */
	public void load() {
		// A load already in flight absorbs repeated calls, so no callback fires for the duplicate
		// call.
		if (loading) {
			return;
		}
		if (requested) {
			if (hasAvailableAds()) {
				dispatchLoaded(null);
			} else {
				// After the first request, hasAds skips the one-hour wait unless the last result
				// was empty or was error 113.
				if (hasAds || shouldRetry()) {
					getLoader().load();
					loading = true;
				} else {
					dispatchFailed(118);
				}
			}
		} else {
			if (shouldRetry()) {
				getLoader().load();
				loading = true;
			} else {
				dispatchFailed(118);
			}
		}
		// Set after the first pass, so the first call only checks the wait and ignores any cached
		// ads.
		requested = true;
	}

	/**
	 * preload ads.
	 * For load ads next time.
	 */
	public void preload() {
		if (!hasAvailableAds()) {
			load();
		}
	}

	/**
	 * The data argument is ignored. Listeners are always called on the background executor, never
	 * on the caller's thread.
	 */
	private void dispatchLoaded(final Ad data) {
		BackgroundExecutor2.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	private void dispatchFailed(final int error) {
		BackgroundExecutor2.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailed(error);
				}
			}
		});
	}

	// retry only once an hour has passed since the last failure
	private boolean shouldRetry() {
		long last = System.currentTimeMillis() - AdConfig.getLongPref("last_failed_time_" + placementId, 0L);
		// For example, a failure at t=0 blocks new loads until more than 3,600,000 ms have passed.
		// With no stored time the default of 0 allows a load at once.
		return last > 60 * 60 * 1000L;
	}

	private void saveLastFailedTime() {
		AdConfig.putLongPref("last_failed_time_" + placementId, System.currentTimeMillis());
	}

	private void removeInvalidAds() {
		if (ads != null && !ads.isEmpty()) {
			for (Iterator it = ads.iterator(); it.hasNext();) {
				Ad data = (Ad) it.next();
				if (!data.isAvailAble() || data.isShowed()) {
					it.remove();
				}
			}
		}
	}

	private void removeNonDownloadAds() {
		if (ads != null && !ads.isEmpty()) {
			for (Iterator it = ads.iterator(); it.hasNext();) {
				Ad data = (Ad) it.next();
				if (!data.isDownloadType()) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Takes the oldest ad that is still usable, or returns null. Only this path holds the lock.
	 */
	private Ad pollAd() {
		synchronized (lock) {
			removeInvalidAds();
			if (onlyDownload) {
				removeNonDownloadAds();
			}
			if (ads != null && ads.size() > 0) {
				Ad data = (Ad) ads.remove(0);
				return data;
			}
		}
		return null;
	}

	/**
	 * get next NativeAd, for load data.
	 * @return NativeAd if have.
	 */
	public NativeAd nextNativeAd() {
		NativeAd ad = pollNativeAd();
		if (ad != null) {
			return ad;
		} else {
			load();
		}
		return null;
	}

	/**
	 * get usable NativeAds. After get ads, the ads will be removed.
	 */
	public List<NativeAd> getUsNativeAds() {
		// Like pollAd, this prunes shown or unavailable ads first and applies the only-download
		// filter.
		removeInvalidAds();
		if (onlyDownload) {
			removeNonDownloadAds();
		}
		if (ads == null || ads.isEmpty()) {
			return null;
		}

		List<NativeAd> result = new ArrayList<NativeAd>();
		for (int i = 0; i < ads.size(); i++) {
			NativeAd ad = new NativeAd(placementId);
			ad.setRawAd((Ad) ads.get(i));
			result.add(ad);
		}
		ads.clear();
		return result;
	}

	private NativeAd pollNativeAd() {
		Ad data = pollAd();
		if (data != null) {
			NativeAd ad = new NativeAd(placementId);
			ad.setRawAd(data);
			return ad;
		}
		return null;
	}

	/**
	 * merge PlaceHolder to NativeAd
	 * @param original the data list with place holders
	 * if found a placeHolder, will convert it to a NativeAd object like:
	 * [appObject, PlaceHolder(),appObject...] will be converted to [appObject,
	 * NativeAd, appObject....]
	 * @return the merged list, or null if original is null
	 */
	public ArrayList<Object> mergeDataList(ArrayList<Object> original) {
		if (original == null) {
			return null;
		}

		ArrayList<Object> newDataList = new ArrayList<Object>();
		for (Object data : original) {
			if (data instanceof PlaceHolder) {
				// A placeholder with no ad to fill it is dropped, which makes the list shorter,
				// and a reload is started instead.
				NativeAd ad = pollNativeAd();
				if (ad != null) {
					newDataList.add(ad);
				} else {
					load();
				}
			} else {
				newDataList.add(data);
			}
		}
		return newDataList;
	}

	/**
	 * enable or disable only download type ads. default is false
	 */
	public void setOnlyDownloadType(boolean flag) {
		this.onlyDownload = flag;
	}
}
