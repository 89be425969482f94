/*
 * Turns an in-memory Bitmap into a drawable result without any decoding: the factory builds one
 * fetcher per bitmap, and fetch wraps it with the context's resources and reports a memory origin.
 */
package app.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import kotlin.coroutines.Continuation;

import request.Options;

import loader.ImageLoader;

import decode.DataSource;

public final class BitmapFetcher implements Fetcher {

    private final Bitmap bitmap;
    private final Options options;

    public BitmapFetcher(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        Bitmap copyOfBitmap = this.bitmap;
        Resources res = this.options.getContext().getResources();
        // The same bitmap reference is wrapped, and the Resources argument gives the drawable the
        // display density used for its size.
        BitmapDrawable drawable = new BitmapDrawable(res, copyOfBitmap);
        // The flag is false here; DrawableFetcher sets it only for vectors it has rasterised.
        return new DrawableResult(drawable, false, DataSource.MEMORY);
    }

    public static final class BitmapFetcherFactory implements Fetcher.FetcherFactory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return createForBitmap((Bitmap) data, options, imageLoader);
        }

        public Fetcher createForBitmap(Bitmap data, Options options, ImageLoader imageLoader) {
            return new BitmapFetcher(data, options);
        }
    }
}
