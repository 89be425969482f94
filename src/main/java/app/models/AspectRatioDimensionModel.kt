/*
 * Dimension pair whose key truncates both values to integers (16.9 by 9.5 gives "16:9"); ratio is
 * null unless both are positive.
 */
package app.models

data class AspectRatioDimensionModel(val width: Double, val height: Double) {
    val key = "${width.toInt()}:${height.toInt()}"

    val ratio: Double?
        get() = if (height > 0 && width > 0) {
            width / height
        } else {
            null
        }
}
