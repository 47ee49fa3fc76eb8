/*
 * Plays a landscape video card ad and drives its overlay controls, its tracking reports and its
 * listener callbacks. The constructor inflates the layout and wires the child views. bind then
 * attaches the local video file and the VAST model, and it must run first because the callbacks
 * use videoCardAd, vastModel and vastAgent. Mp4Viewer then calls onProgress with player states and
 * onSizeChanged with duration and position. Those calls update the shared playerState, totalLength
 * and currentPosition fields. Those fields decide which VastAgent events are sent, when quartile
 * and finish callbacks fire, and which controls applyLayoutConfig shows or hides.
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

/**
 * Serves as the Mp4Viewer progress and size listener and as the click listener for its own child
 * views, so all playback and tap handling funnels through this instance.
 */
public class VCViewL extends VCViewBase implements VideoPlayer.ProgressListener, View.OnClickListener, VideoPlayer.SizeListener
{
    public static final String TAG = VideoCardAd.class.getSimpleName() + " : " + VCViewL.class.getSimpleName();
    public View.OnClickListener viewClickListener;
    public VideoCardAd.BrandVideoCardAdListener adListener;

    public Mp4Viewer videoPlayer;
    public VastAgent vastAgent;
    public VastModel vastModel;
    public Ad ad;

    /**
     * Countdown length in seconds, set in bind from BitmapLoader.getVideoDuration; it is
     * multiplied by 1000 when compared with the millisecond position.
     */
    public int skipSeconds = 0;
    /**
     * Last state passed to onProgress. isPlaying treats 3 as playing, and 5 triggers the
     * end-of-video controls.
     */
    public int playerState;
    public int totalLength;
    /**
     * Millisecond position accepted by onSizeChanged; it only moves forward, except when a replay
     * resets it to 0.
     */
    public int currentPosition;
    /**
     * Set when a resume seek cannot run yet because the player's target state is not 3.
     */
    public boolean seekPending;
    /**
     * Makes sure CREATE_VIEW and reportShow are sent once, on the first accepted position update.
     */
    public boolean createReported;
    public boolean muted;
    public boolean skipped;
    /**
     * These flags only gate the listener's onKeyPercentProgress calls; trackQuartiles still calls
     * vastAgent.trackEvent on every update inside a band.
     */
    public boolean firstQuartileReported = false;
    public boolean midpointReported = false;
    public boolean thirdQuartileReported = false;
    /**
     * Cleared the first time the window becomes visible, so the GET_VIEW report and onImpression
     * happen once per view.
     */
    public boolean impressionPending = true;

    // ui elements
    public TextView skipButton;
    public TextView countDownText;
    public TextView learnMoreButton;
    public ProgressBar progressBar;
    public TextView sponsoredView;
    public ImageButton muteButton;
    public RelativeLayout replayLayout;
    public View coverView;
    public View shadowView;
    public AspectRatioRelativeLayout aspectRatioLayout;
    public String mediaUrl;
    public String adId;
    public VideoCardAd videoCardAd;

    /**
     * Never null after the constructor; bind writes default showTime values into it.
     */
    public ViewLayoutConfig layoutConfig;

    public VCViewL(final Context context, ViewLayoutConfig config)
    {
        super(context);
        // A null config falls back to a fresh ViewLayoutConfig, so later code can read its
        // sub-configs without null checks.
        if (config != null)
        {
            this.layoutConfig = config;
        }
        else
        {
            this.layoutConfig = new ViewLayoutConfig();
        }
        // Must run before bind, because bind uses videoPlayer, muteButton, learnMoreButton and the
        // other views found here.
        this.initViews(context);
    }

    /**
     * Posted by onProgress 100 ms after state 3 arrives. It acts only if the state is still 3 by
     * then: it reports RESUME and seeks back to the saved position. A replay removes it so a stale
     * seek cannot move the restarted video.
     */
    public Runnable seekRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (VCViewL.this.playerState == 3)
            {
                VCViewL.this.vastAgent.trackEvent(VastAgent.ReportEvent.RESUME, totalLength, currentPosition);

                VCViewL.this.videoPlayer.seekTo(VCViewL.this.currentPosition);
                VCViewL.this.seekPending = false;
            }
        }
    };

    // applies visibility and margins from the given config; a margin of -1 keeps the current one
    public final void applyLayoutConfig(View view, ViewLayoutConfig.ViewParams params, int visibility)
    {
        if (view != null && params != null)
        {
            if (params.enabled)
            {
                // A VISIBLE request only shows the view once currentPosition has reached
                // params.showTime; otherwise the view keeps its current visibility. For example,
                // showTime 3000 with currentPosition 2000 leaves it unchanged.
                if (visibility == View.VISIBLE)
                {
                    if (this.currentPosition >= params.showTime)
                    {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    view.setVisibility(visibility);
                }
                // Assumes the view sits in a RelativeLayout; any other LayoutParams type makes
                // this cast throw ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null)
                {
                    // Each side is handled on its own: leftMargin -1 with topMargin 8 keeps the
                    // existing left margin and sets the top to 8.
                    int left = params.leftMargin == -1 ? layoutParams.leftMargin : params.leftMargin;
                    int top = params.topMargin == -1 ? layoutParams.topMargin : params.topMargin;
                    int right = params.rightMargin == -1 ? layoutParams.rightMargin : params.rightMargin;
                    int bottom = params.bottomMargin == -1 ? layoutParams.bottomMargin : params.bottomMargin;
                    layoutParams.setMargins(left, top, right, bottom);
                }
            }
            else
            {
                // A disabled config always hides the view, whatever visibility was requested.
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        // The impression is reported only on the first transition to VISIBLE, and vastModel is
        // marked used at the same moment.
        if (visibility == VISIBLE && this.impressionPending)
        {
            this.impressionPending = false;
            this.videoCardAd.doReport(Const.Event.GET_VIEW, 0, 0);
            if (this.vastModel != null)
            {
                this.vastModel.setIsUsed(true);
            }
            if (this.adListener != null)
            {
                this.adListener.onImpression();
            }
        }

        // Runs on every visibility change, visible or not; it needs videoCardAd, so bind must have
        // set it.
        this.setVideoAspectRatio(videoCardAd.getVideoAspectRatio());
    }

    @Override
    public void onProgress(int state)
    {
        // When state 3 arrives at position 0 there is nothing to resume. Otherwise a seek back to
        // currentPosition is scheduled if the player also targets state 3, or left pending.
        if (state == 3)
        {
            if (this.currentPosition == 0)
            {
                this.seekPending = false;
            }
            else
            {
                if (this.videoPlayer.getTargetState() == 3)
                {
                    this.postDelayed(seekRunnable, 100);
                }
                else
                {
                    this.seekPending = true;
                }
            }
        }

        // PAUSE is sent only when moving from state 3 to state 4, 6, 7 or 8 with no seek pending.
        // The position must be mid-video and vastAgent must not report itself playing.
        if (this.playerState == 3 && !this.seekPending
                && (state == 8 || state == 4 || state == 7
                || state == 6))
        {
            if (this.totalLength != this.currentPosition && this.currentPosition > 0 && !this.vastAgent.isPlaying())
            {
                this.vastAgent.trackEvent(VastAgent.ReportEvent.PAUSE, totalLength, currentPosition);
            }
        }

        // State 5 reports the end of playback, tells the listener, and swaps the controls to the
        // replay layout. Learn more appears only if there is a click-through.
        if (state == 5)
        {
            this.vastAgent.onPlayEnded(true, this.totalLength, true);
            if (this.adListener != null)
            {
                this.adListener.onFinished();
            }
            this.applyLayoutConfig(this.replayLayout, this.layoutConfig.replayConfig, View.VISIBLE);
            this.applyLayoutConfig(this.muteButton, this.layoutConfig.muteConfig, View.GONE);
            this.applyLayoutConfig(this.skipButton, this.layoutConfig.skipConfig, View.GONE);
            if (this.hasClickThrough())
            {
                this.applyLayoutConfig(this.learnMoreButton, this.layoutConfig.learnMoreConfig, View.VISIBLE);
            }
            this.applyLayoutConfig(this.countDownText, this.layoutConfig.countDownConfig, View.GONE);
            this.shadowView.setVisibility(VISIBLE);
        }

        // Updated last, so the checks above compare the previous state with the new one.
        this.playerState = state;
    }

    @Override
    public void onSizeChanged(int duration, int current)
    {
        // The duration is stored even when the position below is rejected.
        this.totalLength = duration;
        // ignore positions that move backwards, or jump ahead before playback has started
        if (this.currentPosition != 0 && current < this.currentPosition)
        {
            return;
        }
        else if (this.currentPosition == 0 && current > 500)
        {
            return;
        }

        this.currentPosition = current;

        this.trackQuartiles(totalLength, currentPosition);

        // The first accepted update sends CREATE_VIEW and the show report with position 0.
        if (!this.createReported)
        {
            this.createReported = true;
            this.vastAgent.trackEvent(VastAgent.ReportEvent.CREATE_VIEW, totalLength, 0);
            this.vastAgent.reportShow(this.totalLength, 0);
        }
        if (this.playerState == 3 || this.playerState == 5)
        {
            this.vastAgent.trackProgress(totalLength, currentPosition);
        }
        if (current != 0)
        {
            // Whole seconds are subtracted: skipSeconds 5 and current 2300 give 5 - 2 = 3, shown
            // as "3s". Once the count reaches 0 the text is no longer updated here.
            int coundown = this.skipSeconds - (current / 1000);
            if (coundown > 0)
            {
                this.countDownText.setText(String.format("%ds", coundown));
                this.applyLayoutConfig(this.countDownText, this.layoutConfig.countDownConfig, View.VISIBLE);
            }
        }

        // The bar is rescaled only after a positive duration is known, which avoids a zero max.
        if (this.totalLength > 0)
        {
            this.progressBar.setMax(this.totalLength);
            this.progressBar.setProgress(this.currentPosition);
        }
    }

    @Override
    public void onClick(View v)
    {
        // check listener
        if (this.viewClickListener != null)
        {
            // The external listener sees every click first, including clicks the skip guard below
            // rejects.
            this.viewClickListener.onClick(v);
        }

        int viewId = v.getId();
        if (viewId == ResourceIds.id.button_skip)
        {
            // A skip is ignored only while skipping is disabled and the position is under
            // skipSeconds * 1000. With skipSeconds 5, a tap at 3000 ms does nothing.
            if (!this.videoCardAd.isSkipEnabled() && this.currentPosition < this.skipSeconds * 1000)
            {
                return;
            }
            if (this.adListener != null)
            {
                this.adListener.onSkip();
            }
            // onSkip fires on every accepted tap, but the SKIP tracking and BS_SKIP report are
            // sent only once.
            if (!this.skipped)
            {
                this.vastAgent.trackEvent(VastAgent.ReportEvent.SKIP, totalLength, currentPosition);
                this.videoCardAd.doReport(Const.Event.BS_SKIP, 0, currentPosition);
                this.skipped = true;
            }
            this.pauseVideo();
        }
        else if (viewId == ResourceIds.id.brand_vc_button_learn_more)
        {
            this.openLearnMore();
        }
        else if (viewId == ResourceIds.id.brand_vc_button_mute_unmute)
        {
            // The mute toggle does nothing unless playerState is 3.
            if (this.isPlaying())
            {
                if (this.muted)
                {
                    this.unmute();
                }
                else
                {
                    this.mute();
                }
            }
        }
        else if (viewId == ResourceIds.id.brand_vc_replay_button)
        {
            // The pending seek is cancelled and the position reset, so onSizeChanged accepts early
            // positions again and the replay starts from the beginning.
            this.removeCallbacks(this.seekRunnable);
            this.currentPosition = 0;
            this.coverView.setVisibility(GONE);
            this.shadowView.setVisibility(GONE);
            this.playVideo();
            this.applyLayoutConfig(this.replayLayout, this.layoutConfig.replayConfig, View.GONE);
            this.applyLayoutConfig(this.learnMoreButton, this.layoutConfig.learnMoreConfig, View.GONE);
            this.applyLayoutConfig(this.muteButton, this.layoutConfig.muteConfig, View.VISIBLE);

            if (this.adListener != null)
            {
                this.adListener.onReplay();
            }
        }
        else if (viewId == ResourceIds.id.brand_vc_mp4_viewer)
        {
            // A tap on the video surface is handled like the learn-more button.
            this.openLearnMore();
        }
    }

    public boolean bind(VideoCardAd videoCardAd, String adId, Ad ad, HashMap fileMap, VastModel vastModel, String lockedPackage)
    {
        // Returns false before storing anything when a required argument is null.
        if (ad == null || fileMap == null  || vastModel == null)
        {
            return false;
        }

        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adId = adId;
        this.vastModel = vastModel;
        this.vastAgent = new VastAgent(vastModel);
        this.vastAgent.setLockedPackage(lockedPackage);

        // The local file path is looked up in fileMap using ad.getHtml() as the key; a missing or
        // nonexistent file makes bind return false.
        String videoUri = (String) fileMap.get(ad.getHtml());
        boolean isExist = FileUtils.isExistingFile(videoUri);
        if (isExist)
        {
            // If the player rejects the source, bind returns false even though the ad, model and
            // agent fields are already assigned.
            boolean result = this.videoPlayer.setDataSource(videoUri);
            if (!result)
            {
                return false;
            }
            this.mediaUrl = videoUri;

            this.videoPlayer.setSupportAudio(true);
            this.videoPlayer.setDuration((int)(this.vastModel.getDuration()));
            // Playback always starts muted, with the muted flag and icon matching.
            this.videoPlayer.setVolume(0, 0);
            this.muted = true;
            this.muteButton.setImageResource(ResourceIds.drawable.brand_volume_off);
            this.videoPlayer.setMp4StateListener(this);
            this.videoPlayer.setMp4ProgressListener(this);

            if (this.hasClickThrough())
            {
                // The button text comes from the model. If that is empty it uses the string
                // resource, and if the lookup throws it keeps the literal default.
                String handlerName = vastModel.getButtonTxt();
                if (TextUtils.isEmpty(handlerName))
                {
                    handlerName = "LEARN MORE";
                    try
                    {
                        handlerName = this.getContext().getString(ResourceIds.string.brand_learn_more_text);
                    } catch (Exception e) {

                    }
                }
                this.learnMoreButton.setText(handlerName);
            }

            this.skipSeconds = BitmapLoader.getVideoDuration(videoUri);
            this.countDownText.setText(String.format("%ds", this.skipSeconds));

            // A showTime of -1 is replaced with skipSeconds. This writes into the shared
            // layoutConfig, so the value persists for later binds of this view.
            if (layoutConfig.replayConfig.showTime == -1L)
            {
                layoutConfig.replayConfig.showTime = this.skipSeconds;
            }
            if (layoutConfig.learnMoreConfig.showTime == -1L)
            {
                layoutConfig.learnMoreConfig.showTime = this.skipSeconds;
            }
            // Replay and learn more start hidden. The other controls are requested visible, but
            // each appears only once currentPosition reaches its showTime.
            this.applyLayoutConfig(this.replayLayout, this.layoutConfig.replayConfig, View.GONE);
            this.applyLayoutConfig(this.learnMoreButton, this.layoutConfig.learnMoreConfig, View.GONE);
            this.applyLayoutConfig(this.muteButton, this.layoutConfig.muteConfig, View.VISIBLE);
            this.applyLayoutConfig(this.progressBar, this.layoutConfig.progressBarConfig, View.VISIBLE);
            this.applyLayoutConfig(this.sponsoredView, this.layoutConfig.sponsoredConfig, View.VISIBLE);
            this.applyLayoutConfig(this.skipButton, this.layoutConfig.skipConfig, View.VISIBLE);
            this.applyLayoutConfig(this.countDownText, this.layoutConfig.countDownConfig, View.VISIBLE);
            // loads a video frame as the cover background
            BackgroundExecutor.execute(new AsyncTask()
            {
                @Override
                public Object doInBackground(Object... params)
                {
                    try
                    {
                        return BitmapLoader.getVideoThumbnail(mediaUrl);
                    } catch (Throwable e)
                    {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Object object)
                {
                    if (object != null && object instanceof Bitmap)
                    {
                        coverView.setBackground(new BitmapDrawable((Bitmap) object));
                    }
                }
            });
        }
        else
        {
            return false;
        }

        return true;
    }

    public void setListener(VideoCardAd.BrandVideoCardAdListener listener)
    {
        this.adListener = listener;
    }

    public final boolean isPlaying()
    {
        // Only state 3 counts as playing; the mute toggle relies on this.
        return this.playerState == 3;
    }

    public final float computeProgressRatio(int currentPosition, int totalLength)
    {
        // The two divisions by 1000 cancel, so this is currentPosition / totalLength: 2500 of
        // 10000 gives 0.25. A zero totalLength would divide by zero, which trackQuartiles rules
        // out.
        return (currentPosition * 1.0f / 1000) / (totalLength * 1.0f / 1000);
    }

    public final void trackQuartiles(int totalLength, int currentPosition)
    {
        // Ratios below 0.25 or above 1.0 fall outside every band and report nothing. With
        // totalLength 10000, position 6000 gives 0.6 and falls in the midpoint band.
        if (totalLength > 0 && currentPosition > 0)
        {
            float progressRatio = this.computeProgressRatio(currentPosition, totalLength);
            if (progressRatio >= 0.25f && progressRatio < 0.5f)
            {
                this.vastAgent.trackEvent(VastAgent.ReportEvent.FIRSTQUARTILE, totalLength, currentPosition);
                if (!this.firstQuartileReported)
                {
                    this.firstQuartileReported = true;
                    if (this.adListener != null)
                    {
                        this.adListener.onKeyPercentProgress(0.25f);
                    }
                }
            }
            else if (progressRatio >= 0.5f && progressRatio < 0.75f)
            {
                this.vastAgent.trackEvent(VastAgent.ReportEvent.MIDPOINT, totalLength, currentPosition);
                if (!this.midpointReported)
                {
                    this.midpointReported = true;
                    if (this.adListener != null)
                    {
                        this.adListener.onKeyPercentProgress(0.5f);
                    }
                }
            }
            else if (progressRatio >= 0.75f && progressRatio <= 1.0f)
            {
                this.vastAgent.trackEvent(VastAgent.ReportEvent.THIRDQUARTILE, totalLength, currentPosition);
                if (!this.thirdQuartileReported)
                {
                    this.thirdQuartileReported = true;
                    if (this.adListener != null)
                    {
                        this.adListener.onKeyPercentProgress(0.75f);
                    }
                }
            }
        }
    }

    @Override
    public void onPlaybackStarted()
    {
        // The model duration serves as the end threshold. With no model it stays 0.
        long skipOffset = 0;
        if (this.vastModel != null)
        {
            skipOffset = this.vastModel.getDuration();
        }
        // resume playback unless the video has already played to its end
        if (this.totalLength == 0 || this.currentPosition < skipOffset)
        {
            this.playVideo();
            return;
        }
        if (this.currentPosition > 0 && this.currentPosition >= skipOffset)
        {
            this.applyLayoutConfig(this.replayLayout, this.layoutConfig.replayConfig, View.VISIBLE);
            this.applyLayoutConfig(this.muteButton, this.layoutConfig.muteConfig, View.GONE);
            this.applyLayoutConfig(this.skipButton, this.layoutConfig.skipConfig, View.GONE);
            if (this.hasClickThrough())
            {
                this.applyLayoutConfig(this.learnMoreButton, this.layoutConfig.learnMoreConfig, View.VISIBLE);
            }
            this.applyLayoutConfig(this.countDownText, this.layoutConfig.countDownConfig, View.GONE);
            this.shadowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVideoReady()
    {

    }

    @Override
    public void onVideoEnded()
    {
        // The end of the video stops the player; the end controls come from onProgress state 5.
        this.pauseVideo();
    }

    public final void openLearnMore()
    {
        // Nothing happens without a click-through URL, not even the pause.
        if (!this.hasClickThrough())
        {
            return;
        }
        if (this.vastAgent != null)
        {
            if (this.adListener != null)
            {
                // The listener always receives the URL. The SDK opens it through reportClick only
                // when the client has not taken over click-through handling.
                this.adListener.onLearnMore(this.vastModel.getClickThrough());
            }
            if (!this.videoCardAd.isClientHandleClickThrough())
            {
                this.vastAgent.reportClick(this.getContext());
            }
            this.vastAgent.trackEvent(VastAgent.ReportEvent.CLICK_TRACKING, totalLength, currentPosition);
            this.videoCardAd.doReport(Const.Event.CLICKED, 0, currentPosition);
        }

        this.ad.getMtType();
        // The video is stopped after every click that has a click-through, whether or not the
        // reports above ran.
        this.pauseVideo();
    }

    public final boolean hasClickThrough()
    {
        // Reads vastModel directly, so it may only be called after a successful bind.
        return !TextUtils.isEmpty(this.vastModel.getClickThrough());
    }

    public final void initViews(Context context)
    {
        // Inflating with this as root returns this view, so the touch listener below is set on
        // VCViewL itself and consumes every touch that reaches it. Child views still receive their
        // own clicks.
        View inflatedView = LayoutInflater.from(context).inflate(ResourceIds.layout.brand_vc_video_landscape, this);
        inflatedView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        this.videoPlayer = (Mp4Viewer) this.findViewById(ResourceIds.id.brand_vc_mp4_viewer);
        this.skipButton = (TextView) this.findViewById(ResourceIds.id.button_skip);
        this.countDownText = (TextView) this.findViewById(ResourceIds.id.brand_vc_button_seconds);
        this.learnMoreButton = (TextView) this.findViewById(ResourceIds.id.brand_vc_button_learn_more);
        this.progressBar = (ProgressBar) this.findViewById(ResourceIds.id.brand_vc_progress_bar);
        this.sponsoredView = (TextView) this.findViewById(ResourceIds.id.brand_vc_sponsored_view);
        this.muteButton = (ImageButton) this.findViewById(ResourceIds.id.brand_vc_button_mute_unmute);
        this.replayLayout = (RelativeLayout) this.findViewById(ResourceIds.id.brand_vc_replay_layout);
        this.coverView = this.findViewById(ResourceIds.id.brand_vc_mp4_viewer_cover);
        this.shadowView = this.findViewById(ResourceIds.id.brand_vc_mp4_viewer_shadow);
        this.aspectRatioLayout = (AspectRatioRelativeLayout) this.findViewById(ResourceIds.id.brand_vc_mp4_viewer_container);

        // Every control routes to onClick, which tells them apart by view id.
        this.findViewById(ResourceIds.id.brand_vc_replay_button).setOnClickListener(this);
        this.learnMoreButton.setOnClickListener(this);
        this.muteButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        this.videoPlayer.setOnClickListener(this);

        this.videoPlayer.setOnSystemVolumeChangedListener(new Mp4Viewer.OnVolumeChangedListener()
        {
            @Override
            public void onVolumeChanged()
            {
                // A system volume ratio of 0 mutes the ad; any other value asks unmute, which
                // reads the volume again.
                float volumeRatio = BitmapLoader.getCurrentVolume(VCViewL.this.getContext()) / BitmapLoader.getMaxVolume(VCViewL.this.getContext());
                if (volumeRatio == 0)
                {
                    VCViewL.this.mute();
                }
                else
                {
                    VCViewL.this.unmute();
                }
            }
        });

        this.videoPlayer.setMp4ErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Playback errors are reported with the player's "what" code. Returning false
                // marks the error as not handled by this listener.
                if (VCViewL.this.videoCardAd != null)
                {
                    VCViewL.this.videoCardAd.doReport(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }
                return false;
            }
        });
    }

    @Override
    public View getCountDownVIew()
    {
        // These getters hand the inflated controls to VCViewBase.
        return this.countDownText;
    }

    @Override
    public View getLearnMoreView()
    {
        return this.learnMoreButton;
    }

    @Override
    public View getMuteView()
    {
        return this.muteButton;
    }

    @Override
    public View getProgressBarView()
    {
        return this.progressBar;
    }

    @Override
    public View getReplayView()
    {
        return this.replayLayout;
    }

    @Override
    public View getSkipView()
    {
        return this.skipButton;
    }

    @Override
    public View getSponsoredView()
    {
        return this.sponsoredView;
    }

    @Override
    public VastAgent getVastAgent()
    {
        return this.vastAgent;
    }

    @Override
    public void mute()
    {
        // Returning early keeps MUTE tracked once per change from unmuted to muted.
        if (this.muted)
        {
            return;
        }

        this.videoPlayer.setVolume(0, 0);
        this.muted = true;
        this.muteButton.setImageResource(ResourceIds.drawable.brand_volume_off);

        this.vastAgent.trackEvent(VastAgent.ReportEvent.MUTE, totalLength, currentPosition);
    }

    @Override
    public void unmute()
    {
        // When already unmuted, this only resyncs the player volume to the system ratio and tracks
        // nothing.
        if (!this.muted)
        {
            float volumeRatio = BitmapLoader.getCurrentVolume(this.getContext()) / BitmapLoader.getMaxVolume(this.getContext());
            this.videoPlayer.setVolume(volumeRatio, volumeRatio);
        }
        else
        {
            float volumeRatio = BitmapLoader.getCurrentVolume(this.getContext()) / BitmapLoader.getMaxVolume(this.getContext());
            this.videoPlayer.setVolume(volumeRatio, volumeRatio);
            // The view counts as unmuted only if the system volume is above 0. At 0 the icon stays
            // off and no UNMUTE is tracked.
            this.muted = volumeRatio > 0 ? false : true;

            if (!this.muted)
            {
                this.muteButton.setImageResource(ResourceIds.drawable.brand_volume_on);
                this.vastAgent.trackEvent(VastAgent.ReportEvent.UNMUTE, totalLength, currentPosition);
            }
        }
    }

    @Override
    public void setOnViewClickListener(OnClickListener listener)
    {
        this.viewClickListener = listener;
    }

    @Override
    public void setVideoAspectRatio(float aspectRatio)
    {
        // Delegates sizing to the container layout; called on each window visibility change.
        this.aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    public final void playVideo()
    {
        // Null-guarded so these can be called before the player view is found.
        if (this.videoPlayer != null)
        {
            this.videoPlayer.start();
        }
    }

    public final void pauseVideo()
    {
        if (this.videoPlayer != null)
        {
            // Pausing is done with stop(); onPlaybackStarted later decides whether to restart
            // playback or show the end controls.
            this.videoPlayer.stop();
        }
    }
}
