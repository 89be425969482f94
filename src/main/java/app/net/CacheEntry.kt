/*
 * Holds the send and receive times, a TLS flag and the headers of a response, built either from a
 * live Response or by reading back the record that writeTo emits. The reading constructor must
 * consume values in exactly writeTo's order: sent time, received time, TLS flag, header count,
 * then one "name: value" line per header. Changing either side without the other breaks reading of
 * stored entries.
 */
package app.net

import clock.addHeaderLine
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okio.f
import okio.g

class CacheEntry {
    /**
     * Lazy mode NONE uses no locking, so first access from several threads at once is not guarded.
     */
    val cacheControl by lazy(LazyThreadSafetyMode.NONE) {
        CacheControl.parse(varyHeaders)
    }

    val contentType by lazy(LazyThreadSafetyMode.NONE) {
        varyHeaders["Content-Type"]?.toMediaTypeOrNull()
    }

    val varyHeaders: Headers
    val sentRequestAtMillis: Long
    val receivedResponseAtMillis: Long
    val isTls: Boolean

    constructor(verbatim: g) {
        sentRequestAtMillis = verbatim.x().toLong()
        receivedResponseAtMillis = verbatim.x().toLong()
        // Any value above zero reads as TLS, and writeTo only ever stores 1 or 0.
        isTls = (verbatim.x().toInt() > 0)
        val varyHeadersSize = verbatim.x().toInt()
        val varyHeadersBuilder = Headers.Builder()
        for (i in 0 until varyHeadersSize) {
            varyHeadersBuilder.addHeaderLine(verbatim.x())
        }
        varyHeaders = varyHeadersBuilder.build()
    }

    constructor(response: Response) {
        sentRequestAtMillis = response.sentRequestAtMillis
        receivedResponseAtMillis = response.receivedResponseAtMillis
        isTls = (response.handshake != null)
        varyHeaders = response.headers
    }

    fun writeTo(sink: f) {
        sink.G(sentRequestAtMillis).writeByte('\n'.code)
        sink.G(receivedResponseAtMillis).writeByte('\n'.code)
        sink.G(if (isTls) 1L else 0L).writeByte('\n'.code)
        // The count tells the reader how many header lines follow, so an empty header set writes 0
        // and no header lines.
        sink.G(varyHeaders.size.toLong()).writeByte('\n'.code)

        for (i in 0 until varyHeaders.size) {
            sink.t(varyHeaders.name(i))
                .t(": ")
                .t(varyHeaders.value(i))
                .writeByte('\n'.code)
        }
    }
}
