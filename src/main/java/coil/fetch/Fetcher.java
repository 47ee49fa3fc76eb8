package coil.fetch;

import coroutines.Continuation;

import imageloader.ImageLoader;

import request.ImageOptions;

/**
 * Loads the data of an image request and wraps it in a result.
 */
public interface Fetcher {
    /**
     * The Continuation parameter makes this a Kotlin suspend call that returns the result object.
     */
    Object fetch(Continuation $completion);

    interface Factory {
        /**
         * May return null, as the asset factory does for non-asset URIs.
         */
        Fetcher create(Object data, ImageOptions options, ImageLoader imageLoader);
    }
}
