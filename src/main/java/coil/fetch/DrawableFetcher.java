/*
 * Fetcher for an in-memory Drawable that returns it as is, unless ImageUtils says it should become
 * a bitmap. In that case it is rendered with the request's config, size, scale and inexact-size
 * setting and wrapped in a BitmapDrawable.
 */
package coil.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import coil.decode.DataSource;

import coroutines.Continuation;

import imageloader.ImageLoader;

import request.ImageOptions;

import util.DrawableUtils;
import util.ImageUtils;

public final class DrawableFetcher implements Fetcher {

    public final Drawable drawable;
    public final ImageOptions options;

    public DrawableFetcher(Drawable drawable, ImageOptions options) {
        this.drawable = drawable;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation $completion) {
        Drawable _drawable = drawable;
        // Convert to a BitmapDrawable when needed.
        boolean isSampled = false;
        if (ImageUtils.shouldConvertToBitmap(drawable)) {
            // isSampled reports whether the result is a converted bitmap rather than the caller's
            // drawable, so it is true only on this branch.
            isSampled = true;
            Bitmap bitmap = DrawableUtils.INSTANCE.convertToBitmap(drawable, options.getConfig(),
                    options.getSize(), options.getScale(), options.getAllowInexactSize()
            );
            _drawable = new BitmapDrawable(options.getContext().getResources(), bitmap);
        }
        // Both branches report MEMORY as the data source, since the drawable is already held in
        // memory.
        return new DrawableResult(_drawable, /* isSampled= */ isSampled, /* dataSource= */ DataSource.MEMORY);
    }

    public static final class DrawableFactory implements Factory {

        @Override
        public Fetcher create(Object data, ImageOptions options, ImageLoader imageLoader) {
            return createForDrawable((Drawable) data, options, imageLoader);
        }

        public Fetcher createForDrawable(Drawable data, ImageOptions options, ImageLoader imageLoader) {
            return new DrawableFetcher(data, options);
        }
    }
}
