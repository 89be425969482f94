/*
 * WebView client that runs the CaptionWebView's stored script after each page finishes loading,
 * and returns false so WebView loads every URL itself.
 */
package app.webview.language

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/** Injects JS after the main page finishes loading */
internal class JsInjectingWebViewClient(private val webView: CaptionWebView) : WebViewClient() {
    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // With no script set, nothing is injected; the null callback discards any value the script
        // returns.
        webView.javascript?.let {
            webView.evaluateJavascript(it, null)
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return false
    }
}
