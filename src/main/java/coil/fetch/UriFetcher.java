/*
 * Fetcher for asset URIs. It turns the URI's path segments into an asset path joined with "/" and
 * opens that file through the context's AssetManager. It returns a buffered source with the path
 * as metadata, a mime type taken from the path through MimeTypeMap, and DISK as the data source.
 * AssetFactory creates it only for URIs that ImageUtils.isAssetUri accepts.
 */
package coil.fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import coil.decode.DataSource;

import coroutines.Continuation;

import imageload.ImageSources;
import imageload.StringSource;

import imageloader.ImageLoader;

import java.io.InputStream;

import kotlin.collections.CollectionsKt;

import okio.Okio;

import request.ImageOptions;

import util.ImageUtils;

public final class UriFetcher implements Fetcher {

    public final Uri uri;
    public final ImageOptions options;

    public UriFetcher(Uri uri, ImageOptions options) {
        this.uri = uri;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // If the asset is missing, open throws an IOException, and the catch below rethrows it
        // unchanged rather than wrapping it.
        try {
            // Asset path built from the URI's path segments.
            String path = CollectionsKt.joinToString$default(CollectionsKt.g0(uri.getPathSegments(), 1), "/",
                    null, null, 0, null, null, 62, null);
            // Open the input stream.
            InputStream inputStream = options.getContext().getAssets().open(path);
            return new SourceResult(
                    ImageSources.fromSourceWithMetadata(Okio.buffer(Okio.source(inputStream)),
                            options.getContext(), new StringSource(path)),
                    ImageUtils.getMimeTypeFromPath(MimeTypeMap.getSingleton(), path),
                    DataSource.DISK);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class AssetFactory implements Factory {

        @Override
        public Fetcher create(Object data, ImageOptions options, ImageLoader imageLoader) {
            return createForUri((Uri) data, options, imageLoader);
        }

        public Fetcher createForUri(Uri data, ImageOptions options, ImageLoader imageLoader) {
            if (ImageUtils.isAssetUri(data)) {
                return new UriFetcher(data, options);
            }
            // Non-asset URIs get null instead of a fetcher.
            return null;
        }
    }
}
