// Stand-in for AppLovin's AppLovinIncentivizedInterstitial. preload() leaves the ad in `requests`; the test
// answers it with fill() or fail(code); show() plays a ready ad (displayed, playback began); the test drives
// click() and finish(percentViewed) (playback ended, hidden).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class AppLovinIncentivizedInterstitial {
    public static final List<AppLovinIncentivizedInterstitial> requests = new ArrayList<>();

    private AppLovinAdLoadListener loadListener;
    private AppLovinAd ready;
    private AppLovinAd playing;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        loadListener = listener;
        requests.add(this);
    }

    public void fill() {
        ready = () -> "rewarded";
        loadListener.adReceived(ready);
    }

    public void fail(int errorCode) {
        loadListener.failedToReceiveAd(errorCode);
    }

    public boolean isAdReadyToDisplay() {
        return ready != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (ready == null) {
            return;
        }
        playing = ready;
        ready = null;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
        displayListener.adDisplayed(playing);
        playbackListener.videoPlaybackBegan(playing);
    }

    public void click() {
        clickListener.adClicked(playing);
    }

    public void finish(double percentViewed) {
        playbackListener.videoPlaybackEnded(playing, percentViewed, percentViewed >= 100);
        displayListener.adHidden(playing);
    }
}
