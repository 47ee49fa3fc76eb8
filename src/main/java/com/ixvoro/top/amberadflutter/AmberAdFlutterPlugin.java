/*
 * Connects the Dart channel "plugins.flutter.amber.ad" to the ad SDK. When attached to the engine,
 * setupChannels registers the banner and native view factories, creates the channel and the
 * AdCacheManager, and starts watching the process lifecycle for the foreground flag. The
 * "initialized" call builds the SDK config and starts the SDK; a listener on initCallbacks then
 * calls notifyInitialized, which runs queued loads and tells Dart. "interstitial" creates an ad
 * entry keyed by requestId, and later calls named in adMethodNames reach that entry through
 * handleAdMethod. ActivityAware callbacks keep the current activity, or null while detached.
 */
package com.ixvoro.top.amberadflutter;

import consent.ConsentPlatformCreator;

import analytics.AnalyticsReporter;

import ads.fyber.FyberAdPlatformCreator;

import vendor.VendorPlatformCreator;

import mintegral.MintegralPlatformCreator;

import ad.config.RemoteConfigHelper;

import ad.flutter.view.AdCache;
import ad.flutter.view.AdPreloader;
import ad.flutter.view.BannerViewFactory;
import ad.flutter.view.CompletionNotifier;
import ad.flutter.view.GlideImageLoader;
import ad.flutter.view.InterstitialAdBridge;
import ad.flutter.view.AdCacheManager;
import ad.flutter.view.NativeAdViewFactory;
import ad.flutter.view.BannerViewPool;

import ads.admob.AdmobPlatformCreator;

import ads.amazon.AmazonAdPlatform;

import ads.inmobi3.InMobiAdPlatformCreator;

import admixer.AdmixerPlatformCreator;

import ads.facebook2.FacebookAdPlatformCreator;

import app.ads.UnityAdPlatformCreator;

import applovin.ApplovinPlatformCreator;

import adapter.AdapterPlatformCreator;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmberAdFlutterPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, LifecycleObserver {

  /**
   * Calls whose name matches one of these exact strings are routed to handleAdMethod, and they
   * must carry integer "requestId" and "type" arguments.
   */
  public static final List adMethodNames = Arrays.asList(
          "requestAd", "destroy", "setDisablePlatforms", "isAdLoad", "show", "setScene",
          "setNeighboringContentUrls", "setOpenAdsEnable"
  );
  /**
   * Overwritten on every "initialized" call from "showLog"; a missing value counts as false.
   */
  public static boolean logEnabled;
  /**
   * Passed to the SDK as its cleanup task. Every "initialized" call adds another listener that
   * calls notifyInitialized.
   */
  public static final CompletionNotifier initCallbacks = new CompletionNotifier();

  /**
   * Set by "initialized", cleared on engine detach, and passed to preloads and to createAd.
   */
  public String appId;
  public Context context;
  public BinaryMessenger messenger;
  public Activity activity;
  /**
   * Created in setupChannels, so it is null until the engine attaches. Ad entries are looked up by
   * requestId.
   */
  public AdCacheManager interstitialManager;
  /**
   * Starts false and changes only on process ON_START and ON_STOP; "show" fails with -4 while it
   * is false.
   */
  public boolean inForeground = false;
  /**
   * Deferred loads keyed by requestId, so a repeated requestAd replaces the earlier task. Every
   * access synchronizes on the map itself.
   */
  public final Map<Integer, Runnable> pendingRequests = new HashMap<>();
  /**
   * Set only by notifyInitialized and never reset.
   */
  public boolean sdkReady = false;

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  public MethodChannel channel;

  private void setActivity(Activity activity) {
    this.activity = activity;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onAppBackground() {
    inForeground = false;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private void onAppForeground() {
    inForeground = true;
  }

  public Activity getActivity() {
    return activity;
  }

  public String getAppId() {
    return appId;
  }

  public BinaryMessenger getMessenger() {
    return messenger;
  }
  
  /**
   * Callers have already checked that requestId and type are non-null. Type 1 is rejected
   * outright. Every other branch replies through result exactly once.
   */
  public final void handleAdMethod(MethodCall call, String method, int requestId, int type, Result result) {
    if (type == 1) {
      result.notImplemented();
      return;
    }

    AdCache adManager = interstitialManager.getAd(requestId);
    // A missing entry counts as success for "destroy", so repeated destroys are harmless; any
    // other method gets error -2.
    if (adManager == null) {
      if ("destroy".equals(method)) {
        result.success(null);
        return;
      } else {
        result.error("-2", "ad manager not found", null);
        return;
      }
    }

    // Replies success right away whether the load starts now or is queued, so success does not
    // mean the ad has loaded.
    if ("requestAd".equals(method)) {
      if (sdkReady) {
        adManager.loadAd(getActivity());
      } else {
        AmberAdSdkImpl.getInnerInstance().gatherConsentAndShowFormWhenRequestAd(0);
        // Deferred until the SDK reports initialization
        Runnable task = new Runnable() {
          @Override
          public void run() {
            adManager.loadAd(getActivity());
          }
        };
        synchronized (pendingRequests) {
          pendingRequests.put(requestId, task);
        }
      }
      result.success(null);
    } else if ("destroy".equals(method)) {
      // The queued task is removed first so that notifyInitialized cannot later load an ad that
      // was already destroyed.
      synchronized (pendingRequests) {
        pendingRequests.remove(requestId);
      }
      adManager.destroy();
      // After removal, later calls with this requestId get -2, except "destroy".
      interstitialManager.removeAd(requestId);
      result.success(null);
    } else if ("setDisablePlatforms".equals(method)) {
      List platforms = call.argument("platforms");
      // Only a null list is rejected; its contents are passed on unchecked.
      if (platforms == null) {
        result.error("arguments is null", "arguments must be list of int", null);
      } else {
        adManager.setDisablePlatforms(platforms);
        result.success(null);
      }
    } else if ("isAdLoad".equals(method)) {
      result.success(adManager.isLoaded());
    } else if ("show".equals(method)) {
      // Example: in background gives -4; in foreground with show returning false gives -3.
      if (inForeground) {
        if (adManager.show(getActivity())) {
          result.success(null);
        } else {
          result.error("-3", "ad instance not prepared", null);
        }
      } else {
        result.error("-4", "app is not in the foreground", null);
      }
    } else if ("setScene".equals(method)) {
      adManager.setScene(call.argument("scene"));
      result.success(null);
    } else if ("setNeighboringContentUrls".equals(method)) {
      List<String> urls = call.argument("urls");
      adManager.updatePlatforms(urls);
      result.success(null);
    } else if ("setOpenAdsEnable".equals(method)) {
      // A missing or non-true value turns the cache off.
      adManager.setUseCache(Boolean.TRUE.equals(call.argument("openAdsEnable")));
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * sdkReady is set before the queue is drained, so a requestAd arriving later loads directly
   * instead of queuing. Tasks run in HashMap order, which is unspecified. The unsynchronized
   * isEmpty check just skips the lock when nothing is queued.
   */
  public final void notifyInitialized() {
    sdkReady = true;
    if (!pendingRequests.isEmpty()) {
      synchronized (pendingRequests) {
        for (Runnable task : pendingRequests.values()) {
          task.run();
        }
        pendingRequests.clear();
      }
    }
    // The channel is null after engine detach, and then Dart is not notified.
    if (channel != null) {
      channel.invokeMethod("onInitializeCompleted", null);
    }
  }

  /**
   * The AdCacheManager is built after the channel is created, so it receives a non-null channel.
   * The two view-type strings must match those used on the Dart side.
   */
  public final void setupChannels(Context context, BinaryMessenger messenger, PlatformViewRegistry registry) {
    this.context = context;
    this.messenger = messenger;
    registry.registerViewFactory("plugins.flutter.amber.ad/bannerview", new BannerViewFactory(this));
    registry.registerViewFactory("plugins.flutter.amber.ad/native", new NativeAdViewFactory(this));

    channel =  new MethodChannel(messenger, "plugins.flutter.amber.ad");
    channel.setMethodCallHandler(this);
    this.interstitialManager = new AdCacheManager(channel);

    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
    setActivity(activityPluginBinding.getActivity());
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
    PlatformViewRegistry registry = flutterPluginBinding.getPlatformViewRegistry();
    setupChannels(flutterPluginBinding.getApplicationContext(), messenger, registry);
  }

  @Override
  public void onDetachedFromActivity() {
    setActivity(null);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    setActivity(null);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the channel and appId are cleared; queued tasks and the AdCacheManager remain.
    channel.setMethodCallHandler(null);
    channel = null;
    appId = null;

    ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    String method = call.method;
    // Replies true once initSDK is called, before initialization finishes. Dart learns of
    // completion through "onInitializeCompleted".
    if ("initialized".equals(method)) {
      String appUnitId = call.argument("appId");
      Boolean show = call.argument("showLog");
      appId = appUnitId;
      logEnabled = show != null && show;

      // True when the remote-config boolean under AdCacheManager.cacheKey reads false; isTestAd()
      // is passed as its second argument.
      boolean cacheStrategy = !RemoteConfigHelper.getBoolean(AdCacheManager.cacheKey, AmberAdSdk.getInstance().isTestAd());
      // Platform creators are added in this order. The built config also carries the cache
      // strategy, the excluded placement, the splash bridge, the Glide image loader and
      // initCallbacks.
      AmberAdSdk.InitialConfig config = new AmberAdSdk.InitialConfig.InitialConfigBuilder(appUnitId, logEnabled)
              .addAdPlatformCreator(new AdmobPlatformCreator())
              .addAdPlatformCreator(new UnityAdPlatformCreator())
              .addAdPlatformCreator(new ConsentPlatformCreator(true))
              .addAdPlatformCreator(new ApplovinPlatformCreator())
              .addAdPlatformCreator(new AdmixerPlatformCreator())
              .addAdPlatformCreator(new AmazonAdPlatform())
              .addAdPlatformCreator(new FacebookAdPlatformCreator())
              .addAdPlatformCreator(new InMobiAdPlatformCreator())
              .addAdPlatformCreator(new MintegralPlatformCreator())
              .addAdPlatformCreator(new FyberAdPlatformCreator())
              .addAdPlatformCreator(new VendorPlatformCreator())
              .addAdPlatformCreator(new AnalyticsReporter())
              .addAdPlatformCreator(new AdapterPlatformCreator())
              .setCacheStrategy(cacheStrategy)
              .addExcludedPlacement("27197")
              .setAdsEnabled(true)
              .setSplashConfig(new InterstitialAdBridge())
              .setImageLoaderEngine(new GlideImageLoader())
              .setCleanupTask(initCallbacks)
              .build();

      AmberAdSdk.getInstance().initSDK(config);
      AmberAdSdk.getInstance().setAdChoicesPlacement(1);

      // Added after initSDK; every further "initialized" call adds one more listener.
      initCallbacks.addListener(() -> notifyInitialized());
      result.success(true);
    } else if ("preload".equals(method)) {
      // The activity may be null here, and it is passed on as it is.
      Activity activity = getActivity();
      Object arg = call.arguments;
      if (!(arg instanceof Map)) {
        result.error("preload failed", "argument error(not a map)", null);
        return;
      }
      Map args = (Map) arg;
      if (!args.containsKey("type")) {
        result.error("preload failed", "argument error(type not set)", null);
        return;
      }
      // "type" must arrive as an Integer for this cast to work. Type 2 goes to BannerViewPool and
      // type 3 to AdPreloader; both receive result, and a throwable is turned into an error reply.
      int type = (int) args.get("type");
      if (type == 2) {
        try {
          BannerViewPool.preload(activity, messenger, args, result, appId);
        } catch (Throwable e) {
          result.error("preload failed", e.getMessage(), null);
        }
      } else if (type == 3) {
        try {
          AdPreloader.preload(activity, messenger, args, result, appId);
        } catch (Throwable e) {
          result.error("preload failed", e.getMessage(), null);
        }
      } else {
        result.error("preload failed", "unSupport preload type:" + type, null);
      }
    } else if ("unload".equals(method)) {
      Object arg = call.arguments;
      if (!(arg instanceof Map)) {
        result.error("unload failed", "argument error(not a map)", null);
        return;
      }
      Map args = (Map) arg;
      if (!args.containsKey("type")) {
        result.error("unload failed", "argument error(type not set)", null);
        return;
      }
      int type = (int) args.get("type");
      // "clearAll" is optional. "viewId" is still required even when clearAll is set.
      boolean clearAll = args.containsKey("clearAll") && (Boolean) args.get("clearAll");
      if (!args.containsKey("viewId")){
        result.error("unload failed", "argument error(viewId not set)", null);
        return;
      }
      int viewId = (int) args.get("viewId");
      // Example: {type:2, viewId:-1, clearAll:true} clears every banner; {type:3, viewId:-1} is
      // rejected.
      if (viewId < 0 && !clearAll) {
        result.error("unload failed", "argument error(viewId set error)", null);
        return;
      }
      if (type == 2) {
        if (clearAll) {
          BannerViewPool.clearViews();
        } else {
          BannerViewPool.removeView(viewId);
        }
      } else if (type == 3) {
        if (clearAll) {
          AdPreloader.clearPreloads();
        } else {
          AdPreloader.removePreload(viewId);
        }
      } else {
        result.error("unload failed", "unSupport unload type:" + type, null);
        return;
      }
      // Reached only for types 2 and 3; other types have already returned an error.
      result.success(null);
    } else if ("interstitial".equals(method)) {
      // Reads the activity field directly. The unitId may be null and is passed to createAd
      // unchecked.
      if (activity == null) {
        result.error("-1", "activity is null", null);
      } else {
        Integer requestId = call.argument("requestId");
        if (null == requestId) {
          result.error("-1", "requestId is null", null);
          return;
        }
        String unitId = call.argument("unitId");
        // Registers the entry that later adMethodNames calls find by the same requestId.
        interstitialManager.createAd(activity, requestId, appId, unitId);
        result.success(null);
      }
    } else if (adMethodNames.contains(method)) {
      Integer requestId = call.argument("requestId");
      if (null == requestId) {
        result.error("-1", "requestId is null", null);
        return;
      }
      Integer type = call.argument("type");
      if (null == type) {
        result.error("-1", "type is null", null);
        return;
      }
      handleAdMethod(call, method, requestId, type, result);
    } else if ("showConsentFormIfRequiredWhenReady".equals(method)) {
      AmberAdSdk.getInstance().showConsentFormIfRequiredWhenReady();
      result.success(null);
    } else if ("isUmpPrivacyOptionsRequired".equals(method)) {
      result.success(AmberAdSdk.getInstance().isUmpPrivacyOptionsRequired());
    } else if ("showUmpPrivacyOptionsForm".equals(method)) {
      AmberAdSdk.getInstance().showUmpPrivacyOptionsForm();
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
    setActivity(activityPluginBinding.getActivity());
  }
}
