/*
 * Paging over a list, and a foreground check through ActivityManager's running process list.
 */
package app.util

import android.app.ActivityManager
import android.content.Context

/** The items from [start] on, at most [count] of them; empty when [start] is past the end. */
internal fun <T> pageRange(items: List<T>, start: Int, count: Int): List<T> {
    // Both ends are clamped: 5 items, start 3, count 10 give items 3 and 4, and a negative count
    // gives an empty view.
    val from = start.coerceIn(0, items.size)
    return items.subList(from, (from + count.coerceAtLeast(0)).coerceAtMost(items.size))
}

/** Whether this app's process is the one the user sees. */
internal fun isAppInForeground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    val pid = android.os.Process.myPid()
    // A null process list, or no foreground entry for this pid, gives false.
    return manager.runningAppProcesses?.any {
        it.pid == pid && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } == true
}
