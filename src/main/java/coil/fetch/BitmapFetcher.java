/*
 * Fetcher for an image already held as a Bitmap: fetch wraps it in a BitmapDrawable built with the
 * request context's resources and reports it as unsampled and from memory, with no decoding step.
 */
package coil.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import coil.decode.DataSource;

import coroutines.Continuation;

import imageloader.ImageLoader;

import request.ImageOptions;

public final class BitmapFetcher implements Fetcher {

    public final Bitmap bitmap;
    public final ImageOptions options;

    public BitmapFetcher(Bitmap bitmap, ImageOptions options) {
        this.bitmap = bitmap;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // Return the bitmap.
        return new DrawableResult(
                new BitmapDrawable(options.getContext().getResources(), bitmap),
                /* isSampled= */ false,
                /* dataSource= */ DataSource.MEMORY);
    }

    public static final class BitmapFactory implements Factory {

        @Override
        public Fetcher create(Object data, ImageOptions options, ImageLoader imageLoader) {
            // The cast means this factory must only be given Bitmap data; any other type throws
            // ClassCastException.
            return createForBitmap((Bitmap) data, options, imageLoader);
        }

        public Fetcher createForBitmap(Bitmap data, ImageOptions options, ImageLoader imageLoader) {
            return new BitmapFetcher(data, options);
        }

    }
}
