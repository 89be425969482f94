/*
 * WebChromeClient that reports every JavaScript console message as handled, so WebView skips its
 * default logging.
 */
package app.webview.language

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/** Swallows JS console messages */
internal class ConsoleLogChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        return true
    }
}
