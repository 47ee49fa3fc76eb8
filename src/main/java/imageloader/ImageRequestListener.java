package imageloader;

import android.graphics.Bitmap;

import coil.request.a_2;

import decode.DecodeResult;
import decode.Decoder;
import imagerequest.ErrorResult;
import imagerequest.LoadOptions;
import imagerequest.SuccessResult;
import preview.Preview;
import source.SourceLoader;
import source.SourceResult;
import transform.TransformInput;

/**
 * The interface of the image request listener.
 *
 */
public interface ImageRequestListener extends a_2.b_2 {
    /**
     * Notified after the request completes successfully.
     *
     * @param request the request.
     * @param result the result.
     */
    @Override
    void c(a_2 request, SuccessResult result);

    /**
     * Notified after the request completes unsuccessfully.
     *
     * @param request the request.
     * @param result the result.
     */
    @Override
    void a(a_2 request, ErrorResult result);

    /**
     * Notified after the request was canceled.
     *
     * @param request the request.
     */
    @Override
    void b(a_2 request);

    /**
     * Notified before the request is going to be executed.
     *
     * @param request the request.
     */
    @Override
    void d(a_2 request);

    /**
     * @param request the request.
     */
    void onComplete(a_2 request);

    /**
     * @param request the request.
     * @param message the message.
     */
    void onError(a_2 request, String message);

    /**
     * @param request the request.
     * @param input the input.
     */
    void onFetched(a_2 request, Object input);

    /**
     * @param request the request.
     * @param decoder the decoder.
     * @param options the options.
     * @param result the decode result.
     */
    void onDecodeStarted(a_2 request, Decoder decoder, LoadOptions options, DecodeResult result);

    /**
     * @param request the request.
     * @param loader the source loader.
     * @param options the options.
     */
    void onDecodeFinished(a_2 request, SourceLoader loader, LoadOptions options);

    /**
     * @param request the request.
     * @param loader the source loader.
     * @param options the options.
     * @param result the source result.
     */
    void onDecoded(a_2 request, SourceLoader loader, LoadOptions options, SourceResult result);

    /**
     * @param request the request.
     * @param input the input.
     */
    void onTransformationStarted(a_2 request, TransformInput input);

    /**
     * @param request the request.
     * @param result the bitmap.
     */
    void onBitmapLoaded(a_2 request, Bitmap result);

    /**
     * @param request the request.
     * @param data the data.
     */
    void onResourceFetched(a_2 request, Object data);

    /**
     * @param request the request.
     * @param output the output.
     */
    void onTransformed(a_2 request, Object output);

    /**
     * @param request the request.
     * @param preview the preview.
     */
    void onPreviewStarted(a_2 request, Preview preview);

    /**
     * @param request the request.
     * @param preview the preview.
     */
    void onPreviewFinished(a_2 request, Preview preview);

    /**
     * @param request the request.
     * @param decoder the decoder.
     * @param options the options.
     */
    void onSizeResolved(a_2 request, Decoder decoder, LoadOptions options);

    /**
     * @param request the request.
     * @param result the bitmap.
     */
    void onBitmapTransformed(a_2 request, Bitmap result);

    /**
     * Single shared instance exposed through COMPANION.
     */
    final class Companion {
        public static final Companion INSTANCE=new Companion();
    }

    /**
     * Create the image request listener.
     */
    public interface Factory {

        /**
         * The holder for listener instance.
         */
        final class Holder {
            /**
             * Single shared instance exposed through HOLDER.
             */
            public static final Holder INSTANCE=new Holder();
        }

        public static final Holder HOLDER=Holder.INSTANCE;

        /**
         * Default factory for listener
         */
        public Factory DEFAULT=new Factory() {
            /**
             * Default listener
             *
             * @param request the request.
             * @return the default listener
             */
            @Override
            public ImageRequestListener create(a_2 request) {
                // Delegates to DefaultFactory, which always returns NONE whatever the request.
                return DefaultFactory.create(request);
            }
        };

        /**
         * The default listener.
         */
        abstract class DefaultFactory {

            /**
             * Default listener.
             *
             * @param request the request.
             * @return the listener that does nothing
             */
            public static ImageRequestListener defaultListener(a_2 request) {
                // The request is ignored; every request shares the same no-op listener.
                return NONE;
            }

            /**
             * Entry point used by DEFAULT; it returns the same listener as defaultListener.
             */
            public static final ImageRequestListener create(a_2 request) {
                return defaultListener(request);
            }

        }

        /**
         * Create a {@link ImageRequestListener} for a request.
         *
         * @param request the request.
         * @return a listener listener
         */
        ImageRequestListener create(a_2 request);
    }

    /**
     * Default implementations, all of which do nothing.
     */
    public abstract static class Defaults {

        /**
         * Each method here has an empty body, so a listener that forwards to these methods reacts
         * to no event.
         */
        public static void onFetched(ImageRequestListener $this, a_2 request, Object input) {

        }

        public static void onResourceFetched(ImageRequestListener $this, a_2 request, Object data) {

        }

        public static void onDecoded(ImageRequestListener $this, a_2 request, SourceLoader loader, LoadOptions options, SourceResult result) {

        }

        public static void onTransformed(ImageRequestListener $this, a_2 request, Object output) {

        }

        public static void onSizeResolved(ImageRequestListener $this, a_2 request, Decoder decoder, LoadOptions options) {

        }

        /**
         * Start events from d(a_2) are forwarded here.
         */
        public static void onStart(ImageRequestListener $this, a_2 start) {

        }

        public static void onDecodeStarted(ImageRequestListener $this, a_2 request, Decoder decoder, LoadOptions options, DecodeResult result) {

        }

        public static void onDecodeFinished(ImageRequestListener $this, a_2 request, SourceLoader loader, LoadOptions options) {

        }

        public static void onTransformationStarted(ImageRequestListener $this, a_2 request, TransformInput input) {

        }

        public static void onBitmapTransformed(ImageRequestListener $this, a_2 request, Bitmap result) {

        }

        public static void onBitmapLoaded(ImageRequestListener $this, a_2 request, Bitmap result) {

        }

        /**
         * Called by NONE's onComplete; it does nothing.
         */
        public static void onComplete(ImageRequestListener $this, a_2 complete) {

        }

        /**
         * Failure results from a(a_2, ErrorResult) are forwarded here.
         */
        public static void onErrorResult(ImageRequestListener $this, a_2 request, ErrorResult failure) {

        }

        /**
         * Success results from c(a_2, SuccessResult) are forwarded here.
         */
        public static void onSuccessResult(ImageRequestListener $this, a_2 request, SuccessResult result) {

        }

        /**
         * Cancel events from b(a_2) are forwarded here.
         */
        public static void onCancel(ImageRequestListener $this, a_2 cancel) {

        }

        public static void onError(ImageRequestListener $this, a_2 error, String message) {

        }

        public static void onPreviewStarted(ImageRequestListener $this, a_2 request, Preview preview) {

        }

        public static void onPreviewFinished(ImageRequestListener $this, a_2 request, Preview preview) {

        }
    }

    /**
     * Shared instance of Companion.
     */
    public static final Companion COMPANION=Companion.INSTANCE;

    /**
     * The listener that does nothing.
     */
    public static final ImageRequestListener NONE=new ImageRequestListener() {
        // Before-execution event, forwarded to Defaults.onStart.
        @Override
        public void d(a_2 request) {
            ImageRequestListener.Defaults.onStart(this, request);
        }

        @Override
        public void onComplete(a_2 request) {
            ImageRequestListener.Defaults.onComplete(this, request);
        }

        @Override
        public void onError(a_2 request, String message) {
            ImageRequestListener.Defaults.onError(this, request, message);
        }

        @Override
        public void onBitmapLoaded(a_2 request, Bitmap result) {
            ImageRequestListener.Defaults.onBitmapLoaded(this, request, result);
        }

        // Success event, forwarded to Defaults.onSuccessResult.
        @Override
        public void c(a_2 request, SuccessResult result) {
            ImageRequestListener.Defaults.onSuccessResult(this, request, result);
        }

        // Cancel event, forwarded to Defaults.onCancel.
        @Override
        public void b(a_2 request) {
            ImageRequestListener.Defaults.onCancel(this, request);
        }

        // Failure event, forwarded to Defaults.onErrorResult.
        @Override
        public void a(a_2 request, ErrorResult failure) {
            ImageRequestListener.Defaults.onErrorResult(this, request, failure);
        }

        @Override
        public void onFetched(a_2 request, Object input) {
            ImageRequestListener.Defaults.onFetched(this, request, input);
        }

        @Override
        public void onResourceFetched(a_2 request, Object data) {
            ImageRequestListener.Defaults.onResourceFetched(this, request, data);
        }

        @Override
        public void onSizeResolved(a_2 request, Decoder decoder, LoadOptions options) {
            ImageRequestListener.Defaults.onSizeResolved(this, request, decoder, options);
        }

        @Override
        public void onDecodeStarted(a_2 request, Decoder decoder, LoadOptions options, DecodeResult result) {
            ImageRequestListener.Defaults.onDecodeStarted(this, request, decoder, options, result);
        }

        @Override
        public void onDecodeFinished(a_2 request, SourceLoader loader, LoadOptions options) {
            ImageRequestListener.Defaults.onDecodeFinished(this, request, loader, options);
        }

        @Override
        public void onDecoded(a_2 request, SourceLoader loader, LoadOptions options, SourceResult result) {
            ImageRequestListener.Defaults.onDecoded(this, request, loader, options, result);
        }

        @Override
        public void onPreviewStarted(a_2 request, Preview preview) {
            ImageRequestListener.Defaults.onPreviewStarted(this, request, preview);
        }

        @Override
        public void onPreviewFinished(a_2 request, Preview preview) {
            ImageRequestListener.Defaults.onPreviewFinished(this, request, preview);
        }

        @Override
        public void onTransformationStarted(a_2 request, TransformInput input) {
            ImageRequestListener.Defaults.onTransformationStarted(this, request, input);
        }

        @Override
        public void onTransformed(a_2 request, Object output) {
            ImageRequestListener.Defaults.onTransformed(this, request, output);
        }

        @Override
        public void onBitmapTransformed(a_2 request, Bitmap result) {
            ImageRequestListener.Defaults.onBitmapTransformed(this, request, result);
        }
    };
}
