package com.lansano.otpublishers.headless.UI.Helper

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

object BottomSheetHelper {

    /** Shows text that may hold HTML (links stay followable). */
    @JvmStatic
    fun setHtmlText(context: Context, textView: TextView, text: String?) {
        textView.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (text != null && text.contains("href")) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
