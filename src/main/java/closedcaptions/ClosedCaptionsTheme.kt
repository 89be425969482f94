/*
 * Constants the caption-language sheet reads, created once with the object. The selected item
 * differs from the others only in its bold weight.
 */
package closedcaptions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Colours and text styles of the caption-language sheet: light text on a dark sheet. */
internal object ClosedCaptionsTheme {
    val primaryTextColor = Color.White
    val secondaryTextColor = Color(0xFF9E9E9E)
    val sheetContainerColor = Color(0xFF1F1F1F)
    val sheetHandleColor = Color(0xFF5F5F5F)
    /**
     * Color takes 0xAARRGGBB, so the leading byte is opacity. The scrim and ripple let what is
     * behind them show through, while the sheet colours are opaque.
     */
    val scrimColor = Color(0x99000000)
    val rippleColor = Color(0x33FFFFFF)
    val headerTextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)
    val itemTextStyle = TextStyle(fontSize = 16.sp)
    val selectedItemTextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
