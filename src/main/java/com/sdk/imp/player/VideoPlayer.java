/*
 * Plays a local video file onto a Surface by driving an Android MediaPlayer through a small state
 * machine whose work all runs on one HandlerThread. Callers set a target state number with
 * setPosition or setDataSource, and the machine walks towards it one state at a time. Each State's
 * perform() makes the MediaPlayer call for its state and records it, then advance() picks the next
 * state from the target and requests it. Because worker tasks started from the worker run inline,
 * a walk such as idle, initialized, prepared, started happens as one nested call chain. Entering a
 * state reports its number to the ProgressListener, and while started a ticker reports duration
 * and position to the SizeListener every 200 ms.
 */
package com.sdk.imp.player;

import ads.util.BackgroundExecutor2;
import ads.util.FileUtils;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * The audio flag and looping are read only when the initialized state configures a player;
 * duration is also read by the prepared state and the ticker.
 */
public class VideoPlayer {

    private Context context;

    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnErrorListener errorListener;

    private SizeListener sizeListener;

    private ProgressListener progressListener;

    private StateMachine stateMachine;

    /**
     * Filesystem path opened with FileInputStream at initialization; initialization waits while
     * FileUtils reports it as not an existing file.
     */
    private String dataSource;

    /**
     * Stored channel volumes, clamped to 0..1 by setVolume and applied again to every newly
     * initialized MediaPlayer.
     */
    private float leftVolume;

    private float rightVolume;

    /**
     * Length in milliseconds; a positive value from setDuration is kept, otherwise the prepared
     * state fills it from the MediaPlayer.
     */
    private int duration;

    /**
     * When false the player is muted at initialization whatever the stored volumes are.
     */
    private boolean audioEnabled = true;

    private boolean looping;

    private boolean autoStart;

    /**
     * Creating the StateMachine starts its worker HandlerThread at once; both channels default to
     * half volume and playback starts on its own once a file and surface are present.
     */
    public VideoPlayer(Context context) {
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
        this.stateMachine = new StateMachine();
        this.autoStart = true;
        this.looping = false;
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
    }

    /**
     * Empty paths are ignored. With autoStart on and the target still idle (0), the target becomes
     * started (3) and a transition into idle is queued; otherwise the current state's advance()
     * runs again so an already set target can progress now that a file is known.
     */
    public void setDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) return;
        this.dataSource = dataSource;
        // Trace with no surface yet: the worker sets the target to 3, idle's advance() requests
        // initialized, whose perform() fails on the missing surface and ends the walk; a later
        // setSurface resumes it through initialized, prepared and started.
        if (autoStart && stateMachine.getPosition() == 0) {
            stateMachine.updatePosition(3);
            stateMachine.transitionTo(0);
        } else {
            stateMachine.runCurrentState();
        }
    }

    /**
     * Sets the target state number, not a playback time; the worker then advances from the reached
     * state towards it. Use seekTo for time.
     */
    public void setPosition(int position) {
        stateMachine.updatePosition(position);
    }

    /**
     * A null surface drives the machine into the error state; a non-null one lets a walk waiting
     * at initialization continue.
     */
    public void setSurface(Surface surface) {
        stateMachine.attachSurface(surface);
    }

    /**
     * Each channel is clamped to 0..1, so (1.5, -0.2) becomes (1, 0). The values are stored for
     * the next initialization and also pushed to the current player, ignoring any exception it
     * throws in its present state.
     */
    public void setVolume(float left, float right) {
        if (left < 0) {
            left = 0;
        } else if (left > 1) {
            left = 1;
        }
        leftVolume = left;
        if (right < 0) {
            right = 0;
        } else if (right > 1) {
            right = 1;
        }
        rightVolume = right;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(left, right);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Milliseconds; runs on the caller's thread rather than the worker and is dropped silently
     * when the player is gone or rejects the seek.
     */
    public void seekTo(int msc) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(msc);
            }
        } catch (Exception e) {

        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * A positive value keeps the prepared state from reading the length from the MediaPlayer.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * Returns 0 once an error or the released state has freed the player.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns the target state last set, not the state the player has reached, which is
     * StateMachine.state.
     */
    public int getState() {
        return stateMachine.getPosition();
    }

    /**
     * Called by enterState with the new state number, so the ProgressListener receives state
     * numbers. The listener is looked up only when the posted task runs.
     */
    private void postProgress(final int position) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(position);
                }
            }
        });
    }

    /**
     * Carries duration and playback position from the ticker, or duration twice on completion,
     * despite the parameter names.
     */
    private void postSize(final int width, final int height) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(width, height);
                }
            }
        });
    }

    /*
     * Player states: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused,
     * 5 completed, 6 stopped, 7 released, 8 error.
     * perform() moves the player into a state, advance() requests the next
     * step towards the target state.
     */
    private abstract class State {

        /**
         * Runs on the worker, so applyState updates the reached state inline before the ticker
         * check. Only the started state keeps the ticker running, and entering error releases the
         * MediaPlayer and the surface.
         */
        public void enterState(int state) {
            stateMachine.applyState(state);
            VideoPlayer.this.postProgress(state);
            if (state == 3) {
                stateMachine.setProgressUpdating(true);
            } else {
                stateMachine.setProgressUpdating(false);
            }
            if (state == 8) {
                releasePlayer();
            }
        }

        /**
         * Called on the worker, so the next state's perform() and advance() run nested inside the
         * current advance().
         */
        public void requestState(int state) {
            if (stateMachine != null) {
                stateMachine.transitionTo(state);
            }
        }

        /**
         * Resets and releases the player, then nulls it so later steps see no player, and releases
         * the attached surface; does nothing once the player is null.
         */
        public synchronized void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                stateMachine.releaseSurface();
            }
        }

        /**
         * Returns true when the state was entered or already held; only then does transitionTo
         * call advance().
         */
        public abstract boolean perform();

        /**
         * Picks the next state from the target in StateMachine.position; a target equal to the
         * current state matches no case and ends the walk, except for released, which quits the
         * worker.
         */
        public abstract boolean advance();

    }

    private class IdleState extends State {

        /**
         * A null player means an earlier error or release, so a fresh MediaPlayer is made and the
         * walk can start over; reset() returns a used player to idle.
         */
        @Override
        public boolean perform() {
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            if (stateMachine.getState() != 0) {
                mediaPlayer.reset();
                enterState(0);
            }
            return true;
        }

        @Override
        public boolean advance() {
            // Targets 1 to 6 all begin with initialization; target 8 has no case and leaves the
            // player idle.
            switch (stateMachine.getPosition()) {
                case 6:
                case 3:
                case 4:
                case 5:
                case 1:
                case 2:
                    requestState(1);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class ReleasedState extends State {

        /**
         * Frees the player and surface; the machine stays usable because a later walk through idle
         * builds a new player.
         */
        @Override
        public boolean perform() {
            if (stateMachine.getState() != 7) {
                releasePlayer();
                enterState(7);
            }
            return true;
        }

        @Override
        public boolean advance() {
            switch (stateMachine.getPosition()) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 3:
                case 4:
                case 5:
                    requestState(0);
                    break;
                case 7:
                    // Target reached, so the worker thread is quit; the next post through
                    // postDelayed starts a new one.
                    stateMachine.worker.quit();
                    break;
            }
            return true;
        }

    }

    private class InitializedState extends State {

        @Override
        public boolean perform() {
            // Needs a player, the idle state, a surface and an existing file. A false return ends
            // the walk without an error, so setSurface, setDataSource or setPosition can resume
            // it.
            Surface surface = stateMachine.getSurface();
            if (mediaPlayer == null
                    || stateMachine.getState() != 0
                    || surface == null
                    || !FileUtils.isExistingFile(dataSource)) {
                return false;
            }
            try {
                // Sound goes to the music stream only when audio is enabled and one channel is
                // above zero; volumes of 0 and 0 mute even with audio enabled.
                if (audioEnabled && (leftVolume > 0 || rightVolume > 0)) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setVolume(leftVolume, rightVolume);
                } else {
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // MediaPlayer callbacks arrive off the worker, so the error state is
                        // queued there. The caller's listener is then called with its throwables
                        // swallowed, and returning false lets MediaPlayer also call the completion
                        // listener.
                        stateMachine.worker.runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                enterState(8);
                            }
                        });
                        try {
                            if (errorListener != null) {
                                errorListener.onError(mp, what, extra);
                            }
                        } catch (Throwable e) {
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Queues the completed state and reports position equal to duration,
                        // because the ticker stops once the state leaves started.
                        stateMachine.worker.runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                enterState(5);
                            }
                        });
                        postSize(duration, duration);
                    }
                });
                mediaPlayer.setSurface(surface);
                // The stream only supplies a descriptor; MediaPlayer lets the caller close it once
                // setDataSource returns.
                FileInputStream fis = new FileInputStream(dataSource);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
                enterState(1);
                return true;
            } catch (Exception e) {
                // Any failure while configuring goes straight to error, which releases the player.
                e.printStackTrace();
                enterState(8);
                return false;
            }
        }

        @Override
        public boolean advance() {
            // Every target past initialized goes on through prepared; target 0 goes back to idle,
            // which resets the player.
            switch (stateMachine.getPosition()) {
                case 6:
                case 3:
                case 4:
                case 5:
                case 2:
                    requestState(2);
                    break;
                case 0:
                    requestState(0);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class PreparedState extends State {

        @Override
        public boolean perform() {
            // Preparing is allowed from initialized or stopped, since a stopped MediaPlayer must
            // be prepared again before starting. prepare() is synchronous, so the worker blocks
            // until the file is ready.
            if (mediaPlayer == null ||
                    (stateMachine.getState() != 1
                            && stateMachine.getState() != 6)) {
                return false;
            }
            try {
                mediaPlayer.prepare();
                // Only when no duration was supplied; a length of 24 hours (86,400,000 ms) or more
                // is stored as 0.
                if (duration <= 0) {
                    duration = mediaPlayer.getDuration();
                    if (duration >= 24 * 60 * 60 * 1000) {
                        duration = 0;
                    }
                }
                enterState(2);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                enterState(8);
                return false;
            }
        }

        @Override
        public boolean advance() {
            // Targets 4 and 5 pass through started first; a stopped target stops the prepared
            // player.
            switch (stateMachine.getPosition()) {
                case 4:
                case 3:
                case 5:
                    requestState(3);
                    break;
                case 6:
                    requestState(6);
                    break;
                case 0:
                case 1:
                    requestState(0);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class StartedState extends State {

        @Override
        public boolean perform() {
            // Starting is allowed from prepared, paused or completed. Already started counts as
            // success; any other state is an error that releases the player.
            if (mediaPlayer == null ||
                    (stateMachine.getState() != 2
                            && stateMachine.getState() != 4
                            && stateMachine.getState() != 5)) {
                if (stateMachine.getState() == 3) {
                    return true;
                }
                enterState(8);
                return false;
            }
            mediaPlayer.start();
            enterState(3);
            return true;
        }

        @Override
        public boolean advance() {
            // Targets 2 and 6 pass through stopped, since a playing player becomes prepared again
            // only by stop and prepare. Target 5 has no case, so playback runs until the
            // completion callback fires.
            switch (stateMachine.getPosition()) {
                case 4:
                    requestState(4);
                    break;
                case 2:
                case 6:
                    requestState(6);
                    break;
                case 0:
                case 1:
                    requestState(0);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class StoppedState extends State {

        @Override
        public boolean perform() {
            // Stopping with no player or from idle, initialized or any other state is treated as
            // an error.
            if (mediaPlayer == null
                    || (stateMachine.getState() != 2
                    && stateMachine.getState() != 3
                    && stateMachine.getState() != 4
                    && stateMachine.getState() != 5)) {
                enterState(8);
                return false;
            }
            mediaPlayer.stop();
            enterState(6);
            return true;
        }

        @Override
        public boolean advance() {
            // Playing-side targets go back through prepared, whose advance() then continues to
            // started or stays.
            switch (stateMachine.getPosition()) {
                case 0:
                case 1:
                    requestState(0);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    requestState(2);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class PausedState extends State {

        @Override
        public boolean perform() {
            // Only a started player can pause.
            if (mediaPlayer == null
                    || stateMachine.getState() != 3) {
                enterState(8);
                return false;
            }
            mediaPlayer.pause();
            enterState(4);
            return true;
        }

        @Override
        public boolean advance() {
            // Targets 3 and 5 resume playback; a prepared target passes through stopped.
            switch (stateMachine.getPosition()) {
                case 3:
                case 5:
                    requestState(3);
                    break;
                case 2:
                case 6:
                    requestState(6);
                    break;
                case 0:
                case 1:
                    requestState(0);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class CompletedState extends State {

        /**
         * The completion callback enters state 5 directly; this transition only succeeds while
         * started and makes no MediaPlayer call.
         */
        @Override
        public boolean perform() {
            if (mediaPlayer == null
                    || stateMachine.getState() != 3) {
                enterState(8);
                return false;
            }
            enterState(5);
            return true;
        }

        @Override
        public boolean advance() {
            // Targets 3 and 4 start playback again through started; a prepared target passes
            // through stopped.
            switch (stateMachine.getPosition()) {
                case 0:
                case 1:
                    requestState(0);
                    break;
                case 2:
                case 6:
                    requestState(6);
                    break;
                case 3:
                case 4:
                    requestState(3);
                    break;
                case 7:
                    requestState(7);
                    break;
            }
            return true;
        }

    }

    private class ErrorState extends State {

        @Override
        public boolean perform() {
            // enterState(8) releases the player and surface; a repeat transition does nothing.
            if (stateMachine.getState() != 8) {
                enterState(8);
            }
            return true;
        }

        @Override
        public boolean advance() {
            // Every other target is pursued through idle, which builds a new MediaPlayer; target 8
            // stays in error.
            switch (stateMachine.getPosition()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 5:
                case 7:
                    requestState(0);
                    break;
            }
            return true;
        }

    }

    /**
     * Holds the reached state in state and the target in position; both are assigned only inside
     * worker tasks.
     */
    private class StateMachine {

        /**
         * One State object per number, created on first use by obtainState, with boxed int keys.
         */
        private HashMap stateCache;

        private WorkerThread worker;

        private Surface surface;

        private int state;

        private int position;

        /**
         * Runs perform() for the given state and advance() only if it succeeds; queued from other
         * threads, inline on the worker.
         */
        private void transitionTo(final int position) {
            worker.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    State state = StateMachine.this.obtainState(position);
                    if (state == null) return;
                    if (state.perform()) {
                        state.advance();
                    }
                }
            });
        }

        /**
         * Skips perform() and only runs advance() of the reached state, so a changed target,
         * surface or file can move the walk on.
         */
        private void runCurrentState() {
            worker.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    State state = StateMachine.this.obtainState(StateMachine.this.state);
                    if (state == null) return;
                    state.advance();
                }
            });
        }

        private int getState() {
            return state;
        }

        private int getPosition() {
            return position;
        }

        private Surface getSurface() {
            return surface;
        }

        /**
         * Numbers outside 0..8 give null, and the calling task then does nothing.
         */
        private State obtainState(int state) {
            State stateInstance = null;
            if (stateCache.containsKey(state)) {
                return (State) stateCache.get(state);
            }
            switch (state) {
                case 1:
                    stateInstance = new InitializedState();
                    break;
                case 2:
                    stateInstance = new PreparedState();
                    break;
                case 3:
                    stateInstance = new StartedState();
                    break;
                case 0:
                    stateInstance = new IdleState();
                    break;
                case 6:
                    stateInstance = new StoppedState();
                    break;
                case 7:
                    stateInstance = new ReleasedState();
                    break;
                case 8:
                    stateInstance = new ErrorState();
                    break;
                case 4:
                    stateInstance = new PausedState();
                    break;
                case 5:
                    stateInstance = new CompletedState();
                    break;
            }
            if (stateInstance != null) {
                stateCache.put(state, stateInstance);
            }
            return stateInstance;
        }

        /**
         * Starting runs the ticker at once on the worker; stopping removes its pending delayed
         * posts.
         */
        private void setProgressUpdating(boolean progressUpdating) {
            if (progressUpdating) {
                worker.runOnWorkerThread(progressTicker);
            } else {
                worker.removeTask(progressTicker);
            }
        }

        /**
         * Sets the target on the worker, then advances from the reached state towards it.
         */
        private void updatePosition(final int position) {
            worker.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    StateMachine.this.position = position;
                    StateMachine.this.runCurrentState();
                }
            });
        }

        /**
         * Stores the surface on the worker; null leads to the error state, otherwise advance()
         * runs so a waiting initialization can proceed.
         */
        private void attachSurface(final Surface surface) {
            worker.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    StateMachine.this.surface = surface;
                    if (getSurface() == null) {
                        transitionTo(8);
                    } else {
                        runCurrentState();
                    }
                }
            });
        }

        /**
         * The player releases the Surface given to setSurface; afterwards initialization waits for
         * a new one.
         */
        private void releaseSurface() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }

        /**
         * On the worker this assigns at once, which enterState relies on so the ticker check and
         * the next perform() see the new state.
         */
        private void applyState(final int state) {
            worker.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    StateMachine.this.state = state;
                }
            });
        }

        /**
         * Every 200 ms while started, reports duration and position, such as (30000, 12400) at
         * 12.4 s into a 30 s clip; in any other state it stops and clears pending copies.
         */
        private Runnable progressTicker = new Runnable() {
            @Override
            public void run() {
                int duration = VideoPlayer.this.duration;
                int position = VideoPlayer.this.getCurrentPosition();
                postSize(duration, position);
                if (state == 3) {
                    worker.postDelayed(this, 200);
                } else {
                    worker.removeTask(this);
                }
            }
        };

        /**
         * Every walk starts from idle with an idle target.
         */
        private StateMachine() {
            stateCache = new HashMap();
            worker = new WorkerThread();
            state = 0;
            position = 0;
        }

    }

    /**
     * One HandlerThread that runs all state work in order.
     */
    private class WorkerThread {

        private HandlerThread thread;

        private Handler handler;

        private boolean quitted;

        private boolean isWorkerThread() {
            return thread.getId() == Thread.currentThread().getId();
        }

        /**
         * Running inline on the worker is what makes nested requests synchronous; other threads
         * queue the task with no delay.
         */
        private void runOnWorkerThread(Runnable runnable) {
            if (isWorkerThread()) {
                runnable.run();
            } else {
                postDelayed(runnable, 0);
            }
        }

        /**
         * After quit(), the next post starts a fresh HandlerThread and Handler, so the player
         * keeps working after being released.
         */
        private synchronized void postDelayed(Runnable runnable, int delay) {
            if (quitted) {
                startThread();
                quitted = false;
            }
            handler.postDelayed(runnable, delay);
        }

        /**
         * quitSafely lets tasks already due finish and drops delayed ones, such as a pending
         * ticker tick.
         */
        private synchronized void quit() {
            if (!quitted) {
                quitted = true;
                thread.quitSafely();
            }
        }

        private void removeTask(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        private WorkerThread() {
            startThread();
        }

        /**
         * The Handler is bound to the new thread's Looper, so every post runs on that thread.
         */
        private void startThread() {
            thread = new HandlerThread("Mp4Thread_" + System.currentTimeMillis());
            thread.start();
            handler = new Handler(thread.getLooper());
        }

    }

    /**
     * Receives state numbers from enterState rather than playback progress.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Receives duration and position in milliseconds from the ticker and on completion, not video
     * dimensions.
     */
    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

}
