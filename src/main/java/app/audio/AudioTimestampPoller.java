/*
 * Polls an AudioTrack's timestamp at a rate set by a five-value state, driven by repeated calls to
 * maybePollTimestamp with the current system time in microseconds. Each poll asks TrackTimestamps
 * for a fresh timestamp, and success or failure moves the state: 0 waits for a first timestamp
 * taken after the last reset, 1 waits for the frame position to pass that first one, and 2 and 3
 * are re-polled only every 10 s. Before SDK 19 there is no TrackTimestamps, the state stays 3 and
 * no poll ever happens.
 */
package app.audio;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

import app.util.ByteVector;

public final class AudioTimestampPoller {
    public long initialTimestampPositionFrames;
    public long initialTimestampSystemTimeUs;
    public long lastSampleUs;
    public long sampleIntervalUs;
    public int state;
    public final TrackTimestamps timestamps;

    /**
     * Below SDK 19 timestamps stays null, so maybePollTimestamp always returns false and the
     * getters return their sentinels.
     */
    public AudioTimestampPoller(AudioTrack audioTrack) {
        if (ByteVector.sdkInt >= 19) {
            this.timestamps = new TrackTimestamps(audioTrack);
            reset();
            return;
        }
        this.timestamps = null;
        setState(3);
    }

    public void resetIfPaused() {
        // Only state 4 is reset here; other states keep their progress.
        if (this.state == 4) {
            reset();
        }
    }

    public long getFramePosition() {
        TrackTimestamps trackTimestamps = this.timestamps;
        if (trackTimestamps != null) {
            return trackTimestamps.getPositionFrames();
        }
        return -1L;
    }

    public long getSystemTimeUs() {
        TrackTimestamps trackTimestamps = this.timestamps;
        if (trackTimestamps != null) {
            return trackTimestamps.getTimestampSystemTimeUs();
        }
        // Sentinel for "no timestamp", the negation of Long.MAX_VALUE.
        return -9223372036854775807L;
    }

    public boolean isIdle() {
        return this.state == 2;
    }

    public boolean maybePollTimestamp(long systemTimeUs) {
        TrackTimestamps trackTimestamps = this.timestamps;
        // Rate limit: with interval 10000 and lastSampleUs 0 after a reset, the first call polls
        // at once and the next poll needs 10 ms to pass.
        if (trackTimestamps == null || systemTimeUs - this.lastSampleUs < this.sampleIntervalUs) {
            return false;
        }
        this.lastSampleUs = systemTimeUs;
        boolean updateTimestamp = trackTimestamps.updateTimestamp();
        int currentState = this.state;
        if (currentState != 0) {
            if (currentState != 1) {
                if (currentState != 2) {
                    if (currentState != 3) {
                        if (currentState != 4) {
                            throw new IllegalStateException();
                        }
                    } else if (updateTimestamp) {
                        reset();
                    }
                } else if (!updateTimestamp) {
                    reset();
                }
            } else if (updateTimestamp) {
                if (this.timestamps.getPositionFrames() > this.initialTimestampPositionFrames) {
                    setState(2);
                }
            } else {
                reset();
            }
        } else if (updateTimestamp) {
            // A timestamp sampled before the reset time is stale, so it is ignored without a state
            // change and the call reports false.
            if (this.timestamps.getTimestampSystemTimeUs() < this.initialTimestampSystemTimeUs) {
                return false;
            }
            this.initialTimestampPositionFrames = this.timestamps.getPositionFrames();
            setState(1);
        } else if (systemTimeUs - this.initialTimestampSystemTimeUs > 500000) {
            setState(3);
        }
        // The result is whether getTimestamp succeeded, except for the stale case above.
        return updateTimestamp;
    }

    public void pause() {
        setState(4);
    }

    public void reset() {
        if (this.timestamps != null) {
            setState(0);
        }
    }

    /**
     * Each state fixes the poll interval: 10 ms for 0 and 1, 10 s for 2 and 3, 0.5 s for 4. State
     * 0 also clears lastSampleUs, so the next poll runs at once, and records the reset time used
     * by the stale check and the 500 ms limit. Any other value throws.
     */
    public final void setState(int newState) {
        this.state = newState;
        if (newState == 0) {
            this.lastSampleUs = 0L;
            this.initialTimestampPositionFrames = -1L;
            this.initialTimestampSystemTimeUs = System.nanoTime() / 1000;
            this.sampleIntervalUs = 10000L;
        } else if (newState == 1) {
            this.sampleIntervalUs = 10000L;
        } else if (newState == 2 || newState == 3) {
            this.sampleIntervalUs = 10000000L;
        } else if (newState == 4) {
            this.sampleIntervalUs = 500000L;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Wraps one AudioTimestamp that every query reuses and extends its frame position past 32
     * bits.
     */
    public static final class TrackTimestamps {
        public final AudioTrack audioTrack;
        public long lastFrameCount;
        public long positionFrames;
        public final AudioTimestamp audioTimestamp = new AudioTimestamp();
        public long wrapCount;

        public TrackTimestamps(AudioTrack audioTrack) {
            this.audioTrack = audioTrack;
        }

        public long getPositionFrames() {
            return this.positionFrames;
        }

        public long getTimestampSystemTimeUs() {
            // AudioTimestamp.nanoTime is the system time when framePosition was sampled; dividing
            // by 1000 gives microseconds.
            return this.audioTimestamp.nanoTime / 1000;
        }

        public boolean updateTimestamp() {
            boolean timestamp = this.audioTrack.getTimestamp(this.audioTimestamp);
            // On failure the stored position and wrap count stay unchanged.
            if (timestamp) {
                long framePosition = this.audioTimestamp.framePosition;
                // The reported frame position is 32 bits wide; count wrap-arounds to extend it
                if (this.lastFrameCount > framePosition) {
                    this.wrapCount++;
                }
                this.lastFrameCount = framePosition;
                // Example: a last value of 4294967000 followed by 100 raises wrapCount to 1,
                // giving 100 + 2^32 = 4294967396.
                this.positionFrames = framePosition + (this.wrapCount << 32);
            }
            return timestamp;
        }
    }
}
