/*
 * Fetcher that copies the remaining bytes of an in-memory ByteBuffer into an okio Buffer. It
 * returns them as an image source marked as coming from memory, with a null mime type.
 */
package coil.fetch;

import coil.decode.DataSource;

import coroutines.Continuation;

import imageload.ImageSources;

import imageloader.ImageLoader;

import java.nio.ByteBuffer;

import okio.Buffer;

import request.ImageOptions;

public final class ByteBufferFetcher implements Fetcher {

    public final ByteBuffer buffer;
    public final ImageOptions options;

    public ByteBufferFetcher(ByteBuffer buffer, ImageOptions options) {
        this.buffer = buffer;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation $completion) {
        try {
            Buffer _b;
            try {
                _b = new Buffer();
                // Writing consumes the ByteBuffer's remaining bytes. The finally block then sets
                // the position to 0, even if writing throws, so a later fetch can read the same
                // buffer again from the start.
                _b.write(buffer);
            } finally {
                buffer.position(0);
            }
            // Return the image source.
            return new SourceResult(ImageSources.fromSource(_b, options.getContext()), (String) null, DataSource.MEMORY);
        } catch (Throwable e) {
            // Any failure, checked or not, propagates as the original throwable, without wrapping.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ByteBufferFactory implements Factory {

        @Override
        public Fetcher create(Object data, ImageOptions options, ImageLoader imageLoader) {
            return createForBuffer((ByteBuffer) data, options, imageLoader);
        }

        public Fetcher createForBuffer(ByteBuffer data, ImageOptions options, ImageLoader imageLoader) {
            return new ByteBufferFetcher(data, options);
        }
    }
}
