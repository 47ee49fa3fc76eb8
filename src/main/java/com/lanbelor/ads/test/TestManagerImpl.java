/*
 * Supplies the test-mode hooks: load listeners are wrapped in a ForceModeAdListener, and
 * controller data for an ad key can be replaced by an entry from a stored JSON test config. The
 * override applies only while test ads are on and both the config path and content are non-empty.
 * In any other case, and on any parse failure, the caller's data comes back unchanged.
 */
package com.lanbelor.ads.test;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.LogUtils;

import ads.testing.ForceModeAdListener;

import java.util.Iterator;

import ads.testconfig.TestConfigStore;

import ads.testconfig.TestConfigLog;

import ads.listener.AdLoadListener;

@Keep
public class TestManagerImpl extends TestManager {
    private final Context mContext;

    private TestManagerImpl() {
        // Takes the global context once; config reads and the toast both use it.
        this.mContext = GlobalConfig.getInstance().getGlobalContext();
    }

    public static TestManagerImpl getInnerInstance() {
        // The cast throws ClassCastException if ImplUtil resolves a different TestManager
        // subclass, and it passes null through when test ads are off.
        return (TestManagerImpl) getInstance();
    }

    @Override
    @NonNull
    public AdLoadListener innerCreateInLoadListenerProxy(@NonNull AdLoadListener parent) {
        return new ForceModeAdListener(parent);
    }

    @Override
    @Nullable
    public ControllerData innerTryOverrideControllerData(@Nullable String adKey, @Nullable ControllerData currentData) {
        if (!AmberAdSdk.getInstance().isTestAd() || !isEnableTestMode()) {
            return currentData;
        }
        try {
            // The whole stored config is parsed on every call; a null parse result or a missing
            // configure or controller list throws here and is caught below, returning currentData.
            Iterator<ControllerData> it = new Gson().fromJson(TestConfigStore.getConfigContent(this.mContext), AdRequestData.class).getConfigure().getController().iterator();
            while (it.hasNext()) {
                ControllerData data = it.next();
                // The first entry whose unit ID equals adKey wins; TextUtils.equals treats two
                // nulls as equal, so a null adKey matches an entry whose unit ID is null.
                if (data != null && TextUtils.equals(adKey, data.getUnitId())) {
                    try {
                        LogUtils.logInfo(String.format("TestConfig=>注意!!! 版位 %s，使用了测试配置", adKey));
                        Toast.makeText(this.mContext, String.format("注意!!! 版位 %s，使用了测试配置", adKey), 0).show();
                    } catch (Exception e) {
                        TestConfigLog.logError("try_override", e.getMessage());
                    }
                    return data;
                }
            }
            return currentData;
        } catch (Exception e) {
            TestConfigLog.logError("try_override", e.getMessage());
            return currentData;
        }
    }

    public Boolean isEnableTestMode() {
        return !TextUtils.isEmpty(TestConfigStore.getConfigJsonPath(this.mContext)) && !TextUtils.isEmpty(TestConfigStore.getConfigContent(this.mContext));
    }
}
