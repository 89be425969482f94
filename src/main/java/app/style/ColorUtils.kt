package app.style

import android.graphics.Color

object ColorUtils {

    /**
     * Converts an RGB or RGBA hex string into an Android color Int.
     *
     * @param colorString The hex color string (RGB or RGBA).
     * @param fallback The value to return if parsing fails. Defaults to null.
     * @return The Android color Int, or the fallback on failure.
     */
    @JvmStatic
    fun rgbaToColorInt(colorString: String, fallback: Int? = null): Int? {
        return try {
            val cleanColor = colorString.trim().removePrefix("#")
            when (cleanColor.length) {
                6 -> Color.parseColor("#FF$cleanColor") // Append FF for RGB
                // Input is RRGGBBAA but parseColor expects AARRGGBB, so the last two digits move
                // to the front, e.g. "11223344" becomes "#44112233".
                8 -> Color.parseColor("#${cleanColor.takeLast(2)}${cleanColor.dropLast(2)}") // Convert to ARGB
                else -> fallback
            }
        } catch (e: IllegalArgumentException) {
            // parseColor throws IllegalArgumentException on non-hex digits, so bad input also
            // yields the fallback.
            fallback
        }
    }
}
