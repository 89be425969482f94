/*
 * Routes D-pad focus by writing a target view id into one of the view's nextFocus*Id fields, so
 * the framework moves focus there when that arrow key is pressed. Every entry ends in one of three
 * setters, for right, left and up, and the other names let callers say what the link is for.
 */
package com.lansano.otpublishers.headless.UI.Helper

import android.view.View

/** Sets where D-pad focus goes from a view. */
object TvFocusIdHelper {

    @JvmStatic
    fun setNextFocusRight(view: View, id: Int) {
        // Passing View.NO_ID (-1) clears the link and lets the framework pick the next view by
        // position again.
        view.nextFocusRightId = id
    }

    @JvmStatic
    fun setNextFocusLeft(view: View, id: Int) {
        view.nextFocusLeftId = id
    }

    /**
     * Same as setNextFocusRight.
     */
    @JvmStatic
    fun setNextFocusRightId(view: View, id: Int) = setNextFocusRight(view, id)

    /** Up from the view leads to id (its own id keeps focus from leaving upward). */
    @JvmStatic
    fun applyButtonFocusId(view: View, id: Int) {
        view.nextFocusUpId = id
    }

    /**
     * setNextFocusUpId, setFocusViewId and setFocusContainer all set the up link.
     */
    @JvmStatic
    fun setNextFocusUpId(view: View, id: Int) = applyButtonFocusId(view, id)

    @JvmStatic
    fun setFocusViewId(view: View, id: Int) = applyButtonFocusId(view, id)

    /** Left from a list row leads back to the view the list belongs to. */
    @JvmStatic
    fun setNextFocusTarget(view: View, id: Int) = setNextFocusLeft(view, id)

    /** Up from a list row stays in its list. */
    @JvmStatic
    fun setFocusContainer(view: View, id: Int) = applyButtonFocusId(view, id)
}
