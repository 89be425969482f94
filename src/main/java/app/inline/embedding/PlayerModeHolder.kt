/*
 * Holds one mutable carousel mode, EMPTY until set, for equality checks.
 */
package app.inline.embedding

internal class PlayerModeHolder {

    var mode: CarouselBaseBinding = CarouselBaseBinding.EMPTY

    fun isInMode(mode: CarouselBaseBinding): Boolean {
        return this.mode == mode
    }

}
