package com.lansano.otpublishers.headless.UI.Helper

import android.view.View

/** Sets where D-pad focus goes from a view. */
object TvFocusIdHelper {

    @JvmStatic
    fun setNextFocusRight(view: View, id: Int) {
        view.nextFocusRightId = id
    }

    @JvmStatic
    fun setNextFocusLeft(view: View, id: Int) {
        view.nextFocusLeftId = id
    }
}
