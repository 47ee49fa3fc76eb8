package ads.image;

import android.content.Context;
import android.text.TextUtils;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;

import com.sdk.api.InternalAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches an ad image into the app's cache folder and reports the file on the main thread. */
public class ImageLoader {
    public interface ImageLoadListener {
        void onLoadFailed(String url, InternalAdError error);

        void onLoadSuccess(String url, String filePath, boolean isGif);
    }

    public static void loadImage(final Context context, final String url, boolean unused, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            fail(url, InternalAdError.UNKNOWN_ERROR, listener);
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(context, url);
                    final boolean gif = url.toLowerCase().endsWith(".gif");
                    BackgroundExecutor2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onLoadSuccess(url, file.getAbsolutePath(), gif);
                        }
                    });
                } catch (Exception e) {
                    fail(url, InternalAdError.EXCEPTION_ERROR.withException(e), listener);
                }
            }
        });
    }

    static File fetch(Context context, String url) throws Exception {
        if (!url.startsWith("http")) {
            File local = new File(url.startsWith("file://") ? url.substring(7) : url);
            if (local.isFile()) return local;
            throw new java.io.FileNotFoundException(url);
        }
        File dir = new File(context.getCacheDir(), "sdk_images");
        dir.mkdirs();
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (file.isFile() && file.length() > 0) return file;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            if (!tmp.renameTo(file)) throw new java.io.IOException("rename failed");
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static void fail(final String url, final InternalAdError error, final ImageLoadListener listener) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadFailed(url, error);
            }
        });
    }
}
