package imageengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imageloader.ImageLoaderEngine;

/**
 * The engine used until the app sets its own: bitmaps, drawables and resource ids are set at
 * once; a URL or Uri is decoded on a background thread and set on the main thread.
 */
public class DefaultImageLoader implements ImageLoaderEngine {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadImage(Object context, ImageView target, Object src, ImageOptions options) {
        if (target == null || src == null) {
            return;
        }
        if (src instanceof Bitmap) {
            target.setImageBitmap((Bitmap) src);
        } else if (src instanceof Drawable) {
            target.setImageDrawable((Drawable) src);
        } else if (src instanceof Integer) {
            target.setImageResource((Integer) src);
        } else {
            executor.execute(() -> {
                Bitmap bitmap = decode(target, src.toString());
                if (bitmap != null) {
                    mainHandler.post(() -> target.setImageBitmap(bitmap));
                }
            });
        }
    }

    private Bitmap decode(ImageView target, String src) {
        Uri uri = Uri.parse(src);
        try (InputStream in = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                ? new URL(src).openStream()
                : target.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
