/*
 * Streams the wrapped body through gzip while keeping its content type. Because contentLength is
 * not overridden, the length is reported as unknown.
 */
package app.auth2

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Wraps a RequestBody to compress it using GZIP.
 */
internal class GzipRequestBody(private val delegate: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        GzipSink(sink).buffer().use { gzipSink ->
            delegate.writeTo(gzipSink)
        }
    }
}
