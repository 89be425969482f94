package scroll

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.widget.compose.WidgetScrollModifier
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget

/** Lets a horizontal drag in Compose scroll the widget's own list. */
@Composable
fun Modifier.widgetHorizontalScroll(widget: BlazeBaseWidget, widgetLayout: BlazeWidgetLayout): Modifier =
    WidgetScrollModifier(widgetLayout, widget).enableHorizontalScroll(this)
