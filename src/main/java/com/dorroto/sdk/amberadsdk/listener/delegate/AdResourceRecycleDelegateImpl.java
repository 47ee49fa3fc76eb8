/*
 * Ties ad lifecycle events to AdResourceRecycleManager. It registers an ad when the ad is
 * requested, and asks the manager to destroy it on load failure, on close, and on success under
 * parallel loading, passing a different code in each case. When the delegate is built with
 * isCreateBySrc true, every callback does nothing.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IMultiAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IAdObserverOwner;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.config.AdLoadMethodHelper;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;

public class AdResourceRecycleDelegateImpl extends SimpleAdListenerDelegate {
    private volatile boolean isCreateBySrc;

    public AdResourceRecycleDelegateImpl(boolean isCreateBySrc) {
        this.isCreateBySrc = isCreateBySrc;
    }

    @Override
    public void onAdRequest(IAd target) {
        // 添加监听
        if (!isCreateBySrc) {
            AdResourceRecycleManager.getInstance().addWatching(target);
        }
    }

    @Override
    public void onAdLoadSuccess(IAd target) {
        // Only observer-owning ads loaded by one of the two parallel methods are destroyed on
        // success; other successes are left alone.
        if (!isCreateBySrc && target instanceof IAdObserverOwner) {
            int adLoadMethod = target.getAdLoadMethod();
            if (AdLoadMethodHelper.isBelongToOldParallel(adLoadMethod)
                    || AdLoadMethodHelper.isBelongToInterruptibleParallel(adLoadMethod)) {
                // 并行加载时都在这里销毁
                AdResourceRecycleManager.getInstance().destroy(target, 2);
            }
        }
    }

    @Override
    public void onAdLoadFailure(AdError error) {
        // Multi ads are left out of destruction on failure.
        if (!isCreateBySrc && !(error.getTarget() instanceof IMultiAd)) {
            AdResourceRecycleManager.getInstance().destroy(error.getTarget(), 1);
        }
    }

    @Override
    public void onAdClosed(IAd target) {
        if (!isCreateBySrc) {
            // Multi类型广告
            IAd realAd = target;
            // The inner ad is used only to test type and platform; the outer target is what gets
            // destroyed.
            if (target instanceof AmberMultiNativeAd) {
                realAd = ((AmberMultiNativeAd) target).getInnerAd();
            }
            // 判断是否是插屏广告
            if (realAd != null && realAd.getAdTypeId() == 2) {
                // 除以下两个平台外的插屏广告不被回收
                if (realAd.getAdPlatformId() != 50008
                        && realAd.getAdPlatformId() != 50020) {
                    return;
                }
            }
            // Reached for every ad not of type 2, and for type-2 ads only on the two listed
            // platforms.
            AdResourceRecycleManager.getInstance().destroy(target, 3);
        }
    }
}
