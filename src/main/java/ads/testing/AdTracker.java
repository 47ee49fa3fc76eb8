/*
 * Process-wide singleton that lets test broadcasts change ad behaviour while the app runs.
 * registerDebugReceiver registers a receiver once for two actions: one sets the disable-cache
 * flag, and the other opens an ad platform's debug screen. Both effects apply only in test-ad
 * mode: isCacheDisabledInTest returns false outside it, and showDebugger returns early. The
 * AppLovin debugger is reached through reflection, and failures there are only logged.
 */
package ads.testing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.renrafen.lib.config.GlobalConfig;
import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdTracker {

    /**
     * Checked and set inside the synchronized registerDebugReceiver, so repeated or concurrent
     * calls register the receiver once.
     */
    public volatile boolean registered;

    public static final String TAG = AdTracker.class.getSimpleName();
    public static final AdTracker instance = new AdTracker();

    /**
     * Written by the receiver and read only through isCacheDisabledInTest.
     */
    public boolean disableAdsCache;

    public static AdTracker getInstance() {
        return instance;
    }

    public synchronized void registerDebugReceiver() {
        if (!this.registered) {
            this.registered = true;
            IntentFilter filter = new IntentFilter("com.lanbelor.ads.test.global_configuration");
            filter.addAction("com.lanbelor.ads.test.show_debugger");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                /**
                 * action：
                 *
                 * global_configuration
                 * extra: disable_ads_cache
                 *
                 * show_debugger
                 * extra: platform->applovin
                 *
                 */
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;
                    String action = intent.getAction();
                    if ("com.lanbelor.ads.test.global_configuration".equals(action)) {
                        // Without the extra the flag keeps its current value; a present extra that
                        // is not a boolean reads as the default false.
                        if (intent.hasExtra("disable_ads_cache")) {
                            boolean temp = intent.getBooleanExtra("disable_ads_cache", false);
                            setDisableAdsCacheMode(temp);
                            LogUtils.logInfo(getTag() + "=>isDisableAdsCacheMode:" + isDisableAdsCacheMode());
                        }
                    } else if ("com.lanbelor.ads.test.show_debugger".equals(action)) {
                        if (intent.hasExtra("platform")) {
                            String platform = intent.getStringExtra("platform");
                            showDebugger(context, platform);
                        }
                    }
                }
            };
            // From API level TIRAMISU on, a receiver registered on a context must state whether it
            // is exported; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                GlobalConfig.getInstance().getGlobalContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                GlobalConfig.getInstance().getGlobalContext().registerReceiver(receiver, filter);
            }
        }
    }

    private void setDisableAdsCacheMode(boolean enable) {
        this.disableAdsCache = enable;
    }

    private boolean isDisableAdsCacheMode() {
        return disableAdsCache;
    }

    /**
     * 测试广告时可禁止广告缓存
     *
     * @return true: 已被禁用
     */
    public boolean isCacheDisabledInTest() {
        // Outside test-ad mode this returns false whatever the broadcast set.
        if (AmberAdSdk.getInstance().isTestAd()) {
            return isDisableAdsCacheMode();
        } else {
            return false;
        }
    }

    public final void showDebugger(Context context, String platform) {
        if (context == null) return;
        // Outside test-ad mode the request is dropped without logging.
        if (!AmberAdSdk.getInstance().isTestAd()) return;
        try {
            switch (platform) {
                case "applovin":
                    // 初始化AppLovin后，通过此方法可以显示AppLovin广告对应的调试页面
                    // 显示Applovin调试窗口
                    Method applovin = AppLovinSdk.class.getDeclaredMethod("getInstance", Context.class);
                    Method show = AppLovinSdk.class.getDeclaredMethod("showMediationDebugger");
                    // getInstance is static, so the AppLovinSdk.class receiver passed to invoke is
                    // ignored; showMediationDebugger is then called on the instance it returns.
                    show.invoke(applovin.invoke(AppLovinSdk.class, context));
                    LogUtils.logConfig(TAG + "=> show applovin debugger");
                    break;
                // Any platform name other than applovin only writes a log line.
                default:
                    LogUtils.logConfig(TAG + "=> no platform specified");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.logSevere(TAG + "=> some error occurred when show debugger", e);
        }
    }

    public static String getTag() {
        return TAG;
    }
}
