/*
 * Shows a full-screen web page whose URL comes from the view model's state, with a centered
 * progress spinner on top while loading. On first composition the screen sends a single load
 * event. After that it only redraws from the collected state. The web content appears once the
 * state holds a URL. The spinner shows while the loading flag is true.
 */
package app.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.game.AppThemeHolder

@Composable
fun WebViewScreen(
    navController: NavController,
    viewModel: WebViewViewModel = hiltViewModel(),
) {

    // collectAsState recomposes this screen on each new state, so the reads of state.value below
    // re-run whenever loading or url changes.
    val state = viewModel.uiState.collectAsState()

    // Keyed on Unit, so the event fires once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.setEvent(WebViewEvent.LoadEvent) }

    Scaffold(
        modifier = Modifier.background(AppThemeHolder.theme.colors.palette.background),
        topBar = {},
        contentWindowInsets = WindowInsets.systemBars
    ) { paddingValues ->
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .background(AppThemeHolder.theme.colors.palette.background)
                .padding(paddingValues),
        ) {
            // url stays null until initialization succeeds, so on failure nothing but the
            // background is drawn.
            state.value.url?.let { url ->
                WebViewWrapper(url) { ignore ->

                }
            }

            // Declared after the web content, so within the Box the spinner is drawn over it.
            if (state.value.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AppThemeHolder.theme.colors.palette.accent,
                    strokeWidth = 2.dp,
                    trackColor = AppThemeHolder.theme.colors.palette.accent.copy(alpha = 0.2f),
                )
            }
        }
    }
}
