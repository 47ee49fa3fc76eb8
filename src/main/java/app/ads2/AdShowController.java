/*
 * Controls whether an interstitial ad may be shown. showAd first requires isReady, then refuses
 * when ConsentUtils reports unknown consent, logging a warning built with AdError2 for either
 * refusal. Only when both checks pass does it pass control to the subclass's showAdContent. showAd
 * is final, so subclasses change display only through showAdContent.
 */
package app.ads2;

import android.app.Activity;

import ads.controller.AdController;
import ads.error.AdError2;
import ad.tracking.AdEventTracker;
import consent.ConsentUtils;
import interstitial.BaseInterstitialAd;
import logging.Logger2;

// 负责展示广告 继承BaseInterstitialAd
public abstract class AdShowController extends BaseInterstitialAd {
    public AdEventTracker adHelper = new AdEventTracker(getContext(), this);
    /**
     * volatile, so a write from one thread is seen by reads on other threads.
     */
    public volatile boolean loaded;

    public AdShowController(AdController controller) { super(controller); }

    @Override
    public final void showAd(Activity activity) {
        if (isReady()) {
            if (ConsentUtils.isConsentUnknown(getContext())) {
                // 拒绝隐私协议的非欧盟用户不展示广告
                Logger2.warn(getClass().getSimpleName(), AdError2.create(this, "Non-EU users who reject the privacy agreement cannot show ad").toString());
                return;
            }

            showAdContent(activity);
        } else {
            Logger2.warn(getClass().getSimpleName(), AdError2.create(this, "not Loaded").toString());
        }
    }

    public abstract void showAdContent(Activity activity);
}
