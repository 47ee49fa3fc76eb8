package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvoro.local.news.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imageloader.ImageLoaderEngine;

/**
 * Loads an image URL into an ImageView through the engine the ad SDK was started with
 * (imageloader.ImageLoader); without one it is fetched and decoded on a worker thread and shown on
 * the main thread unless the view was given another URL meanwhile (a GIF shows its first frame).
 */
public final class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /** owner is the Context, Activity or Fragment the view belongs to. */
    public void load(Object owner, ImageView view, String url) {
        load(owner, view, url, new ImageOptions());
    }

    public void load(Object owner, final ImageView view, final String url, final ImageOptions options) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoaderEngine engine = imageloader.ImageLoader.INSTANCE.getEngine();
        if (engine != null) {
            // The engine the ad SDK was started with draws GIFs (flag 2) and borders (flag 4).
            imageengine.ImageOptions engineOptions = new imageengine.ImageOptions();
            engineOptions.flags = (options.gif ? 2 : 0) | (options.borderWidth > 0 ? 4 : 0);
            engineOptions.borderWidth = options.borderWidth;
            engineOptions.borderColor = options.borderColor;
            engine.loadImage(owner, view, url, engineOptions);
            return;
        }
        view.setTag(R.id.image_loader_url, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decorate(fetch(url), options);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag(R.id.image_loader_url))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap decorate(Bitmap bitmap, ImageOptions options) {
        if (bitmap == null) {
            return null;
        }
        if (options.blur) {
            // Scaling down to an eighth and back up smooths the picture into a blur.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
            bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        if (options.borderWidth > 0) {
            int w = options.borderWidth;
            Bitmap framed = Bitmap.createBitmap(bitmap.getWidth() + 2 * w, bitmap.getHeight() + 2 * w, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framed);
            canvas.drawColor(options.borderColor);
            canvas.drawBitmap(bitmap, w, w, new Paint(Paint.FILTER_BITMAP_FLAG));
            bitmap = framed;
        }
        return bitmap;
    }
}
