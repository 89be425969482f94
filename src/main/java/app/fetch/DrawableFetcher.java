/*
 * Returns a drawable as a fetch result, rasterising vector drawables first. fetch asks
 * Utils.isVectorDrawable whether the drawable is a vector. Only in that case does it draw it into
 * a Bitmap built from the request options and wrap that in a BitmapDrawable. Any other drawable is
 * passed through as the same instance, and the result always reports a memory origin.
 */
package app.fetch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import clock.Bitmaps;
import clock.Utils;

import kotlin.coroutines.Continuation;

import request.Options;

import loader.ImageLoader;

import decode.DataSource;

public final class DrawableFetcher implements Fetcher {

    private final Drawable drawable;
    private final Options options;

    public DrawableFetcher(Drawable drawable, Options options) {
        this.drawable = drawable;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        boolean isVector = Utils.isVectorDrawable(this.drawable);
        Drawable copyOfDrawable = this.drawable;
        if (isVector) {
            // Rasterises with the config, target width, target height and scale taken from the
            // request Options.
            Bitmap bitmap = Bitmaps.INSTANCE.toBitmap(
                    copyOfDrawable,
                    this.options.getConfig(),
                    this.options.getWidth(),
                    this.options.getHeight(),
                    this.options.getScale()
            );
            Resources res = this.options.getContext().getResources();
            copyOfDrawable = new BitmapDrawable(res, bitmap);
        }
        // The flag records whether a conversion happened, so a rasterised vector can be told apart
        // from a drawable passed through unchanged.
        return new DrawableResult(copyOfDrawable, isVector, DataSource.MEMORY);
    }

    public static final class DrawableFetcherFactory implements Fetcher.FetcherFactory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return createForDrawable((Drawable) data, options, imageLoader);
        }

        public Fetcher createForDrawable(Drawable data, Options options, ImageLoader imageLoader) {
            return new DrawableFetcher(data, options);
        }
    }
}
