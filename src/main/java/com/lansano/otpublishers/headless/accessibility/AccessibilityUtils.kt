package com.lansano.otpublishers.headless.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/** Tells whether a screen reader is running, and speaks through it. */
class AccessibilityUtils {

    /** The accessibility manager while a screen reader (touch exploration) runs, else null. */
    fun getAccessibilityManager(context: Context): AccessibilityManager? {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return if (manager != null && manager.isEnabled && manager.isTouchExplorationEnabled) manager else null
    }

    /** Stops what the screen reader is saying. */
    fun stopReading(context: Context) {
        getAccessibilityManager(context)?.interrupt()
    }

    companion object {

        @JvmStatic
        fun isAccessibilityEnabled(context: Context): Boolean = AccessibilityUtils().getAccessibilityManager(context) != null

        /** Has the screen reader say text. */
        @JvmStatic
        fun announce(context: Context, text: String) {
            val manager = AccessibilityUtils().getAccessibilityManager(context) ?: return
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(text)
            manager.sendAccessibilityEvent(event)
        }
    }
}
