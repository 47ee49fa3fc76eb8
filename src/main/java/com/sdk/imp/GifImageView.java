package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Animates a GIF by decoding frames on a background thread and posting each one to the main thread
 * to display.
 */
public class GifImageView extends ImageView implements View.OnTouchListener {
    public boolean animating;
    public boolean advanceRequested, stopPending;

    public boolean clickStop;
    public Bitmap currentFrame;
    public GifDecoder decoder;
    public GifDecodeThread decodeThread;

    /**
     * Frame display and cleanup are posted here because view state must change on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A value of zero or less means each frame uses the GIF's own delay.
     */
    public long framesDisplayDuration = -1;
    /**
     * Guards the writes to decodeThread.
     */
    public Object lock = new Object();


    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a new decode thread may be started.
     */
    public final boolean canStartDecodeThread() {
        // Allows at most one decode thread, and only while a decoder is loaded.
        return (animating || advanceRequested) && decoder != null && decodeThread == null;
    }

    /**
     * @return the frames display duration.
     */
    public long getFramesDisplayDuration() {
        return this.framesDisplayDuration;
    }

    /**
     * @return the height of the GIF in pixels.
     */
    public int getGifHeight() {
        // Needs a decoder; it is null after a failed read or after a stop.
        return decoder.getHeight();
    }

    /**
     * @return the width of the GIF in pixels.
     */
    public int getGifWidth() {
        return decoder.getWidth();
    }

    /**
     * Force animation to stop at the current frame.
     */
    public void stopAnimation() {
        // Clearing both flags makes the decode loop exit at its next check.
        animating = false;
        advanceRequested = false;
        stopPending = true;
        stopDecodeThread();
        // The finisher drops the decoder, so setBytes must run again before animating.
        handler.post(finisher);
    }

    /**
     * Show the specified frame of the GIF.
     *
     * @param frameNumber frame number to display.
     */
    public void showFrame(int frameNumber) {
        if (decoder.getCurrentFrameIndex() == frameNumber) {
            return;
        }
        // The loop advances before decoding, so setting frameNumber - 1 makes frameNumber the next
        // frame decoded. While animating, the running loop picks up the new index.
        if (decoder.setFrameIndex(frameNumber - 1) && !animating) {
            // force a frame update
            advanceRequested = true;
            startDecodeThread();
        }
    }

    /**
     * @return true if the animation is currently running.
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * The main decode loop. Read each frame, communicate with main thread to show it, and sleep for the required amount
     * of time.
     */
    public void runDecodeLoop() {
        while ((animating || advanceRequested)) {
            boolean advance = decoder.advance();
            long t = 0;
            try {
                long s = System.nanoTime();
                currentFrame = decoder.getNextFrame();
                // Decode time in ms is subtracted from the frame delay; for example, a 100 ms
                // delay with 30 ms of decoding sleeps 70 ms.
                t = (System.nanoTime() - s) / 1000000;
                handler.post(frameUpdater);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.w("GifDecoderView", e);
            } catch (IllegalArgumentException e) {
                Log.w("GifDecoderView", e);
            }
            // A one-frame request is used up after a single frame.
            advanceRequested = false;
            if (!animating || !advance) {
                // Animation was turned off or the decoder could not advance.
                animating = false;
                break;
            }
            try {
                int delay = (int) (decoder.getNextDelay() - t);
                if (delay > 0) {
                    // A positive framesDisplayDuration replaces the computed delay, but only when
                    // that delay is above zero.
                    long fd = framesDisplayDuration;
                    if (fd <= 0) {
                        fd = delay;
                    }
                    Thread.sleep(fd);
                }
            } catch (InterruptedException e) {
            }
            // stopDecodeThread interrupts the sleep, so this check ends the loop right after the
            // wake.
            if (!animating) {
                break;
            }
        }
        // Post the cleanup if a stop was requested.
        if (stopPending) {
            handler.post(finisher);
        }
        // Finished decoding, release the decodeThread. This allows a new thread to start for more frames.
        synchronized (lock) {
            // Clearing decodeThread lets canStartDecodeThread allow a new thread.
            decodeThread = null;
        }
    }

    /**
     * Start the animation.
     */
    public void startAnimation() {
        animating = true;
        startDecodeThread();
    }

    /**
     * Start the decode thread.
     */
    public final void startDecodeThread() {
        if (canStartDecodeThread()) {
            synchronized (lock) {
                decodeThread = new GifDecodeThread(this);
                decodeThread.start();
            }
        }
    }

    /**
     * Shut down the decode thread if it is running.
     */
    public void stopDecodeThread() {
        animating = false;
        synchronized (lock) {
            if (decodeThread != null) {
                // The interrupt wakes a sleeping loop. releaseView keeps a thread that has not
                // reached run from starting the loop.
                decodeThread.interrupt();
                decodeThread.releaseView();
                decodeThread = null;
            }
        }
    }

    public final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // Skips recycled bitmaps so they are not handed to the view.
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    public final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            currentFrame = null;
            decoder = null;
            synchronized (lock) {
                decodeThread = null;
            }
            stopPending = false;
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops decoding so the thread does not keep running after the view leaves the window.
        stopAnimation();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickStop) {
            stopAnimation();
        }
        // Returning false leaves the touch to other handlers.
        return false;
    }

    /**
     * Accepts an animation stop listener; it is not used.
     */
    public void setOnAnimationStop(AnimationStopListener listener) {
    }

    /**
     * Accepts an animation start listener; it is not used.
     */
    public void setOnAnimationStart(AnimationStartListener listener) {

    }

    /**
     * Accepts a frame available listener; it is not used.
     */
    public void setOnFrameAvailable(FrameAvailableListener listener) {
    }

    public AnimationStopListener getOnAnimationStop() {
        return null;
    }

    /**
     * Sets the content of this view to the specified Byte array.
     *
     * @param bytes the raw bytes of the GIF
     */
    public void setBytes(byte[] bytes) {
        handler.removeCallbacks(finisher);
        stopPending = false;
        decoder = new GifDecoder();
        try {
            // If the read fails, decoder stays null and nothing is shown.
            decoder.read(bytes);
        } catch (Exception e) {
            decoder = null;
            Log.e("GifDecoderView", e.getMessage(), e);
            return;
        }
        if (animating) {
            startDecodeThread();
        } else {
            showFrame(0);
        }
    }

    /**
     * Sets the content of this view to the specified InputStream.
     *
     * @param is the InputStream containing the GIF content
     */
    public void setBytes(InputStream is) {
        handler.removeCallbacks(finisher);
        stopPending = false;
        decoder = new GifDecoder();
        try {
            decoder.read(is, 0);
        } catch (Exception e) {
            decoder = null;
            Log.e("GifDecoderView", e.getMessage(), e);
            return;
        }
        if (animating) {
            startDecodeThread();
        } else {
            showFrame(0);
        }
    }

    public FrameAvailableListener getOnFrameAvailable() {
        return null;
    }

    public void setFramesDisplayDuration(long framesDisplayDuration) {
        this.framesDisplayDuration = framesDisplayDuration;
    }

    /**
     * Stop the animation when touch this gif.
     */
    public void setClickStop(boolean clickStop) {
        this.clickStop = clickStop;
        // Registers this view as its own touch listener, replacing any earlier one.
        setOnTouchListener(this);
    }


    /**
     * Shows a bitmap directly, or decodes and animates a GIF from an InputStream.
     */
    public void setGifImage(Object obj) {
        // A Bitmap is shown stretched to the bounds. An InputStream is decoded and its animation
        // started. Other types and null are ignored.
        if (obj != null) {
            if (obj instanceof Bitmap) {
                this.setImageBitmap((Bitmap) obj);
                this.setScaleType(ScaleType.FIT_XY);
            } else if (obj instanceof InputStream) {
                setBytes((InputStream) obj);
                if (!this.isAnimating()) {
                    this.startAnimation();
                }
            }
        }
    }


    public interface FrameAvailableListener {
    }

    public interface AnimationStopListener {
    }

    public interface AnimationStartListener {
    }

    public static class GifDecodeThread extends Thread {
        /**
         * A weak reference keeps the thread from holding the view in memory.
         */
        public WeakReference viewRef;

        public GifDecodeThread(GifImageView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        public void releaseView() {
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        @Override
        public void run() {
            super.run();
            if (viewRef != null) {
                // The view may have been collected or released, in which case the thread just
                // ends.
                GifImageView view = (GifImageView) viewRef.get();
                if (view != null) {
                    view.runDecodeLoop();
                }
            }
        }
    }

}
