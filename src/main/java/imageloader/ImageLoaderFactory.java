package imageloader;

import android.content.Context;

import coil.ImageLoader;

/**
 * Create the Coil image loader
 *
 */
public abstract class ImageLoaderFactory {

    /**
     * Create default Coil image loader
     *
     * @param context a context.
     * @return Coil ImageLoader
     */
    public static final ImageLoader createDefaultImageLoader(Context context) {
        // Builds a loader with the builder's default settings and nothing added.
        return new ImageLoader.Builder(context)
                .build();
    }
}
