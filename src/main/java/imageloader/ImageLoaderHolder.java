package imageloader;

import android.content.Context;

import coil.ImageLoader;

/**
 * The holder of the cached Coil image loader.
 *
 */
public final class ImageLoaderHolder {

    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    /**
     * Filled once by createImageLoader and reused for every later call.
     */
    public static ImageLoader cachedImageLoader;

    /**
     * Get existing image loader or create new one
     *
     * @param context a context.
     * @return Coil ImageLoader
     */
    public static final ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = cachedImageLoader;
        // Fast path reads the cache without locking; on a miss the synchronized create checks
        // again so only one loader is built.
        if (imageLoader == null) {
            imageLoader = INSTANCE.createImageLoader(context);
        }
        return imageLoader;
    }

    /**
     * Create image loader
     *
     * @param context a context.
     * @return Coil ImageLoader
     */
    public final synchronized ImageLoader createImageLoader(Context context) {
        ImageLoader imageLoader = cachedImageLoader;
        // Another thread may have built the loader while this one waited for the lock.
        if (imageLoader != null) {
            return imageLoader;
        }
        context.getApplicationContext();
        return cachedImageLoader = ImageLoaderFactory.createDefaultImageLoader(context);
    }
}
