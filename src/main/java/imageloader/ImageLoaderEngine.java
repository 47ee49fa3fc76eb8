package imageloader;

import android.widget.ImageView;

import imageengine.ImageOptions;

/**
 * Loads an image (URL, Uri, resource id, Bitmap or Drawable) into an ImageView.
 */
public interface ImageLoaderEngine {
    void loadImage(Object context, ImageView target, Object src, ImageOptions options);
}
