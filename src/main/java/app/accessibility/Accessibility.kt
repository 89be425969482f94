/*
 * Tells whether a screen reader is running and sends it announcements through the system
 * accessibility manager.
 */
package app.accessibility

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.ixsafen.blazesdk.shared.BlazeSDK

/** Whether a spoken-feedback service (e.g. TalkBack) is on. */
@JvmName("isAccessibilityEnabledFor")
fun Context.isAccessibilityEnabled(): Boolean {
    val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
    // Touch exploration must be on as well as accessibility itself, so services that don't explore
    // by touch don't count.
    return manager.isEnabled && manager.isTouchExplorationEnabled
}

/**
 * Non-extension form for callers; the JvmName on the extension keeps the two from compiling to the
 * same static method.
 */
fun isAccessibilityEnabled(context: Context): Boolean = context.isAccessibilityEnabled()

/** Has the screen reader speak [text]; nothing happens while it is off. */
fun announceForAccessibility(text: String) {
    // Before the SDK has an application, there is no context to announce through.
    val application = BlazeSDK.application ?: return
    // The manager refuses to send events while accessibility is off, so this check must come
    // first.
    if (!application.isAccessibilityEnabled()) return
    val manager = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
    @Suppress("DEPRECATION")
    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
    event.text.add(text)
    manager.sendAccessibilityEvent(event)
}
