/*
 * Renders video on a TextureView from a VideoPlayer created in init, giving the player a Surface
 * when the texture becomes available and clearing it when the texture is destroyed. setDataSource
 * takes a local file path and records the video's width and height, which onMeasure uses with
 * scaleType to size the view. start, pause and stop pass numeric target states to the player.
 * While attached to a window, the view listens to BroadcastManager. It pauses playback when the
 * screen is off, resumes what it paused that way, and forwards system volume changes to a
 * listener.
 */
package com.sdk.imp.player;

import ads.report.ViewVisibilityUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.sdk.api.AdSdk;
import com.sdk.imp.BroadcastManager;
import com.sdk.imp.BitmapLoader;

import java.io.File;

/**
 * 这个类需要上层App的minSdkVersion >= 14
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Mp4Viewer extends TextureView implements BroadcastManager.BroadcastListener {
    /**
     * onMeasure handles only 1 (fit inside) and 2 (fill and crop); any other value keeps the
     * default measured size.
     */
    public int scaleType = 2; // 缺省值是防止拉伸

    public VideoPlayer player;
    public int videoWidth, videoHeight;

    public OnVolumeChangedListener volumeListener;

    /**
     * pauseOnMute sets this when it pauses because the screen is off, and resumeIfPaused clears it
     * before restarting, so a pause made through pause() is never resumed here.
     */
    public boolean pausedBySystem = false;// 因为系统事件暂停播放mp4

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void resumeIfPaused(Intent intent) {
        if (player == null)
            return;
        // 6: 已停止
        if (player.getState() != 6) {
            // Restarts only if the player is not stopped (6) and the pause came from pauseOnMute.
            if (pausedBySystem){
                pausedBySystem = false;
                start();
            }
        }
    }

    @Override
    public void pauseOnMute(Intent intent){
        Context context = AdSdk.getContext();
        // The screen state is read before the null check, so it is queried even when there is no
        // player.
        final boolean screenOn = ViewVisibilityUtils.isScreenOn2(context);
        if (player == null) {
            return;
        }
        int state = player.getState();
        // 3: 正在播放
        if (state == 3) {
            // Pauses only a playing player (state 3) while the screen is off; with the screen on,
            // nothing changes.
            boolean notActive = !screenOn;
            if (notActive) {
                pausedBySystem = true;
                pause();
            }
        }
    }

    @Override
    public void onScreenStateChanged(Intent intent) {

    }


    @Override
    public void onSystemVolumeChanged(Intent intent) {
        if(volumeListener != null){
            volumeListener.onVolumeChanged();
        }
    }

    public void setOnSystemVolumeChangedListener(OnVolumeChangedListener listener){
        volumeListener = listener;
    }

    public interface OnVolumeChangedListener{
        void onVolumeChanged();
    }

    public final void init() {
        // Runs from the constructor, so player is non-null from construction onward unless the
        // public field is reassigned.
        player = new VideoPlayer(getContext());
        setSurfaceTextureListener(surfaceListener);
        // The setBackgroundColor override below applies this only when targetSdkVersion is 23 or
        // lower.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setFocusable(false);
    }

    public SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (player != null)
                player.setSurface(new Surface(surface));
        }

        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Detaches the surface from the player before the texture is released.
            if (player != null)
                player.setSurface(null);
            // Returning true lets the TextureView release the SurfaceTexture here.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public int getCurrentPosition(){
        return player.getCurrentPosition();
    }

    public void seekTo(int i){
        player.seekTo(i);
    }

    public int getTargetState(){
        return player.getState();
    }

    // ==== Player 个接口依赖, start -------------

    public boolean setDataSource(final String videoName) {
        // Returns false for a null or empty path, a missing file, or any exception. The dimensions
        // may already be updated when player.setDataSource then throws.
        if (TextUtils.isEmpty(videoName))
            return false;
        File file = new File(videoName);
        if (!file.exists())
            return false;
        // 记录视频的宽高
        try {
            videoWidth = BitmapLoader.getVideoWidth(videoName);
            videoHeight = BitmapLoader.getVideoHeight(videoName);
            player.setDataSource(videoName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void pause() {
        // Target state 4 is the value pause() passes; pauseOnMute also routes through here.
        player.setPosition(4);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            player.setAutoStart(autoPlay);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void start() {
        player.setPosition(3);
    }

    public void stop() {
        player.setPosition(6);
    }

    // ==== Player 主要接口依赖, end -------------


    // ==== ViewGroup/View 各大生命周期的依赖, start -------------

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Paired with removeListener and unregister in onDetachedFromWindow.
        BroadcastManager.register(context);
        BroadcastManager.addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Any Throwable from detaching or unregistering is swallowed.
        try {
            super.onDetachedFromWindow();
            BroadcastManager.removeListener(this);
            Context context = getContext();
            BroadcastManager.unregister(context);
        } catch (Throwable e) {}
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec, otherwise the spec
        // size, so both branches below start from the offered space.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // 缩放类型 1: 按原始比例缩小适配, 2: 防止拉伸（以自身大小填充显示空间，超出部分被截掉）
        if (scaleType == 1) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Cross-multiplying compares aspect ratios without division; equal ratios keep
                // width and height unchanged.
                if (videoWidth * height > width * videoHeight) {
                    // Example: a 1920x1080 video in a 1000x1000 space gives 1000*1080/1920 = 562,
                    // plus 1, so the view measures 1000x563.
                    height = width * videoHeight / videoWidth + 1;
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight + 1;
                }
            }
        } else if (scaleType == 2) {
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > width * videoHeight) {
                    // Example: a 1920x1080 video in a 1000x1000 space gives 1000*1920/1080 = 1777,
                    // plus 1, so the view measures 1778x1000, wider than the space offered.
                    width = height * videoWidth / videoHeight + 1;
                } else if (videoWidth * height < width * videoHeight) {
                    height = width * videoHeight / videoWidth + 1;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setBackgroundColor(int color) {
        // For targetSdkVersion above 23 the call is ignored entirely.
        if (getContext().getApplicationInfo().targetSdkVersion <= 23) {
            super.setBackgroundColor(color);
        }
    }

    // ==== ViewGroup/View 各大生命周期的依赖, end -------------

    // 将回调传递给播放器
    public void setMp4ErrorListener(MediaPlayer.OnErrorListener listener){
        // 设置Error
        player.setErrorListener(listener);
    }

    /**
     * Hands the listener to the player's size-listener slot.
     */
    public void setMp4ProgressListener(VideoPlayer.SizeListener listener){
        player.setSizeListener(listener);
    }

    /**
     * Hands the listener to the player's progress-listener slot.
     */
    public void setMp4StateListener(VideoPlayer.ProgressListener listener){
        player.setProgressListener(listener);
    }

    public void setDuration(int duration){
        if (player != null) {
            // Unlike seekTo or setVolume, this is skipped when player is null.
            player.setDuration(duration);
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }


    public void setSupportAudio(boolean supportAudio) {
        player.setAudioEnabled(supportAudio);
    }
}
