package banner;

import android.view.View;

import com.sdk.api.VideoCardAd;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import admixer.AdmixerAdapter;
import ads.error.AdError2;

/**
 * The video banner of an Admixer source on the ad SDK's VideoCardAd: the first load result (with
 * the video's price as the adapter's eCPM) and impressions are reported.
 */
public class VideoAdController extends BaseBannerAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final AdmixerAdapter adapter;
    public VideoCardAd videoCardAd;

    public VideoAdController(AdmixerAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public void loadAd() {
        final VideoCardAd video = new VideoCardAd(getContext(), getEffectiveSdkPlacementId(), new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onImpression() {
                callback.onAdImpression(VideoAdController.this);
                eventTracker.trackImpression(VideoAdController.this);
            }

            @Override
            public void onKeyPercentProgress(float key) {
            }

            @Override
            public void onLearnMore(String url) {
                callback.onAdClick(VideoAdController.this);
                eventTracker.trackClick(VideoAdController.this);
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onSkip() {
            }
        });
        videoCardAd = video;
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        video.load(new VideoCardAd.VideoCardAdLoadListener() {
            @Override
            public void onLoadSuccess(View videoView, int orientation, int pcache) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                setRawEcpm(video.getPrice());
                adapter.setRawEcpm(video.getPrice());
                adapter.trackBidInfo(VideoAdController.this);
                setAdView(videoView);
                delegate.onAdLoadSuccess(VideoAdController.this);
                eventTracker.markFilled(VideoAdController.this);
            }

            @Override
            public void onFailed(int errorCode) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(VideoAdController.this,
                        AdError2.create(VideoAdController.this, errorCode, String.valueOf(errorCode)));
            }
        });
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public void destroyAd() {
        if (videoCardAd != null) {
            videoCardAd.destroy();
            videoCardAd = null;
        }
        super.destroyAd();
    }
}
