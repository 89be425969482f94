package blaze.widgets.ui

import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageContainerBorderStateStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageContainerBorderStyle
import widget.mapping.WidgetItemModel

/**
 * Returns the border style of the item based on its read status.
 *
 * @param item WidgetItemModel The item for which the border style is being determined.
 *
 * @return BlazeWidgetItemImageContainerBorderStateStyle The border style of the item.
 */
fun BlazeWidgetItemImageContainerBorderStyle.getBorderStateStyle(
    item: WidgetItemModel
): BlazeWidgetItemImageContainerBorderStateStyle =
    when (item.readStatus) {
        // The when is exhaustive over ReadStatus, so a new status will not compile until it is
        // mapped here. Live items use their own read and unread styles.
        WidgetItemModel.ReadStatus.READ -> readState
        WidgetItemModel.ReadStatus.UNREAD -> unreadState
        WidgetItemModel.ReadStatus.LIVE_READ -> liveReadState
        WidgetItemModel.ReadStatus.LIVE_UNREAD -> liveUnreadState
    }
