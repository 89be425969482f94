/*
 * Turns a ByteBuffer into an image source. fetch copies the buffer's remaining bytes into an okio
 * Buffer. It hands that copy to ImageSources with no MIME type and a memory origin.
 */
package app.fetch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

import request.Options;

import loader.ImageLoader;

import decode.DataSource;
import decode.ImageSources;

public final class ByteBufferFetcher implements Fetcher {

    private final ByteBuffer buffer;
    private final Options options;

    public ByteBufferFetcher(ByteBuffer buffer, Options options) {
        this.buffer = buffer;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        okio.Buffer source;
        try {
            source = new okio.Buffer();
            // Copying reads the remaining bytes and advances the ByteBuffer's position to its
            // limit. The finally block then sets the position to 0 rather than back to where it
            // began, so a buffer passed in at position 8 ends at 0, whether or not the copy
            // succeeded.
            source.write(buffer);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            ((Buffer) buffer).position(0);
        }
        // The source holds the copied bytes, so later changes to the ByteBuffer do not reach it.
        return new SourceResult(
                ImageSources.fromBuffer(source, this.options.getContext()),
                null,
                DataSource.MEMORY
        );
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ByteBufferFetcherFactory implements Fetcher.FetcherFactory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return createForBuffer((ByteBuffer) data, options, imageLoader);
        }

        public Fetcher createForBuffer(ByteBuffer data, Options options, ImageLoader imageLoader) {
            return new ByteBufferFetcher(data, options);
        }
    }
}
