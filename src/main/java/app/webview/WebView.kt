/*
 * Shows a web page in a WebView that is created once and kept across recompositions, with a
 * spinner in its place until the page is ready. A change to urlToLoad loads the new address only
 * if the view is not already showing it. The page-finished callback sets a flag that, despite its
 * name, is true when loading has ended. A keyed effect then waits one second and reveals the view.
 * Link navigations are reported through onLinkClick while the WebView still loads them itself, and
 * page scripts can reach the share bridge as window.AndroidShare.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import app.game.AppThemeHolder

import kotlinx.coroutines.delay

@Composable
fun WebViewWrapper(
    urlToLoad: String,
    onLinkClick: (String) -> Unit
) {
    val context = LocalContext.current

    // --- State Management ---
    val (isActuallyLoading, setIsActuallyLoading) = remember { mutableStateOf(false) }
    // Only ever goes from false to true, so after the first reveal the WebView stays visible
    // during later navigations.
    val (showWebView, setShowWebView) = remember { mutableStateOf(false) }

    // --- Native Share Bridge ---
    val shareBridge = remember { AndroidShareBridge(context) }

    // --- WebView Instantiation (Runs safely on Main Thread) ---
    val webView = remember {
        // Built inside remember, so the same instance, with its history and page state, survives
        // recomposition and is the one handed to AndroidView.
        WebView(context).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(AppThemeHolder.theme.colors.palette.background.toArgb())

            // Render on a hardware layer
            setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                // Default cache mode (LOAD_DEFAULT = -1)
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                // Default system user agent
                userAgentString = android.webkit.WebSettings.getDefaultUserAgent(context)
            }
            // Registered at creation, before the first loadUrl, so the first page already sees the
            // AndroidShare object.
            addJavascriptInterface(shareBridge, "AndroidShare")
            // Vertical scrollbar only
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Called for navigations the page itself starts, such as tapped links, not for
                    // this composable's own loadUrl calls.
                    request?.url?.toString()?.let { url ->
                        onLinkClick(url)
                    }
                    // Return false so the WebView loads the URL itself
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Setting true here restarts the keyed effect below, which begins the
                    // one-second reveal delay.
                    setIsActuallyLoading(true)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // If a new page starts within the delay, the key changes back to false and the
                    // pending reveal coroutine is cancelled. For example, finish at 0 ms and start
                    // again at 400 ms means no reveal until the next finish plus 1000 ms.
                    setIsActuallyLoading(false)
                }
            }
        }
    }

    // Runs once on first composition and does no work
    LaunchedEffect(Unit) {
    }

    // --- Side Effect: Load URL when prop changes ---
    LaunchedEffect(urlToLoad) {
        // Comparing against the current URL avoids reloading when the key matches what is already
        // displayed.
        if (webView.url != urlToLoad) {
            webView.loadUrl(urlToLoad)
        }
    }

    // --- Side Effect: Show the WebView 1 second after the page finished ---
    LaunchedEffect(isActuallyLoading) {
        if (isActuallyLoading) {
            delay(1000)
            setShowWebView(true)
        }
    }

    // --- Compose UI Hierarchy ---
    Box(modifier = Modifier
        .fillMaxSize()
        .background(
            AppThemeHolder.theme.colors.palette.background
        )) {

        // 1. The Native View
        if (showWebView) {
            AndroidView(
                factory = { webView },
                modifier = Modifier.fillMaxSize()
            )
        }

        // 2. Material Design Loader
        if (!showWebView) {
            // Shown from first composition until the first reveal, including the whole load and
            // the extra second.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppThemeHolder.theme.colors.palette.accent,
                strokeWidth = 2.dp,
                trackColor = AppThemeHolder.theme.colors.palette.accent.copy(alpha = 0.2f),
            )

        }
    }
}
