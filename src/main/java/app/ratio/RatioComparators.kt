/*
 * Comparators that order aspect ratio models, used to pick one of them.
 */
package app.ratio

import app.models.AspectRatioDimensionModel

/** Narrowest first (width / height ascending): the first is the most upright ratio. */
class FallbackRatioComparator : Comparator<AspectRatioDimensionModel> {
    /**
     * Items with a null ratio sort first.
     */
    override fun compare(a: AspectRatioDimensionModel, b: AspectRatioDimensionModel): Int =
        compareValues(a.ratio, b.ratio)
}

/** Farthest from the upright 9:16 screen first: the last is the ratio closest to it. */
class PreferredRatioComparator : Comparator<AspectRatioDimensionModel> {
    /**
     * The arguments are swapped, so larger distances come first: against 9:16 (0.5625), 1.0 is
     * 0.4375 away and 0.5 is 0.0625 away, so 1.0 sorts before 0.5; a null ratio sorts last.
     */
    override fun compare(a: AspectRatioDimensionModel, b: AspectRatioDimensionModel): Int =
        compareValues(distance(b), distance(a))

    private fun distance(model: AspectRatioDimensionModel): Double? =
        model.ratio?.let { Math.abs(it - 9.0 / 16.0) }
}
