/*
 * Reads an image from a local File. fetch converts the file to an okio Path and opens it through
 * ImageSources. It guesses the MIME type from the file extension. The factory ignores its options
 * and loader arguments.
 */
package app.fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import kotlin.coroutines.Continuation;

import request.Options;

import io.FileUtils;

import okio.Path;

import loader.ImageLoader;

import decode.DataSource;
import decode.ImageSources;

public final class FileFetcher implements Fetcher {

    private final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public Object fetch(Continuation continuation) {
        // The path is built with normalize set to false, so it is kept as given; MimeTypeMap
        // returns null for an extension it does not know.
        return new SourceResult(
                ImageSources.fromFile(Path.Companion.get(file, false),
                        null,
                        null,
                        null,
                        14, null),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(this.file)),
                DataSource.DISK
        );
    }

    public static final class FileFetcherFactory implements Fetcher.FetcherFactory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return createForFile((File) data, options, imageLoader);
        }

        public Fetcher createForFile(File data, Options options, ImageLoader imageLoader) {
            return new FileFetcher(data);
        }
    }
}
