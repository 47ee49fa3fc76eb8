/*
 * Static helpers used around ad playback. They read video height, width, duration and the first
 * frame from a local file through MediaMetadataRetriever, turn VAST-style offsets into
 * milliseconds, and tell inline VAST XML from a URL. Others read screen orientation and
 * music-stream volume, or handle strings, Base64, deserialization and long preferences. The
 * methods keep no state and don't depend on each other, except that isLandscape builds on
 * getOrientation. The four video helpers catch every exception and return null or 0, so callers
 * see a failure only as those values.
 */
package com.sdk.imp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sdk.imp.internal.loader.AdConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.NumberFormat;
import java.util.Random;

/**
 * Abstract and holding only static methods, so every call goes through the class name.
 */
public abstract class BitmapLoader {

    /**
     * Opens the file by descriptor and asks for the frame at time 0. If that gives nothing, it
     * falls back to the retriever's default frame. Any failure, such as a missing file, returns
     * null.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        try {
            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
            FileInputStream inputStream = new FileInputStream(videoPath);
            mMMR.setDataSource(inputStream.getFD());
            // The stream may be closed as soon as setDataSource returns, because the retriever
            // holds its own reference to the descriptor.
            inputStream.close();
            Bitmap bitmap = mMMR.getFrameAtTime(0);
            if (bitmap == null) {
                bitmap = mMMR.getFrameAtTime();
            }
            mMMR.release();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one Java-serialized object. Both the object stream and the given stream are closed in
     * the finally block, so the caller can't reuse ins. Any failure, including an unknown class,
     * is logged and gives null.
     */
    public static Object deserializeObject(InputStream ins) {
        ObjectInputStream oins = null;
        try {
            oins = new ObjectInputStream(ins);
            return oins.readObject();
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            try {
                if (oins != null)
                    oins.close();
                if (ins != null)
                    ins.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Reads the long that storeLong wrote under the same key through AdConfig, passing 0 as the
     * default.
     */
    public static long parseLong(String key) {
        return AdConfig.getLongPref(key, 0);
    }

    /**
     * Returns the text after the last dot, trimmed: "clip.mp4 " gives "mp4". A string without a
     * dot comes back whole, and null or empty gives "".
     */
    public static String getLastSegment(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // split drops trailing empty strings, so "clip." gives ["clip"] and "." gives an empty
        // array, which the length check turns into "".
        String[] array = url.split("\\.");
        String format = "";
        if (array.length > 0) {
            format = array[array.length - 1];
        }
        return format.trim();
    }

    /**
     * Converts a VAST offset into milliseconds. It accepts a percentage of totalTime, capped at
     * totalTime, or HH:MM:SS with an optional fraction that is discarded. Any other shape, an
     * unparsable number, or a null time (its NullPointerException is caught) gives -1.
     */
    public static long parseOffset(long totalTime, String time) {
        long progress;
        try {
            if (!TextUtils.isEmpty(time.trim())) {
                if (time.endsWith("%")) {
                    // Example: totalTime 30000 and "25%" give 0.25 * 30000 = 7500. "150%" gives
                    // 45000, which is capped to 30000.
                    double d2 = Double.valueOf(time.substring(0, time.indexOf("%"))) / 100;
                    progress = (long) (d2 * totalTime);
                    if (progress < totalTime) return progress;
                    return totalTime;
                }
                if (time.contains(".")) {
                    // "00:01:05.500" becomes "00:01:05", so milliseconds are dropped before the
                    // colon split.
                    time = time.substring(0, time.indexOf("."));
                }
                String[] eventDuration = time.split(":");
                // Only exactly three fields count: "00:01:05" gives (0*3600 + 1*60 + 5) * 1000 =
                // 65000, while "01:05" falls through to -1.
                if (eventDuration.length == 3) {
                    return (Integer.parseInt(eventDuration[0])
                            * 3600 + Integer.parseInt(eventDuration[1])
                            * 60 + Integer.parseInt(eventDuration[2])) * 1000;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * nextInt(99999999) + 10000000 lies in 10000000..109999998, so the id has 8 or 9 digits.
     * Grouping commas added by NumberFormat are stripped.
     */
    public static String generateRandomId() {
        try {
            Random random = new Random();
            int drawtime = random.nextInt(99999999) + 10000000;
            return NumberFormat.getInstance().format(drawtime).replace(",", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to ORIENTATION_UNDEFINED when context is null or has no Resources.
     */
    public static int getOrientation(Context context) {
        if (null != context) {
            Context mContext = context.getApplicationContext();
            Resources mResources = mContext.getResources();
            if (null != mResources) {
                return mResources.getConfiguration().orientation;
            }
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Maximum index of the music stream as a float, or 0 when no AudioManager is available.
     */
    public static float getMaxVolume(Context context) {
        Context mContext = context;
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            float mCurrentVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return mCurrentVolume;
        }
        return 0.0f;
    }

    /**
     * Decodes with Base64.DEFAULT and builds the string with the platform default charset. Null or
     * empty input returns "" without decoding.
     */
    public static String decodeBase64(String base) {
        if (TextUtils.isEmpty(base)) return "";
        return new String(Base64.decode(base.getBytes(), Base64.DEFAULT));
    }

    /**
     * Current index of the same music stream that getMaxVolume measures, so the two give a level
     * ratio, e.g. 7 of 15 is about 0.47.
     */
    public static float getCurrentVolume(Context context) {
        Context mContext = context;
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            float mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return mCurrentVolume;
        }
        return 0.0f;
    }

    /**
     * Returns 0 when the file can't be opened or the height key is absent, because
     * Integer.valueOf(null) throws and the exception is caught.
     */
    public static int getVideoHeight(String videoPath) {
        try {
            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
            FileInputStream inputStream = new FileInputStream(videoPath);
            mMMR.setDataSource(inputStream.getFD());
            inputStream.close();
            String height = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            mMMR.release();
            return Integer.valueOf(height);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVideoDuration(String videoPath) {
        try {
            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
            FileInputStream inputStream = new FileInputStream(videoPath);
            mMMR.setDataSource(inputStream.getFD());
            inputStream.close();
            String duration = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mMMR.release();
            // The metadata is in milliseconds, and the long division already truncates, so 15999
            // gives 15 and Math.round changes nothing.
            return Math.round(Long.valueOf(duration) / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same pattern as getVideoHeight with the width key: 0 on any failure.
     */
    public static int getVideoWidth(String videoPath) {
        try {
            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
            FileInputStream inputStream = new FileInputStream(videoPath);
            mMMR.setDataSource(inputStream.getFD());
            inputStream.close();
            String width = mMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mMMR.release();
            return Integer.valueOf(width);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isLandscape(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isVastXml(String vastTag) {
        return !TextUtils.isEmpty(vastTag) && (vastTag.contains("VAST") && !vastTag.startsWith("http"));
    }

    /**
     * Writes through AdConfig under key, so parseLong can read it back.
     */
    public static void storeLong(String key, long value) {
        AdConfig.putLongPref(key, value);
    }
}
