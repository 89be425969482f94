/*
 * Holds one shared composable header for WebView screens. A column stacks a spacer equal to the
 * status bar inset, so content starts below the status bar. It then adds a further gap of
 * SdkConfig.topPadding and finally places StripOverlay, all on the theme background.
 */
package app.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.game.AppThemeHolder
import app.sdk.SdkConfig
import app.strip.StripOverlay

object WebViewScreenSingletons {
  val header = @Composable {
    Column(
      modifier = Modifier.background(AppThemeHolder.theme.colors.palette.background),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
      // topPadding is read as a dp count each time the header composes. A value of 8 adds 8.dp
      // below the status bar inset.
      Spacer(modifier = Modifier.height(SdkConfig.topPadding.dp))
      StripOverlay()
      
    }
  }
}
