/*
 * Wraps the system AccessibilityManager. A screen reader counts as running only when the service
 * is enabled and touch exploration is on, and the checks, the interrupt and the announcements all
 * go through that test, so they do nothing when no reader runs. The class also builds the spoken
 * descriptions of the TV list filters as comma-joined parts, dropping empty ones.
 */
package com.lansano.otpublishers.headless.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/** Tells whether a screen reader is running, and speaks through it. */
class AccessibilityUtils {

    /** The accessibility manager while a screen reader (touch exploration) runs, else null. */
    fun getAccessibilityManager(context: Context): AccessibilityManager? {
        // The cast is nullable because getSystemService can return null, and that case yields null
        // here too.
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return if (manager != null && manager.isEnabled && manager.isTouchExplorationEnabled) manager else null
    }

    /** Stops what the screen reader is saying. */
    fun stopReading(context: Context) {
        // The interrupt is sent only while a reader is running.
        getAccessibilityManager(context)?.interrupt()
    }

    /**
     * Static entry points. Each one creates a fresh instance, and because the class holds no
     * state, that instance behaves like any other.
     */
    companion object {

        fun getAccessibilityManager(context: Context): AccessibilityManager? = AccessibilityUtils().getAccessibilityManager(context)

        /**
         * An enabled service without touch exploration gives false.
         */
        @JvmStatic
        fun isAccessibilityEnabled(context: Context): Boolean = AccessibilityUtils().getAccessibilityManager(context) != null

        /** Has the screen reader say text. */
        @JvmStatic
        fun announce(context: Context, text: String) {
            // With no reader running, the announcement is dropped without notice.
            val manager = AccessibilityUtils().getAccessibilityManager(context) ?: return
            // TYPE_ANNOUNCEMENT asks the reader to speak the event's text without moving focus.
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(text)
            manager.sendAccessibilityEvent(event)
        }

        /**
         * A letter filter's description: its letters ("A_F" is read "A-F") and action, and
         * selectedText when the filter is on and speakState asks for it (a reader that doesn't
         * read the selected state itself). Focus changes nothing in the text.
         */
        @JvmStatic
        fun buildFilterDescription(
            action: String,
            filter: String,
            speakState: Boolean,
            focused: Boolean,
            active: Boolean,
            selectedText: String,
        ): String = listOfNotNull(filter.replace('_', '-'), action, selectedText.takeIf { speakState && active })
            .filter { it.isNotEmpty() }.joinToString(", ")

        /** The purpose filter icon's description: its label, with selectedText as above. */
        @JvmStatic
        fun buildFilterIconDescription(
            label: String,
            speakState: Boolean,
            focused: Boolean,
            active: Boolean,
            selectedText: String,
        ): String = listOfNotNull(label, selectedText.takeIf { speakState && active })
            .filter { it.isNotEmpty() }.joinToString(", ")

        /** The accessibility manager while any accessibility service runs, else null. */
        @JvmStatic
        fun getEnabledAccessibilityManager(context: Context): AccessibilityManager? {
            // Unlike getAccessibilityManager, this counts any enabled service, with or without
            // touch exploration.
            val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
            return if (manager != null && manager.isEnabled) manager else null
        }

        /**
         * Same test as isAccessibilityEnabled, which already requires touch exploration.
         */
        @JvmStatic
        fun isTouchExplorationEnabled(context: Context): Boolean = isAccessibilityEnabled(context)

        /** A screen reader moves between a TV list's panes through the invisible redirector views. */
        @JvmStatic
        fun isFocusRedirectionNeeded(context: Context): Boolean = isAccessibilityEnabled(context)

        /**
         * Uses the same builder. For example, desc "Filter", filter "A_F", speakState and selected
         * true, and selectedText "Selected" give "A-F, Filter, Selected"; with selected false the
         * result is "A-F, Filter", and an empty desc then gives just "A-F".
         */
        @JvmStatic
        fun buildAlphabetFilterDescription(
            desc: String, filter: String, speakState: Boolean, focused: Boolean, selected: Boolean, selectedText: String,
        ): String = buildFilterDescription(desc, filter, speakState, focused, selected, selectedText)
    }
}
