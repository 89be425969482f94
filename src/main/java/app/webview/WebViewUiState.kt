/*
 * Screen state: loading flag, true by default, and URL, null until built.
 */
package app.webview

import mvi.GameState

data class WebViewUiState(
    val isLoading: Boolean = true,
    val url: String? = null,
) : GameState
