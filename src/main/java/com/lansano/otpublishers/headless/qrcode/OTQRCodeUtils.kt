/*
 * Encodes a URL into a QR bit matrix, maps each module to one of two colours, and shows the result
 * as a bitmap in the given view.
 */
package com.lansano.otpublishers.headless.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import app.qrcode.QrCodeImageWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils

/**
 * Stateless; every call works only from its arguments.
 */
object OTQRCodeUtils {

    private const val SIZE_DP = 160

    /** Draws url as a QR code, dark modules in foreground on background, into imageView. */
    @JvmStatic
    fun generateQrCode(url: String?, context: Context, background: String?, foreground: String?, imageView: ImageView) {
        // A null or empty URL leaves the image view as it was.
        if (url.isNullOrEmpty()) return
        // 160 dp at density 2.0 gives a 320 px square.
        val size = (SIZE_DP * context.resources.displayMetrics.density).toInt()
        // Leaves a quiet zone of one module around the code.
        val matrix = QrCodeImageWriter().encode(url, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        val dark = ColorUtils.parseColorOrDefault(Color.BLACK, foreground)
        val light = ColorUtils.parseColorOrDefault(Color.WHITE, background)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Row-major: pixel (3, 2) in a 320-wide matrix sits at index 643.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) dark else light
            }
        }
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // The stride equals the width, matching the row-major layout above.
        bitmap.setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        imageView.setImageBitmap(bitmap)
    }
}
