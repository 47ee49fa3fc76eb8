/*
 * Loads and prepares a video card ad for one placement. `load` or `preload` checks the network and
 * parameters, then `loadAdList` requests up to `adCount` ads through `AdLoader2`. It drops ads
 * that fail the show-type, orientation or optional package checks, and `loadNext`/`loadMaterial`
 * then walk the remaining list one ad at a time through `MaterialLoader`. In LOAD mode the first
 * ad whose view `VCViewFactory` builds becomes `ad`/`splashView`; in PRELOAD mode material is
 * fetched until `preloadCount` successes or the list runs out. Outcomes are reported through
 * `ClickReporter` and posted to the mode's listener via `BackgroundExecutor2`, while `loadState`
 * only moves forward from IDLE.
 */
package com.sdk.api;

import core.AdLoadResult;
import core.AdLoader2;
import core.AdReporter;
import core.ClickReporter;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.LogUtils;
import ads.util.NetworkUtils;

import app.videocache.VideoCache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sdk.imp.ErrorCode;
import com.sdk.imp.MaterialLoader;
import com.sdk.imp.VCViewBase;
import com.sdk.imp.VCViewFactory;
import com.sdk.imp.VastAgent;
import com.sdk.imp.VastModel;
import com.sdk.imp.ViewLayoutConfig;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.internal.loader.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCardAd
{
	public static final int SCALE_CENTER_INSIDE = 1;
	public static final int SCALE_CENTER_CROP = 2;
	public static final String TAG = "VideoCardAd";
	public String posId;
	public String pkgFilter;
	public Context context;
	public VCViewBase splashView;
	public BrandVideoCardAdListener brandListener;
	public VideoCardAdLoadListener loadListener;
	public VideoCardAdPreloadListener preloadListener;
	/**
	 * Counts every successful material load on this instance and is never reset here; PRELOAD
	 * compares it against `preloadCount`.
	 */
	public int successCount = 0;
	/**
	 * PRELOAD stops once this many materials succeed; with 0, the first success (1 >= 0) already
	 * stops it.
	 */
	public int preloadCount = 1;
	public int adShowTime = 5;
	public long requestStartTime;
	public long loadStartTime;
	public long preloadStartTime;
	public boolean videoOnlyWifi = false;
	public boolean clientHandleClickThrough = false;
	public boolean skipEnabled = true; //跳过按钮
	public boolean impressed = false;
	public boolean clickMp4ToLandingPage = false;
	public boolean horizontalVideoForbidden = false;
	public boolean verticalVideoForbidden = false;
	/**
	 * The value 3000 makes `loadAdList` send the request parameter reward=1.
	 */
	public int vext = 0;
	public ViewLayoutConfig viewConfig = new ViewLayoutConfig();
	/**
	 * Number of ads asked for in one request; all of them can be tried in turn if earlier ones
	 * fail.
	 */
	public int adCount = 20;
	public float videoAspectRatio = 0.0f;
	public Double prefabEcpm;
	public Ad ad;
	/**
	 * Selects which listener, start time and report events `notifyFailed` and the success paths
	 * use.
	 */
	public LoadMode loadMode = LoadMode.LOAD;
	public LoadState loadState = LoadState.IDLE;
	public VastModel vastModel;
	public int requestMode = 1;

	public interface ErrorCallback
	{
		public void onFailed(int errorCode);
	}

	public interface VideoCardAdLoadListener extends ErrorCallback
	{
		public void onLoadSuccess(View videoView, int orientation,int pcache);
	}

	public interface VideoCardAdPreloadListener extends ErrorCallback
	{
		public void onLoadSuccess(int successCount);
	}

	/**
	 * Gives the placement an expiry of 3600 through `AdConfig`, and initializes `VideoCache` on a
	 * background thread if its storage has not been checked yet.
	 */
	public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener)
	{
		this.context = context;
		this.posId = posId;
		this.brandListener = listener;
		AdConfig.setPosidExpireTime(posId, 3600L);
		if (!VideoCache.storageChecked)
			BackgroundExecutor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					VideoCache.initialize(context);
				}
			});
	}

	/**
	 * Only show type 3 passes; orientation comes from width versus height, so a square ad counts
	 * as horizontal. Example: 720x1280 is vertical, so it needs non-empty html and
	 * `verticalVideoForbidden` false.
	 */
	public final boolean isAdValid(Ad ad)
	{
		if (ad == null)
		{
			Log.e(TAG, "checkAdIsValid: ad == null");
			return false;
		}

		switch (ad.getAppShowType())
		{
		case 3:
			return ad.getWidth() >= ad.getHeight() ? isHorizontalAllowed(ad) : isVerticalAllowed(ad);

		default:
			return false;

		}
	}

	/**
	 * The extension's "app" field holds a JSON array as a string. Example: pkgName "com.b" with
	 * app "[\"com.a\",\"com.b\"]" returns true. A parse failure returns false.
	 */
	public final boolean isPkgAllowed(String extension, String pkgName)
	{
		if (TextUtils.isEmpty(pkgName) || isAppUnrestricted(extension))
			return true;
		try
		{
			JSONObject json = new JSONObject(extension);
			String app = json.optString("app", "");
			JSONArray array = new JSONArray(app);
			for (int i = 0; i < array.length(); i++)
			{
				if (pkgName.equals(array.get(i)))
					return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true when the extension is empty, "app" is missing or empty, or every array entry is
	 * empty. It returns false on any non-empty entry or on any parse or cast failure, such as a
	 * non-string element.
	 */
	public final boolean isAppUnrestricted(String extension)
	{
		if (!TextUtils.isEmpty(extension))
		{
			try
			{
				JSONObject json = new JSONObject(extension);
				String app = json.optString("app", "");
				if (TextUtils.isEmpty(app))
					return true;
				JSONArray array = new JSONArray(app);
				if (array.length() > 0)
					for (int i = 0; i < array.length(); i++)
					{
						if (!TextUtils.isEmpty((String) array.get(i)))
							return false;
					}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
		else
			return true;
	}

	/**
	 * Both orientation checks also require non-empty html, so an ad without html is rejected
	 * whatever the flags.
	 */
	public final boolean isHorizontalAllowed(Ad ad)
	{
		return !TextUtils.isEmpty(ad.getHtml()) && !horizontalVideoForbidden;
	}

	/**
	 * Reports failure code 129 through `notifyFailed` itself, so callers only need to stop.
	 */
	public final boolean checkParameters()
	{
		if (TextUtils.isEmpty(posId) || context == null)
		{
			Log.e(TAG, "checkParameter: invalid parameter");
			notifyFailed(129);
			return false;
		}
		return true;
	}

	public final boolean isVerticalAllowed(Ad ad)
	{
		return !TextUtils.isEmpty(ad.getHtml()) && !verticalVideoForbidden;
	}

	/**
	 * Removes in place and returns the same list; each dropped ad is also reported as abandoned,
	 * off this thread.
	 */
	public final ArrayList filterAdList(ArrayList adList)
	{
		Iterator<Ad> it = adList.iterator();
		Ad ad;
		while (it.hasNext())
		{
			ad = it.next();
			if (isAdValid(ad))
				continue;
			abandonAd(ad);
			it.remove();
		}
		return adList;
	}

	/**
	 * Unlike `filterAdList`, ads removed here are not reported as abandoned.
	 */
	public final ArrayList filterByPkg(ArrayList adList)
	{
		Iterator<Ad> it = adList.iterator();
		Ad ad;
		while (it.hasNext())
		{
			ad = it.next();
			LogUtils.logVerboseTagged(TAG, "app locker get ad:" + ad.getPkg());
			if (!isPkgAllowed(ad.getExtension(), pkgFilter))
			{
				it.remove();
			}
		}
		return adList;
	}

	/**
	 * Each callback sends its report event before forwarding, and reads `brandListener` at call
	 * time. After `destroy()` nulls it, the reports still go out but nothing is forwarded.
	 * Progress is forwarded without a report, and an impression also sets `impressed`, which
	 * `canShow` checks.
	 */
	public final BrandVideoCardAdListener createBrandListener()
	{
		return new BrandVideoCardAdListener()
		{
			@Override
			public void onFinished()
			{
				doReport(Const.Event.BS_FINISHED, ErrorCode.FINISHED, 0);
				if (brandListener != null)
					brandListener.onFinished();
			}

			@Override
			public void onImpression()
			{
				impressed = true;
				doReport(Const.Event.BS_IMPRESSION, ErrorCode.IMPRESSION, 0);
				if (brandListener != null)
					brandListener.onImpression();
			}

			@Override
			public void onKeyPercentProgress(float key)
			{
				if (brandListener != null)
					brandListener.onKeyPercentProgress(key);
			}

			@Override
			public void onLearnMore(String url)
			{
				doReport(Const.Event.BS_LEARN_MORE, ErrorCode.LEARN_MORE, 0);
				if (brandListener != null)
				{
					brandListener.onLearnMore(url);
				}
			}

			@Override
			public void onReplay()
			{
				doReport(Const.Event.BS_REPLAY, ErrorCode.REPLAY, 0);
				if (brandListener != null)
					brandListener.onReplay();
			}

			@Override
			public void onSkip()
			{
				doReport(Const.Event.BS_SKIP, ErrorCode.SKIP, 0);
				if (brandListener != null)
					brandListener.onSkip();
			}
		};
	}

	public final void loadAdList()
	{
		final String tag = TAG;
		if (!NetworkUtils.isNetworkConnected(context))
		{
			Log.e(tag, "loadAdList: network unavailable");
			notifyFailed(115);
			return;
		}
		// `loadState` never returns to IDLE in this class, so one instance can request ads only
		// once; later calls fail with 119.
		if (LoadState.isStateAfter(loadState, LoadState.IDLE))
		{
			Log.e(tag, "loadAdList: load/preload can only be called one time");
			notifyFailed(119);
			return;
		}
		loadState = LoadState.LOADING_AD;
		requestStartTime = System.currentTimeMillis();
		doReport(Const.Event.LOAD_PICKS_AD_START, 0, 0);
		AdLoader2 ad = new AdLoader2(posId); // 构造广告拉取器
		ad.setRequestMode(requestMode);
		ad.setAdNum(adCount); // 设置拉取广告数量
		// Each condition builds its own parameter map and passes it in a separate `setExtraParams`
		// call.
		if (vext == 3000)
		{
			Map mapPara = new HashMap();
			mapPara.put("reward", "1");
			ad.setExtraParams(mapPara);
		}
		if (prefabEcpm != null)
		{
			Map mapPara = new HashMap();
			mapPara.put("bidf", prefabEcpm + "");
			ad.setExtraParams(mapPara);
		}
		if (loadMode == LoadMode.PRELOAD)
			ad.setPreload(true);
		ad.setLoadListener(new AdLoader2.AdLoadListener() // 设置监听器;
				{
					@Override
					public void onAdLoaded(AdLoadResult result)
					{
						// 加载成功
						loadState = LoadState.AD_LOADED;
						// Copies the result so the filters below remove ads from this copy rather
						// than from the loader's list.
						ArrayList temp = new ArrayList(result.getAds());
						// Here the listener gets 124 without a LOAD_PICKS_AD_FAIL event, unlike
						// the empty-after-filtering case below.
						if (temp.isEmpty())
							notifyFailed(124);
						else
						{
							doReport(Const.Event.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - requestStartTime);
							temp = filterAdList(temp);
							if (pkgFilter != null && !pkgFilter.isEmpty())
							{
								temp = filterByPkg(temp);
							}
							if (temp.isEmpty())
							{
								// The report event carries 108 while the listener receives 120.
								doReport(Const.Event.LOAD_PICKS_AD_FAIL, 108, System.currentTimeMillis() - requestStartTime);
								Log.e(tag, "onAdLoaded: no valid ad after filtered(adList == null)");
								notifyFailed(120);
							}
							else
							{
								loadNext(temp);
							}
						}
					}

					@Override
					public void onFailed(AdLoadResult result)
					{
						// 加载失败
						Log.e(tag, "onFailed: loadAdList error = " + result.getErrorCode());
						loadState = LoadState.ERROR;
						doReport(Const.Event.LOAD_PICKS_AD_FAIL, result.getErrorCode(), System.currentTimeMillis() - requestStartTime);
						notifyFailed(result.getErrorCode());
					}
				});
		ad.load();
	}

	/**
	 * Consumes the list from the front, so each ad is tried once. The state becomes
	 * LOADING_MATERIAL even when the list is empty or null and 124 is sent.
	 */
	public final void loadNext(List adList)
	{
		loadState = LoadState.LOADING_MATERIAL;
		Ad ad;
		if (adList != null && !adList.isEmpty())
		{
			ad = (Ad) adList.remove(0);
			loadMaterial(ad, adList);
		}
		else
			notifyFailed(124);
	}

	/**
	 * `remaining` is null when called from `loadCommonAd`, meaning no fallback ads exist.
	 */
	public final void loadMaterial(final Ad ad, final List remaining)
	{
		MaterialLoader.load(this, context, ad, new MaterialLoader.Callback()
		{
			@Override
			public void onSuccess(HashMap<String, String> pair, VastModel model)
			{
				successCount++;
				switch (loadMode)
				{
				case LOAD:
					splashView = VCViewFactory.create(context, VideoCardAd.this, ad, pair, model, createBrandListener(), viewConfig,
							pkgFilter);
					vastModel = model;
					// View creation failed, so the next ad is tried. With `remaining` null,
					// `loadNext(null)` ends in failure 124.
					if (splashView == null)
					{
						if (remaining != null && remaining.isEmpty())
							notifyFailed(124);
						else
							loadNext(remaining);
					}
					else
					{
						loadState = LoadState.MATERIAL_LOADED;
						VideoCardAd.this.ad = ad;
						// Orientation is 0 only when strictly wider than tall, so a square ad
						// reports 1 here although `isAdValid` checked it as horizontal.
						notifyLoadSuccess(splashView, ad.getWidth() > ad.getHeight() ? 0 : 1,
								VideoCardAd.this.ad.getPcache());
					}
					break;
				case PRELOAD:
					// Example with preloadCount 2 and three ads: the first success makes the count
					// 1 and continues; the second reaches 2 and notifies. A success on the last ad
					// notifies regardless of the count.
					if (remaining != null && remaining.isEmpty())
					{
						notifyPreloadSuccess();
					}
					else if (successCount >= preloadCount)
					{
						notifyPreloadSuccess();
						return;
					}
					else
						loadNext(remaining);
					break;
				default:
					return;
				}
			}

			@Override
			public void onFailed(InternalAdError error)
			{
				// The ad is reported as abandoned only on Wi-Fi; failures on other networks skip
				// that report.
				if (NetworkUtils.isWifiConnected(VideoCardAd.this.context))
					abandonAd(ad);
				switch (loadMode)
				{
				case LOAD:
					// With `remaining` null (from `loadCommonAd`), this branch goes to
					// `loadNext(null)`, so the listener gets 124 rather than the material error
					// code.
					if (remaining != null && remaining.isEmpty())
					{
						Log.e(TAG, "onFailed: load material failed");
						loadState = LoadState.ERROR;
						notifyFailed(error.getErrorCode());
					}
					else
					{
						Log.e(TAG, "onFailed: last ad failed to load material, try to load next, errorcode="
								+ error.getErrorCode());
						loadNext(remaining);
					}
					break;
				case PRELOAD:
					if (remaining != null && remaining.isEmpty())
					{
						// A preload that ends with at least one success counts as success even if
						// the last ad failed.
						if (successCount > 0)
							notifyPreloadSuccess();
						else
							notifyFailed(error.getErrorCode());
					}
					else
						loadNext(remaining);
					break;
				default:
					return;
				}
			}
		});
	}

	/**
	 * Does not change `loadState` itself; callers that need ERROR set it first. The report uses
	 * elapsed time since the mode's start time.
	 */
	public final void notifyFailed(int errorCode)
	{
		ErrorCallback callback = null;
		switch (loadMode)
		{
		case LOAD:
			callback = loadListener;
			doReport(Const.Event.BS_LOAD_FAIL, errorCode, System.currentTimeMillis() - loadStartTime);
			break;

		case PRELOAD:
			callback = preloadListener;
			doReport(Const.Event.BS_PRELOAD_FAIL, errorCode, System.currentTimeMillis() - preloadStartTime);
			break;
		default:
			break;
		}
		if (callback != null)
		{
			// The listener is captured now, so a failure callback already posted still runs after
			// `destroy()` clears the fields.
			final ErrorCallback temp = callback;
			BackgroundExecutor2.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (temp != null)
						temp.onFailed(errorCode);
				}
			});
		}
	}

	/**
	 * State becomes READY before reporting. The listener field is re-read when the posted task
	 * runs, so `destroy()` beforehand suppresses the callback.
	 */
	public final void notifyLoadSuccess(final View videoView, final int orientation,int pcache)
	{
		loadState = LoadState.READY;
		doReport(Const.Event.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - loadStartTime);
		if (loadListener != null)
		{
			BackgroundExecutor2.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (loadListener != null)
						loadListener.onLoadSuccess(videoView, orientation,pcache);
				}
			});

		}
	}

	/**
	 * Sends the count as it stands when the task runs, not when it was posted.
	 */
	public final void notifyPreloadSuccess()
	{
		loadState = LoadState.READY;
		doReport(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
		if (preloadListener != null)
		{
			BackgroundExecutor2.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (preloadListener != null)
						preloadListener.onLoadSuccess(successCount);
				}
			});

		}
	}

	/**
	 * Reports the ABANDON status on a background thread, under the ad's own placement id.
	 */
	public final void abandonAd(final Ad ad)
	{
		BackgroundExecutor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				AdReporter.reportAdStatus(ad.getPosid(), ad, AdStatus.ABANDON);
			}
		});
	}

	/**
	 * False once an impression has been recorded, so an ad is shown at most once per instance.
	 */
	public boolean canShow()
	{
		return ad != null && ad.isAvailAble() && !impressed && NetworkUtils.isNetworkConnected(context);
	}

	/**
	 * Clears listeners and releases the view; `ad`, `loadState` and the counters stay as they are.
	 */
	public void destroy()
	{
		brandListener = null;
		loadListener = null;
		preloadListener = null;
		if (splashView != null)
		{
			splashView.destroy();
			splashView = null;
		}
	}

	/**
	 * Reports against the current `ad` field, which only a LOAD success or `loadCommonAd` sets, so
	 * earlier events and all preload events carry no ad. Empty strings fill the video fields.
	 */
	public void doReport(Const.Event type, int errorCode, long responseTime)
	{
		Map aux = new HashMap();
		aux.put("video_length", "");
		aux.put("video_url", "");
		ClickReporter.reportEvent(type, ad, posId, errorCode, responseTime, aux);
	}

	public void doReport(Const.Event type, int errorCode, long responseTime, long videoLength, String videoUrl)
	{
		Map aux = new HashMap();
		aux.put("video_length", videoLength + "");
		aux.put("video_url", videoUrl);
		ClickReporter.reportEvent(type, ad, posId, errorCode, responseTime, aux);
	}

	public int getAdShowTime()
	{
		return adShowTime;
	}

	public int getAppShowType()
	{
		return ad != null ? ad.getAppShowType() : 0;
	}

	public View getCountDownView()
	{
		return splashView != null ? splashView.getCountDownVIew() : null;
	}

	public String getExtension()
	{
		return ad == null ? "" : ad.getExtension();
	}

	public View getLearnMoreView()
	{
		return splashView != null ? splashView.getLearnMoreView() : null;
	}

	public View getMuteView()
	{
		return splashView != null ? splashView.getMuteView() : null;
	}

	public String getPkgName()
	{
		return ad != null ? ad.getPkg() : "";
	}

	public String getPosId()
	{
		return posId;
	}

	public float getPrice()
	{
		return ad != null ? ad.getPrice() : 0;
	}

	public View getProgressBarView()
	{
		return splashView != null ? splashView.getProgressBarView() : null;
	}

	public View getReplayView()
	{
		return splashView != null ? splashView.getReplayView() : null;
	}

	public View getSkipView()
	{
		return splashView != null ? splashView.getSkipView() : null;
	}

	public View getSplashView()
	{
		return splashView;
	}

	public View getSponsoredView()
	{
		return splashView != null ? splashView.getSponsoredView() : null;
	}

	public VastAgent getVastAgent()
	{
		return splashView != null ? splashView.getVastAgent() : null;
	}

	public VastModel getVastModel()
	{
		return vastModel;
	}

	public float getVideoAspectRatio()
	{
		return videoAspectRatio;
	}

	public boolean getVideoOnlyWifi()
	{
		return videoOnlyWifi;
	}

	public boolean isClientHandleClickThrough()
	{
		return clientHandleClickThrough;
	}

	/**
	 * True only strictly between IDLE and READY. Example: LOADING_MATERIAL (3) gives 3 > 0 and 5 >
	 * 3, so true; ERROR (6) is past READY, so false.
	 */
	public boolean isLoading()
	{
		return LoadState.isStateAfter(loadState, LoadState.IDLE) && LoadState.isStateAfter(LoadState.READY, loadState);
	}

	public boolean isSkipEnabled()
	{
		return skipEnabled;
	}

	public boolean ismClickMp4ToLandingPage()
	{
		return clickMp4ToLandingPage;
	}

	public void load(final VideoCardAdLoadListener loadListener)
	{
		// Mode and listener are set before the network check, so a network failure reaches this
		// listener.
		loadMode = LoadMode.LOAD;
		this.loadListener = loadListener;
		if (!NetworkUtils.isNetworkConnected(context))
		{
			notifyFailed(115);
		}
		else
		{
			loadStartTime = System.currentTimeMillis();
			doReport(Const.Event.BS_LOAD, 0, 0);
			// The start event is reported before parameters are checked, so an invalid placement
			// yields both a start and a failure report.
			if (checkParameters())
				loadAdList();
		}
	}

	public void load(final VideoCardAdLoadListener loadListener, String pkgFilter)
	{
		this.pkgFilter = pkgFilter;
		load(loadListener);
	}

	/**
	 * Skips the ad request and all filtering and uses the given ad directly, taking the placement
	 * from it. It does not consult `loadState`, so the once-only rule of `loadAdList` does not
	 * apply here.
	 */
	public void loadCommonAd(Ad ad, final VideoCardAdLoadListener loadListener)
	{
		this.ad = ad;
		loadMode = LoadMode.LOAD;
		this.loadListener = loadListener;
		posId = ad.getPosid();
		loadStartTime = System.currentTimeMillis();
		// `loadStartTime` is already set, so this failure report measures from this call, unlike
		// `load`, which sets it after the check.
		if (!NetworkUtils.isNetworkConnected(context))
		{
			notifyFailed(115);
			return;
		}
		doReport(Const.Event.BS_LOAD, 0, 0);
		if (checkParameters())
			loadMaterial(ad, null);
	}

	public void mute()
	{
		if (splashView != null)
		{
			splashView.mute();
		}
	}

	public void onPause()
	{
		if (splashView != null)
		{
			splashView.onPause();
		}
	}

	public void onResume()
	{
		if (splashView != null)
		{
			splashView.onResume();
		}
	}

	/**
	 * Mirrors `load`, but failures and successes go to the preload listener and use the preload
	 * start time.
	 */
	public void preload(VideoCardAdPreloadListener preloadListener)
	{
		loadMode = LoadMode.PRELOAD;
		this.preloadListener = preloadListener;
		if (!NetworkUtils.isNetworkConnected(context))
		{
			notifyFailed(115);
		}
		else
		{
			preloadStartTime = System.currentTimeMillis();
			doReport(Const.Event.BS_PRELOAD, 0, 0);
			if (checkParameters())
				loadAdList();
		}
	}

	public void preload(VideoCardAdPreloadListener listener, String pkgFilter)
	{
		this.pkgFilter = pkgFilter;
		preload(listener);
	}

	/**
	 * Values of zero or less are ignored and the previous time kept.
	 */
	public VideoCardAd setAdShowTime(int showTime)
	{
		if (showTime > 0)
			adShowTime = showTime;
		return this;
	}

	public void setClickMp4ToLandingPage(boolean clickMp4ToLandingPage)
	{
		this.clickMp4ToLandingPage = clickMp4ToLandingPage;
	}

	public void setClientHandleClickThrough(boolean clientHandleClickThrough)
	{
		this.clientHandleClickThrough = clientHandleClickThrough;
	}

	public void setHorizontalVideoForbidden(boolean horizontalVideoForbidden)
	{
		this.horizontalVideoForbidden = horizontalVideoForbidden;
	}

	public void setPrefabEcpm(Double prefabEcpm)
	{
		this.prefabEcpm = prefabEcpm;
	}

	/**
	 * Negative counts are ignored; zero is accepted.
	 */
	public void setPreloadCount(int count)
	{
		if (count >= 0)
			preloadCount = count;
	}

	public void setRequestMode(int requestMode)
	{
		this.requestMode = requestMode;
	}

	public void setShowCountDownView(boolean showCountDownView)
	{
		viewConfig.countDownConfig.enabled = showCountDownView;
	}

	public void setShowLearnMoreButton(boolean showLeanMoreButton)
	{
		viewConfig.learnMoreConfig.enabled = showLeanMoreButton;
	}

	public void setShowMuteButton(boolean showMuteButton)
	{
		viewConfig.muteConfig.enabled = showMuteButton;
	}

	public void setShowProgressBar(boolean showProgressBar)
	{
		viewConfig.progressBarConfig.enabled = showProgressBar;
	}

	public void setShowReplayButton(boolean b)
	{
		viewConfig.replayConfig.enabled = b;
	}

	public void setShowSkipButton(boolean showSkipButton)
	{
		viewConfig.skipConfig.enabled = showSkipButton;
	}

	public void setShowSponsoredView(boolean showSponsoredView)
	{
		viewConfig.sponsoredConfig.enabled = showSponsoredView;
	}

	public void setSkipEnabled(boolean skipEnabled)
	{
		this.skipEnabled = skipEnabled;
	}

	/**
	 * Only takes effect when no listener exists yet, so a non-null listener from the constructor
	 * cannot be replaced here.
	 */
	public void setSplashAdListener(BrandVideoCardAdListener listener)
	{
		if (brandListener == null)
			brandListener = listener;
	}

	public void setVerticalVideoForbidden(boolean verticalVideoForbidden)
	{
		this.verticalVideoForbidden = verticalVideoForbidden;
	}

	public void setVext(int vext)
	{
		this.vext = vext;
	}

	/**
	 * Also forwards the ratio to a view that has already been built.
	 */
	public void setVideoAspectRatio(float aspectRatio)
	{
		videoAspectRatio = aspectRatio;
		if (splashView != null)
			splashView.setVideoAspectRatio(aspectRatio);
	}

	public void setVideoOnlyWifi(boolean videoOnlyWifi)
	{
		this.videoOnlyWifi = videoOnlyWifi;
	}

	//set scale type of video view
	public void setVideoScaleType(int type)
	{
		viewConfig.scaleType = type;
	}

	public void unmute()
	{
		if (splashView != null)
		{
			splashView.unmute();
		}
	}

	public interface BrandVideoCardAdListener
	{
		public void onFinished();

		public void onImpression();

		public void onKeyPercentProgress(float key);

		public void onLearnMore(String url);

		public void onReplay();

		public void onSkip();

	}

	public static enum LoadMode
	{
		LOAD, PRELOAD
	}

	/**
	 * Codes give the order used by `isAfter`; ERROR is numbered after READY.
	 */
	public static enum LoadState
	{
		IDLE(0),
		LOADING_AD(1), AD_LOADED(2), LOADING_MATERIAL(3), MATERIAL_LOADED(4), READY(5), ERROR(6);

		public static boolean isStateAfter(LoadState first, LoadState second)
		{
			return first.isAfter(second);
		}

		public int code;

		private LoadState(int code)
		{
			this.code = code;
		}

		/**
		 * A null argument counts as earlier than every state.
		 */
		public final boolean isAfter(LoadState another)
		{
			return another == null || code > another.code;
		}
	}
}
