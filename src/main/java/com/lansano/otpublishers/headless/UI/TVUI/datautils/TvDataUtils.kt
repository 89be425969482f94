/*
 * Supplies the fixed English text of an empty filtered TV list through one shared instance.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils

class TvDataUtils private constructor() {

    /** The row a filtered TV list shows when nothing matches. */
    fun noResultsText(): String = "No results found"

    companion object {
        private val instance = TvDataUtils()

        @JvmStatic
        fun getInstance(): TvDataUtils = instance
    }
}
