/*
 * Reports a view's current width and height, holding it weakly so getSize returns null once the
 * view is collected.
 */
package ui

import android.util.Size
import android.view.View
import java.lang.ref.WeakReference

class ViewSizeProvider(containerView: View) {

    @JvmField
    val containerRef: WeakReference<View> = WeakReference(containerView)

    fun getSize(): Size? {
        containerRef.get()?.let {
            return Size(it.width, it.height)
        }
        return null
    }
}
