/*
 * Turns off the status indicator and image border in place and returns the same layout.
 */
package widget

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

internal fun BlazeWidgetLayout.hideIndicators(): BlazeWidgetLayout = this.apply {
    widgetItemStyle.statusIndicator.isVisible = false
    widgetItemStyle.image.border.setVisible(false)
}
