/*
 * isRtl is TextAlignmentHelper's right-to-left check under another name.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.Context

object LayoutHelper {

    @JvmStatic
    fun isRtl(context: Context): Boolean = TextAlignmentHelper.shouldAlignToStart(context)
}
