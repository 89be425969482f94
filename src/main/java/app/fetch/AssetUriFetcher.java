/*
 * Loads an image from the app's asset directory. The factory accepts only URIs that
 * Utils.isAssetUri approves. For each accepted URI, fetch turns the URI path into an asset path
 * and opens it through the context's AssetManager. It returns a buffered source tagged with the
 * MIME type guessed from that path and a disk origin.
 */
package app.fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.util.collect.CollectionUtils;

import clock.Utils;

import kotlin.coroutines.Continuation;

import request.Options;

import okio.Okio;

import loader.ImageLoader;

import decode.AssetMetadata;
import decode.DataSource;
import decode.ImageSources;

/**
 * Fetch images from URIs that resolve to files in the assets directory.
 */
public final class AssetUriFetcher implements Fetcher {

    private final Uri uri;
    private final Options options;

    public AssetUriFetcher(Uri uri, Options options) {
        this.uri = uri;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        try {
            // Drops the first path segment and joins the rest with slashes, so segments [root,
            // img, logo.png] become img/logo.png, a name relative to the assets directory as
            // AssetManager.open takes it.
            String path = CollectionUtils.joinToString$default(
                    CollectionUtils.drop(uri.getPathSegments(), 1), "/", null, null, 0, null, null, 62, null
            );
            return new SourceResult(
                    ImageSources.fromSource(Okio.buffer(Okio.source(this.options.getContext().getAssets().open(path))),
                            this.options.getContext(),
                            new AssetMetadata(path)),
                    Utils.getMimeType(MimeTypeMap.getSingleton(), path),
                    DataSource.DISK
            );
        } catch (Throwable e) {
            // The helper throws before it can return, so the original exception, checked or not,
            // propagates unwrapped; this throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions (e.g. from AssetManager.open) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class AssetUriFetcherFactory implements Fetcher.FetcherFactory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return createForUri((Uri) data, options, imageLoader);
        }

        public Fetcher createForUri(Uri uri, Options options, ImageLoader imageLoader) {
            // Any URI that is not an asset URI gets null instead of a fetcher.
            if (!Utils.isAssetUri(uri)) {
                return null;
            }
            return new AssetUriFetcher(uri, options);
        }
    }
}
