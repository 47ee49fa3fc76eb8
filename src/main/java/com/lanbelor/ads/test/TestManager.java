/*
 * Gates test-only ad hooks behind the SDK's test-ad flag. getInstance resolves an implementation
 * through ImplUtil only while test ads are on. The static helpers return their input unchanged
 * whenever getInstance yields null.
 */
package com.lanbelor.ads.test;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.ControllerData;

import ads.listener.AdLoadListener;

@Keep
public abstract class TestManager {
    // Only available while the SDK runs with test ads
    public static TestManager getInstance() {
        // Any exception from the SDK check or the lookup is swallowed, so callers just see null.
        try {
            if (AmberAdSdk.getInstance().isTestAd()) {
                TestManager instance = ImplUtil.getInstance(TestManager.class);
                return instance;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @NonNull
    public static AdLoadListener createInLoadListenerProxy(@NonNull AdLoadListener parent) {
        // getInstance runs twice here, so the flag check and lookup repeat for the actual call.
        if (getInstance() != null) {
            return getInstance().innerCreateInLoadListenerProxy(parent);
        }
        return parent;
    }

    @Nullable
    public static ControllerData tryOverrideControllerData(@Nullable String adKey, @Nullable ControllerData currentData) {
        if (getInstance() != null) {
            return getInstance().innerTryOverrideControllerData(adKey, currentData);
        }
        return currentData;
    }

    @NonNull
    public abstract AdLoadListener innerCreateInLoadListenerProxy(@NonNull AdLoadListener adLoadListener);

    @Nullable
    public abstract ControllerData innerTryOverrideControllerData(@Nullable String adKey, @Nullable ControllerData currentData);
}
