package app.webview.language

import android.webkit.JavascriptInterface
import app.view.dispatchOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK

/** Simple JS->Kotlin bridge so you can detect when JS is ready */
class ReadyJsInterface(private val webView: CaptionWebView) :
    ReadyListener {

    @JavascriptInterface
    override fun readyToDisplay() {
        // Bridge calls arrive off the main thread, so state and callback are posted to main.
        BlazeSDK.dispatchOnMain {
            webView.isReady = true
            webView.onReady?.invoke()
        }
    }
}
