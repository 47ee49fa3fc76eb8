package ads.inmobi1;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

import ads.controller.AdController;
import ads.error.AdError2;
import ads.inmobi3.PlacementIdsKt;
import banner.BaseBannerAd;

/**
 * The banner of an InMobi source: the first load result, impressions and clicks are reported; a
 * placement id that is not a number fails the load.
 */
public class InMobiBannerLoader extends BaseBannerAd {
    public InMobiBanner banner;

    public InMobiBannerLoader(AdController owner) {
        super(owner);
    }

    public void loadAd() {
        delegate.onAdStart(this);
        long placementId = PlacementIdsKt.parsePlacementId(getEffectiveSdkPlacementId());
        if (placementId == 0L) {
            loadCallbackFired = true;
            delegate.onAdLoadFailure(this, AdError2.create(this, "InMobi invalid sdkPlacementId"));
            return;
        }
        final InMobiBanner view = new InMobiBanner(getContext(), placementId);
        banner = view;
        view.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                setAdView(view);
                delegate.onAdLoadSuccess(InMobiBannerLoader.this);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(InMobiBannerLoader.this,
                        AdError2.create(InMobiBannerLoader.this, status.getStatusCode().name() + " " + status.getMessage()));
            }

            @Override
            public void onAdImpression(InMobiBanner ad) {
                callback.onAdImpression(InMobiBannerLoader.this);
            }

            @Override
            public void onAdClicked(InMobiBanner ad, Map<Object, Object> params) {
                callback.onAdClick(InMobiBannerLoader.this);
            }
        });
        view.load();
    }

    @Override
    public void destroyAd() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        super.destroyAd();
    }
}
