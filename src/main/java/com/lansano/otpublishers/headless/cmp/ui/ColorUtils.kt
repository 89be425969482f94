/*
 * Turns colour strings from the data into ARGB ints and never throws.
 */
package com.lansano.otpublishers.headless.cmp.ui

import android.graphics.Color

object ColorUtils {

    /** The colour "#RRGGBB" (or any form Color.parseColor reads), or fallback when it is empty or not a colour. */
    @JvmStatic
    fun parseColorOrDefault(fallback: Int, color: String?): Int =
        if (color.isNullOrEmpty()) fallback else try {
            // parseColor throws IllegalArgumentException for text it cannot read, such as
            // "blue-ish", and that exception is caught below.
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }

    /**
     * Alias of parseColorOrDefault.
     */
    @JvmStatic
    fun parseOrDefault(fallback: Int, color: String?): Int = parseColorOrDefault(fallback, color)
}
