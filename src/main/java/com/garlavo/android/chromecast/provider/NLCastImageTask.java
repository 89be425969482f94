/*
 * Loads one bitmap off the main thread from a URI string and hands it to a listener.
 * doInBackground opens the source with openInputStreamByScheme and first decodes only the image
 * size, to check the data is an image. It then rewinds or reopens the stream and decodes in full;
 * a failure, an undecodable image or cancellation yields null. onPostExecute passes the result,
 * null included, to the listener, and destroy detaches the listener and cancels the task.
 */
package com.garlavo.android.chromecast.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class NLCastImageTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * 30000 ms, used as both the connect and the read timeout for network URLs.
     */
    private final int CONNECTION_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(30);
    private final String mLogoUrl;
    private final Context mContext;

    private OnImageLoadedListener mListener;

    public NLCastImageTask(Context context, String logoUrl, OnImageLoadedListener listener) {
        super();
        mContext = context;
        mLogoUrl = logoUrl;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        InputStream stream = null;
        try {
            stream = openInputStreamByScheme(mLogoUrl);
            if (stream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds pass reads the stream without allocating pixels. An outWidth or
                // outHeight of 0 means the data could not be decoded, and the task returns null.
                BitmapFactory.decodeStream(stream, null, options);
                if (options.outWidth != 0 && options.outHeight != 0) {
                    // reset stream, reopening it when reset is not supported
                    try {
                        stream.reset();
                    } catch (IOException unused) {
                        // When reset throws, the first stream is closed and a new one opened, so a
                        // network image is fetched a second time. Because the variable is
                        // reassigned, the finally block closes the new stream.
                        stream.close();
                        stream = openInputStreamByScheme(mLogoUrl);
                        if (stream == null) {
                            return null;
                        }

                    }
                    options.inJustDecodeBounds = false;
                    // A sample size of 1 decodes at full resolution.
                    options.inSampleSize = 1;
                    if (!isCancelled()) {
                        return BitmapFactory.decodeStream(stream, null, options);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, network errors included, is only printed and ends in a null result.
            e.printStackTrace();

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException unused) {
                }
            }

        }

        return null;
    }

    private InputStream openInputStreamByScheme(String imageUri) throws IOException {
        final Uri uri = imageUri == null ? null : Uri.parse(imageUri);
        if (uri == null) {
            return null;
        }

        // Lowercased so that schemes such as "FILE" or "Content" match the lowercase
        // ContentResolver constants.
        final String scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase();

        InputStream imageStream;
        if (scheme != null && ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            final ContentResolver res = mContext.getContentResolver();
            imageStream = res.openInputStream(uri);

        } else {
            // Any other scheme, such as http or https, is opened as a URL connection; a malformed
            // URL throws, and doInBackground catches it.
            final URL url = new URL(uri.toString());
            final URLConnection conn = url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
            conn.setReadTimeout(CONNECTION_TIMEOUT_MILLIS);

            imageStream = conn.getInputStream();
        }

        // Null comes back when the URI string was null or the resolver gave no stream; otherwise
        // the raw stream is wrapped in a BufferedInputStream.
        return imageStream == null ? null : new BufferedInputStream(imageStream);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (mListener != null) {
            mListener.onImageLoaded(bitmap);
        }
    }

    /**
     * Clearing the listener first means no result is delivered even if the background work already
     * finished. cancel(false) does not interrupt a running load, but a full decode is skipped if
     * isCancelled is seen first.
     */
    public void destroy() {
        mListener = null;
        cancel(false);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);
    }
}
