package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.IoUtils;
import ads.util.LogUtils;

import app.videocache.VideoCache;

import com.sdk.api.InternalAdError;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.Ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Gets a video card ad's material: reads its VAST (inline XML, Base64 XML or a tag URL) with
 * VastParser, then fetches the media file into VideoCache. The callback gets {ad html -> local
 * file} and the model.
 */
public class MaterialLoader {
    private static final String TAG = "MaterialLoader";

    public interface Callback {
        void onSuccess(HashMap<String, String> pair, VastModel model);

        void onFailed(InternalAdError error);
    }

    public static void load(VideoCardAd videoCardAd, final Context context, final Ad ad, final Callback callback) {
        String html = ad.getHtml();
        if (TextUtils.isEmpty(html)) {
            fail(callback, InternalAdError.XML_NO_AD_DATA_ERROR);
            return;
        }
        String decoded = BitmapLoader.decodeBase64(html);
        String vast = BitmapLoader.isVastXml(decoded) ? decoded : html;
        VastParser parser = new VastParser();
        parser.setAd(ad);
        parser.parseVastAsync(vast, new VastParser.Callback() {
            @Override
            public void onSuccess(final VastModel model) {
                model.setAd(ad);
                final String videoUrl = model.getVideolUrl(context);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = fetchMedia(context, videoUrl);
                            final HashMap<String, String> pair = new HashMap<>();
                            pair.put(ad.getHtml(), path);
                            BackgroundExecutor2.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(pair, model);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.logWarningTagged(TAG, "media fetch failed: " + e);
                            fail(callback, InternalAdError.EXCEPTION_ERROR.withException(e));
                        }
                    }
                });
            }

            @Override
            public void onError(VastModel model, InternalAdError error, int errorCode) {
                fail(callback, error != null ? error : new InternalAdError(errorCode, "vast parse failed"));
            }
        });
    }

    /** The cached file of the media URL; fetched into VideoCache first when missing. */
    static String fetchMedia(Context context, String url) throws Exception {
        VideoCache.initialize(context);
        if (VideoCache.contains(url)) {
            return VideoCache.getEntryPath(url);
        }
        File tmpDir = VideoCache.getTmpDir();
        if (tmpDir == null) {
            tmpDir = new File(context.getCacheDir(), "VIDEO_DOWNLOAD_TMP");
            tmpDir.mkdirs();
        }
        File tmp = new File(tmpDir, Integer.toHexString(url.hashCode()) + ".mp4");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                IoUtils.copy(in, out);
            }
        } finally {
            conn.disconnect();
        }
        if (VideoCache.getCache() == null) {
            return tmp.getAbsolutePath();
        }
        final int[] status = {0};
        final Object lock = new Object();
        VideoCache.putFile(url, tmp, new VideoCache.StatusCallback() {
            @Override
            public void onStatus(String id, int code) {
                synchronized (lock) {
                    status[0] = code;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            long end = System.currentTimeMillis() + 15000;
            while (status[0] == 0 && System.currentTimeMillis() < end) {
                lock.wait(end - System.currentTimeMillis());
            }
        }
        if (status[0] == 1) {
            tmp.delete();
            return VideoCache.getEntryPath(url);
        }
        return tmp.getAbsolutePath();
    }

    private static void fail(final Callback callback, final InternalAdError error) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }
}
