/*
 * Wraps an inflated layout of an MP4 player and overlay controls (skip, countdown, learn more,
 * mute, replay, progress bar, cover and shadow) into a single video ad card. bindAd loads a local
 * video file and, through a VastAgent built from the VastModel, registers this view as the
 * player's state and progress listener. After that, onProgress receives player states and
 * onSizeChanged receives total and current positions. Both feed shared fields (state,
 * currentPosition, totalLength) that drive event tracking, quartile notifications and which
 * controls a ViewLayoutConfig lets appear. Click, volume and window-visibility callbacks report
 * skips, clicks, mute changes and a single impression through the same agent, the VideoCardAd and
 * the listener.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.util.BackgroundExecutor;
import ads.util.FileUtils;

import com.sdk.api.Const;
import com.sdk.api.ResourceIds;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.player.Mp4Viewer;
import com.sdk.imp.player.VideoPlayer;

import java.util.HashMap;

public class VCViewP extends VCViewBase implements VideoPlayer.ProgressListener, View.OnClickListener,
        VideoPlayer.SizeListener {

    public static final String TAG = VideoCardAd.class.getSimpleName() + " : " + VCViewP.class.getSimpleName();

    public boolean viewCreated;
    public VideoCardAd videoCardAd;
    public VastAgent vastAgent;
    public VastModel vastModel;
    public Ad ad;
    public String adKey;
    public String posterUrl;
    public VideoCardAd.BrandVideoCardAdListener listener;

    /**
     * Last player state seen by onProgress; 3 means playing (see isPlaying), and 5 is handled as
     * playback finished.
     */
    public int state;
    /**
     * Furthest accepted playback position in milliseconds; onSizeChanged only moves it forward,
     * and replay resets it to 0.
     */
    public int currentPosition;
    public int totalLength;

    public ImageButton muteButton;
    public TextView skipButton;
    public TextView countDownView;
    public TextView learnMoreButton;
    public TextView sponsoredView;
    public ProgressBar progressBar;
    public RelativeLayout replayLayout;
    public Mp4Viewer mp4Viewer;
    public View coverView;
    public View shadowView;

    public boolean muted;
    /**
     * True when the player reported state 3 after a stop but its target state was not 3, so the
     * resume seek is deferred; while set, onProgress does not track pauses.
     */
    public boolean resumePending;
    /**
     * Posted by onProgress 100 ms after playback restarts; it re-checks that the state is still 3
     * before tracking RESUME and seeking back to the saved position.
     */
    public Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 3) {
                vastAgent.trackEvent(VastAgent.ReportEvent.RESUME, totalLength, currentPosition);
                new StringBuilder().append("onStateInUiThread: seekTo = ").append(currentPosition);
                mp4Viewer.seekTo(currentPosition);
                resumePending = false;
            }
        }
    };

    /**
     * Guards the SKIP tracking event so repeated skip clicks report it once.
     */
    public boolean skipped;
    /**
     * Set by bindAd from the video file's duration; used both as the countdown start and as the
     * number of seconds after which skip is allowed.
     */
    public int skipSeconds = 0;
    /**
     * These flags ensure each quartile reaches the listener once, even though the VAST quartile
     * event is tracked on every progress tick in its range.
     */
    public boolean firstQuartileSent = false;
    public boolean midpointSent = false;
    public boolean thirdQuartileSent = false;
    /**
     * Cleared on the first time the window becomes visible, so GET_VIEW and onImpression fire once
     * per view.
     */
    public boolean impressionPending = true;
    public View.OnClickListener externalClickListener;
    public ViewLayoutConfig layoutConfig;

    /**
     * A null config is replaced by a default ViewLayoutConfig, so later code reads layoutConfig
     * without null checks.
     */
    public VCViewP(Context context, ViewLayoutConfig layoutConfig) {
        super(context);
        if(layoutConfig != null) {
            this.layoutConfig = layoutConfig;
        } else {
            this.layoutConfig = new ViewLayoutConfig();
        }
        initViews(context);
    }

    /**
     * A disabled layout always hides the view. showTime is checked only when the default is
     * VISIBLE; if currentPosition is still below it, the current visibility is left unchanged. A
     * margin of -1 keeps the existing margin. The cast assumes the view sits in a RelativeLayout.
     */
    private void applyViewLayout(View view, ViewLayoutConfig.ViewParams vl, int defaultVisibility) {
        if(view == null || vl == null) {
            return;
        }
        if(!vl.enabled) {
            view.setVisibility(View.GONE);
            return;
        }
        // Example: with showTime 0 and currentPosition 0 the view becomes visible; with a larger
        // showTime a hidden view stays hidden until a later call passes it.
        if(defaultVisibility == View.VISIBLE) {
            // only when we set default visibility visible will we use showTime
            if (currentPosition >= vl.showTime) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(defaultVisibility);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(layoutParams != null) {
            int left = vl.leftMargin == -1 ? layoutParams.leftMargin : vl.leftMargin;
            int top = vl.topMargin == -1 ? layoutParams.topMargin : vl.topMargin;
            int right = vl.rightMargin == -1 ? layoutParams.rightMargin : vl.rightMargin;
            int down = vl.bottomMargin == -1 ? layoutParams.bottomMargin : vl.bottomMargin;
            layoutParams.setMargins(left, top, right, down);
        }
    }

    /**
     * With this view as the root, inflate attaches the layout and returns this view, so the touch
     * listener goes on the card itself. It returns true, so the card consumes touches that reach
     * it rather than letting them pass to views behind it. The children's click listeners all
     * route to onClick.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds.layout.brand_vc_video, this).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                }
        );
        mp4Viewer = (Mp4Viewer) findViewById(ResourceIds.id.brand_vc_mp4_viewer);
        skipButton = (TextView) findViewById(ResourceIds.id.button_skip);
        countDownView = (TextView) findViewById(ResourceIds.id.brand_vc_button_seconds);
        learnMoreButton = (TextView) findViewById(ResourceIds.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(ResourceIds.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(ResourceIds.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) findViewById(ResourceIds.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) findViewById(ResourceIds.id.brand_vc_replay_layout);
        coverView = findViewById(ResourceIds.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(ResourceIds.id.brand_vc_mp4_viewer_shadow);
        findViewById(ResourceIds.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);
        // Follows the system volume: a ratio of zero mutes the card, and any other value calls
        // unmute, which copies the ratio into the player volume.
        mp4Viewer.setOnSystemVolumeChangedListener(new Mp4Viewer.OnVolumeChangedListener() {
            @Override
            public void onVolumeChanged() {
                float percent = BitmapLoader.getCurrentVolume(VCViewP.this.getContext())/BitmapLoader.getMaxVolume(VCViewP.this.getContext());
                if(percent == 0) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        // Reports the MediaPlayer 'what' code as a playback error, then returns false so this
        // listener does not mark the error as handled.
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(VCViewP.this.videoCardAd != null) {
                    VCViewP.this.videoCardAd.doReport(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }
                return false;
            }
        });
    }

    private boolean isPlaying() {
        return (state == 3);
    }

    /**
     * Dividing both values by 1000 cancels out, so the result equals current/total; for example
     * 30000 of 120000 gives 0.25.
     */
    private float toProgressRatio(int current, int total) {
        return (1.0f * current / 1000) / (1.0f * total / 1000);
    }

    /**
     * Maps the ratio to one band: [0.25, 0.5) is the first quartile, [0.5, 0.75) the midpoint, and
     * [0.75, 1.0] the third quartile. The band's VAST event is tracked on every call in that band,
     * while the listener hears about each key percent only once. Ratios below 0.25 or above 1.0
     * report nothing, and neither does a non-positive total or current.
     */
    private void reportQuartile(int total, int current) {
        if (total <= 0 || current <= 0) {
            return;
        }

        float progressRatio = toProgressRatio(current, total);
        if (progressRatio >= 0.25f && progressRatio < 0.5f) {
            vastAgent.trackEvent(VastAgent.ReportEvent.FIRSTQUARTILE, total, current);
            if (!firstQuartileSent) {
                firstQuartileSent = true;
                notifyKeyPercentProgress(0.25f);
            }
        } else if (progressRatio >= 0.5f && progressRatio < 0.75f) {
            vastAgent.trackEvent(VastAgent.ReportEvent.MIDPOINT, total, current);

            if (!midpointSent) {
                midpointSent = true;
                notifyKeyPercentProgress(0.5f);
            }

        } else if (progressRatio >= 0.75f && progressRatio <= 1.0f) {
            vastAgent.trackEvent(VastAgent.ReportEvent.THIRDQUARTILE, total, current);
            if (!thirdQuartileSent) {
                thirdQuartileSent = true;
                notifyKeyPercentProgress(0.75f);
            }

        }
    }

    /**
     * Calls start on the viewer. It is used to begin playback from onPlaybackStarted and to
     * restart it on replay.
     */
    private void pausePlayer() {
        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    private void stopPlayer() {
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    public void onProgress(int state) {
        new StringBuilder().append("onStateInUiThread: state = ").append(state);
        if (state == 3) {
            // A zero position means a first start, so no resume is needed. Otherwise the seek back
            // to currentPosition is posted if the viewer's target state is also 3, or deferred by
            // setting resumePending.
            if (currentPosition == 0) {
                // play first
                resumePending = false;
            } else {
                // re-start playing
                if (mp4Viewer.getTargetState() == 3) {
                    postDelayed(resumeRunnable, 100);
                } else {
                    resumePending = true;
                }

            }
        }

        // A pause is tracked only on leaving state 3 for states 8, 4, 7 or 6, with no resume
        // pending, a position between the start and the end, and the agent not reporting playback.
        if (this.state == 3 && !resumePending) {
            switch (state) {
                case 8:
                case 4:
                case 7:
                case 6:
                    if (totalLength != currentPosition && currentPosition > 0 && !vastAgent.isPlaying()) {
                        vastAgent.trackEvent(VastAgent.ReportEvent.PAUSE, totalLength, currentPosition);
                    }
                    break;
            }
        }

        // State 5 ends the ad: the end is reported and listener.onFinished is called. Mute, skip
        // and countdown are hidden, and replay, shadow and learn more (when a click-through
        // exists) are shown.
        if (state == 5) {
            vastAgent.onPlayEnded(true, totalLength, true);
            if (listener != null) {
                listener.onFinished();
            }
            applyViewLayout(replayLayout, layoutConfig.replayConfig, View.VISIBLE);
            applyViewLayout(muteButton, layoutConfig.muteConfig, View.GONE);
            applyViewLayout(skipButton, layoutConfig.skipConfig, View.GONE);
            if (hasClickThrough()){
                applyViewLayout(learnMoreButton, layoutConfig.learnMoreConfig, View.VISIBLE);
            }
            applyViewLayout(countDownView, layoutConfig.countDownConfig, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
        this.state = state;
    }

    @Override
    public void onPlaybackStarted() {
        // With no VastModel the duration is 0, so playback starts only when totalLength is still
        // 0; otherwise the end-state controls are applied if the position is positive.
        long duration = vastModel != null ? vastModel.getDuration() : 0L;
        if (totalLength == 0 || currentPosition < duration) {
            pausePlayer();
        } else {
            if (currentPosition > 0 && currentPosition >= duration) {

                applyViewLayout(replayLayout, layoutConfig.replayConfig, View.VISIBLE);
                applyViewLayout(muteButton, layoutConfig.muteConfig, View.GONE);
                applyViewLayout(skipButton, layoutConfig.skipConfig, View.GONE);
                if (hasClickThrough()){
                    applyViewLayout(learnMoreButton, layoutConfig.learnMoreConfig, View.VISIBLE);
                }
                applyViewLayout(countDownView, layoutConfig.countDownConfig, View.GONE);
                shadowView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSizeChanged(int total, int current) {
        new StringBuilder().append("onProgressInUiThread: totalLength = ").append(total).append("; currentPosition = ")
                .append(current);
        totalLength = total;
        // Backward readings are dropped once playback has advanced. For example, with
        // currentPosition 4000, a reading of 3800 is ignored.
        if (currentPosition != 0 && current < currentPosition) {
            return;
        }

        // While the position is 0, which includes right after replay, a first reading above 500 ms
        // is ignored until one at or below 500 arrives.
        if (currentPosition == 0 && current > 500) {
            return;
        }

        currentPosition = current;

        reportQuartile(total, currentPosition);

        // CREATE_VIEW, FULL_SCREEN and the show report are sent once, on the first accepted
        // progress reading.
        if (!viewCreated) {
            viewCreated = true;
            vastAgent.trackEvent(VastAgent.ReportEvent.CREATE_VIEW, totalLength, 0);
            vastAgent.trackEvent(VastAgent.ReportEvent.FULL_SCREEN, totalLength, 0);
            vastAgent.reportShow(totalLength, 0);
        }

        if ((state == 3) || (state == 5)) {
            vastAgent.trackProgress(total, current);
        }

        // Example: skipSeconds 15 and current 6200 give 15 - 6 = 9, so "9s" is shown. Once the
        // result reaches 0 the text stops updating, but this method does not hide the countdown.
        if (current != 0) {
            int seconds = skipSeconds - current/1000;
            if(seconds > 0) {
                countDownView.setText(String.format("%ds", seconds));
                applyViewLayout(countDownView, layoutConfig.countDownConfig, View.VISIBLE);
            }
        }
        if(totalLength > 0) {
            progressBar.setMax(totalLength);
            progressBar.setProgress(currentPosition);
        }
    }

    @Override
    public void mute() {
        if(muted) {
            return;
        }
        mp4Viewer.setVolume(0, 0);
        muted = true;
        muteButton.setImageResource(ResourceIds.drawable.brand_volume_off);
        vastAgent.trackEvent(VastAgent.ReportEvent.MUTE, totalLength, currentPosition);
    }

    @Override
    public void unmute() {
        // When not muted, only the volume is resynced to the system level and no event is sent.
        if(!muted) {
            float percent = BitmapLoader.getCurrentVolume(getContext())/BitmapLoader.getMaxVolume(getContext());
            mp4Viewer.setVolume(percent, percent);
            return;
        }
        float percent = BitmapLoader.getCurrentVolume(getContext())/BitmapLoader.getMaxVolume(getContext());
        mp4Viewer.setVolume(percent, percent);
        // The card stays muted if the system volume ratio is zero, so the icon change and UNMUTE
        // tracking happen only for a nonzero level.
        muted = percent > 0 ? false : true;
        if(!muted) {
            muteButton.setImageResource(ResourceIds.drawable.brand_volume_on);
            vastAgent.trackEvent(VastAgent.ReportEvent.UNMUTE, totalLength, currentPosition);
        }
    }

    @Override
    public View getCountDownVIew() {
        return countDownView;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreButton;
    }

    @Override
    public View getMuteView() {
        return muteButton;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getReplayView() {
        return replayLayout;
    }

    @Override
    public View getSkipView() {
        return skipButton;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public VastAgent getVastAgent() {
        return vastAgent;
    }

    @Override
    public void onVideoEnded() {
        stopPlayer();
    }

    @Override
    public void onVideoReady() {

    }

    /**
     * Requires a non-empty click-through from vastModel. The listener gets the URL, and the agent
     * opens the click only if the client does not handle click-through itself. Click tracking and
     * CLICKED are reported only when a VastAgent exists, and then the player is stopped.
     */
    private void handleLearnMoreClick() {
        if (!hasClickThrough()) {
            return;
        }

        if (vastAgent != null) {
            if(listener != null) {
                listener.onLearnMore(vastModel.getClickThrough());
            }
            if(!videoCardAd.isClientHandleClickThrough()) {
                vastAgent.reportClick(getContext());
            }
            vastAgent.trackEvent(VastAgent.ReportEvent.CLICK_TRACKING, totalLength, currentPosition);
            videoCardAd.doReport(Const.Event.CLICKED, 0, currentPosition);
        }

        ad.getMtType();
        stopPlayer();
    }

    private boolean hasClickThrough() {
        return !TextUtils.isEmpty(vastModel.getClickThrough());
    }

    @Override
    public void onClick(View v) {
        if(externalClickListener != null) {
            externalClickListener.onClick(v);
        }
        int id = v.getId();
        if(id == ResourceIds.id.button_skip) {
            // Skip is refused only while skipping is disabled and the position is under
            // skipSeconds; for example, with skipSeconds 5, a click at 3000 ms is ignored. onSkip
            // runs on each accepted click, but SKIP is tracked once.
            if(!videoCardAd.isSkipEnabled() && currentPosition < skipSeconds * 1000) {
                return;
            }
            if(listener != null) {
                listener.onSkip();
            }

            if (!skipped) {
                vastAgent.trackEvent(VastAgent.ReportEvent.SKIP, totalLength, currentPosition);
                videoCardAd.doReport(Const.Event.BS_SKIP, 0, currentPosition);
                skipped = true;
            }
            stopPlayer();
        } else if (id == ResourceIds.id.brand_vc_button_learn_more){
            handleLearnMoreClick();
        } else if (id == ResourceIds.id.brand_vc_button_mute_unmute) {
            // Mute toggling works only in state 3.
            if(isPlaying()) {
                if(muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == ResourceIds.id.brand_vc_replay_button) {
            // Replay cancels any pending resume seek and resets the position so progress restarts
            // from 0. Quartile flags and viewCreated are not reset, so a replay does not repeat
            // the listener quartile notifications or the create-view events.
            removeCallbacks(resumeRunnable);
            currentPosition = 0;
            coverView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            pausePlayer();
            applyViewLayout(replayLayout, layoutConfig.replayConfig, View.GONE);
            applyViewLayout(learnMoreButton, layoutConfig.learnMoreConfig, View.GONE);
            applyViewLayout(muteButton, layoutConfig.muteConfig, View.VISIBLE);
            if(listener != null) {
                listener.onReplay();
            }
        } else if (id == ResourceIds.id.brand_vc_mp4_viewer) {
            handleLearnMoreClick();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        new StringBuilder().append("onWindowVisibilityChanged: visibility = ").append(visibility);
        // Only the first change to VISIBLE counts as an impression. It marks the VastModel as used
        // and notifies the listener.
        if (visibility == VISIBLE && impressionPending) {
            impressionPending = false;
            videoCardAd.doReport(Const.Event.GET_VIEW, 0, 0);
            if (vastModel != null) {
                vastModel.setIsUsed(true);
            }
            if(listener != null) {
                listener.onImpression();
            }
        }
    }

    private void notifyKeyPercentProgress(float progress){
        if(listener != null){
            listener.onKeyPercentProgress(progress);
        }
    }

    /**
     * Returns false if ad, assets or vastModel is null, if the asset path is not an existing file,
     * or if the viewer rejects it. The VAST fields are assigned before the file checks, so a false
     * return from those checks leaves them replaced. The video path is looked up in assets under
     * the key ad.getHtml().
     */
    public boolean bindAd(VideoCardAd videoCardAd, String adKey, Ad ad, HashMap assets, VastModel vastModel, String lockedPackage) {
        if(ad == null || assets == null || vastModel == null) {
            return false;
        }
        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adKey = adKey;
        this.vastModel = vastModel;
        this.vastAgent = new VastAgent(vastModel);
        vastAgent.setLockedPackage(lockedPackage);
        String videoUrl = (String) assets.get(ad.getHtml());
        if(!FileUtils.isExistingFile(videoUrl)) {
            return false;
        }
        boolean ok = mp4Viewer.setDataSource(videoUrl);
        if (!ok)
            return false;
        posterUrl = videoUrl;
        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int) vastModel.getDuration());
        if(layoutConfig != null) {
            mp4Viewer.setScaleType(layoutConfig.scaleType);
        }
        // Playback always starts muted, with the mute icon and the muted flag set to match.
        mp4Viewer.setVolume(0, 0);
        muted = true;
        muteButton.setImageResource(ResourceIds.drawable.brand_volume_off);
        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        if (hasClickThrough()){
            String buttonTxt = vastModel.getButtonTxt();
            // The button text comes from the VAST model. If it is empty, the string resource is
            // used, and "LEARN MORE" is the fallback when that lookup throws.
            if (TextUtils.isEmpty(buttonTxt)){
                buttonTxt = "LEARN MORE";
                try {
                    buttonTxt = getContext().getString(ResourceIds.string.brand_learn_more_text);
                }catch (Exception ignored){}
            }
            learnMoreButton.setText(buttonTxt);
        }

        // The file's own duration is used as both the skip countdown and the default showTime.
        skipSeconds = BitmapLoader.getVideoDuration(videoUrl);
        countDownView.setText(String.format("%ds", skipSeconds));

        // Unset visibility thresholds of replay and learn more default to the video duration.
        ViewLayoutConfig.ViewParams vl = layoutConfig.replayConfig;
        // A showTime of -1 means unset and is replaced by skipSeconds. This mutates the shared
        // layout config objects.
        if(vl.showTime == -1) {
            vl.showTime = skipSeconds;
        }
        vl = layoutConfig.learnMoreConfig;
        if(vl.showTime == -1) {
            vl.showTime = skipSeconds;
        }

        // Initial layout: replay and learn more hidden, and the other controls visible subject to
        // their configs and showTime.
        applyViewLayout(replayLayout, layoutConfig.replayConfig, View.GONE);
        applyViewLayout(learnMoreButton, layoutConfig.learnMoreConfig, View.GONE);
        applyViewLayout(muteButton, layoutConfig.muteConfig, View.VISIBLE);
        applyViewLayout(progressBar, layoutConfig.progressBarConfig, View.VISIBLE);
        applyViewLayout(sponsoredView, layoutConfig.sponsoredConfig, View.VISIBLE);
        applyViewLayout(skipButton, layoutConfig.skipConfig, View.VISIBLE);
        applyViewLayout(countDownView, layoutConfig.countDownConfig, View.VISIBLE);

        // Extracts a thumbnail of the video off the UI path and sets it as the cover background.
        // Any failure, or a non-Bitmap result, leaves the cover unchanged.
        BackgroundExecutor.execute(new AsyncTask() {
            @Override
            public Object doInBackground(Object... objects) {
                try {
                    return BitmapLoader.getVideoThumbnail(posterUrl);
                } catch (Throwable th) {
                    return null;
                }
            }

            @Override
            public void onPostExecute(Object o) {
                if (o == null || !(o instanceof Bitmap))
                    return;
                coverView.setBackground(new BitmapDrawable((Bitmap) o));
            }
        });
        return true;
    }

    public void setListener(VideoCardAd.BrandVideoCardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener onClickListener) {
        externalClickListener = onClickListener;
    }

    @Override
    public void setVideoAspectRatio(float lockAspectRatio) {

    }
}
