/*
 * The answer follows the given context's current configuration, so it changes with the locale's
 * layout direction.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.Context
import android.view.View

object TextAlignmentHelper {

    /** Right-to-left layouts align texts to their start rather than to the HTML's own alignment. */
    @JvmStatic
    fun shouldAlignToStart(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
