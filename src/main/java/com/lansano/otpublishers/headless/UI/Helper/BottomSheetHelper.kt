package com.lansano.otpublishers.headless.UI.Helper

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object BottomSheetHelper {

    /** Shows text that may hold HTML (links stay followable). */
    @JvmStatic
    fun setHtmlText(context: Context, textView: TextView, text: String?) {
        textView.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (text != null && text.contains("href")) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** Opens the sheet at its full height, with no half-open state to stop at. */
    @JvmStatic
    fun expandBottomSheet(activity: Activity, dialog: BottomSheetDialog) {
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @JvmStatic
    fun configureBottomSheet(activity: Activity, dialog: BottomSheetDialog) = expandBottomSheet(activity, dialog)

    @JvmStatic
    fun setupDialogLayout(activity: Activity, dialog: BottomSheetDialog) = expandBottomSheet(activity, dialog)

    @JvmStatic
    fun setTextWithStyle(context: Context, textView: TextView, text: String?) = setHtmlText(context, textView, text)
}
