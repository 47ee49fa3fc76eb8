package com.sdk.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A video card view (landscape VCViewL, portrait VCViewP): the player with its overlay controls.
 * onResume resumes playback through onPlaybackStarted, onPause pauses it through onVideoEnded.
 */
public abstract class VCViewBase extends RelativeLayout {
    public VCViewBase(Context context) {
        super(context);
    }

    public abstract View getCountDownVIew();

    public abstract View getLearnMoreView();

    public abstract View getMuteView();

    public abstract View getProgressBarView();

    public abstract View getReplayView();

    public abstract View getSkipView();

    public abstract View getSponsoredView();

    public abstract VastAgent getVastAgent();

    public abstract void mute();

    public abstract void unmute();

    public abstract void setOnViewClickListener(View.OnClickListener listener);

    public abstract void setVideoAspectRatio(float aspectRatio);

    /** Playback should (re)start. */
    public void onPlaybackStarted() {
    }

    /** The player is prepared. */
    public void onVideoReady() {
    }

    /** Playback should stop for now. */
    public void onVideoEnded() {
    }

    public void onResume() {
        onPlaybackStarted();
    }

    public void onPause() {
        onVideoEnded();
    }

    public void destroy() {
        onVideoEnded();
        removeAllViews();
    }
}
