/*
 * Shows the overlay page in a transparent WebView with JavaScript turned on, and gives the page's
 * script a bridge object. loadInteraction stores the listener and then appends the overlay's id,
 * data, design and earlier answer to the address as one URL-encoded JSON value named params. The
 * bridge forwards each call from the page to the listener on the main thread.
 */
package app.interactions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.view.dispatchOnMain
import org.json.JSONObject

/**
 * An interactive overlay (poll, quiz) of a player page: the page at its address, told its id, its
 * data, its look and the user's earlier answer; what the page reports goes to the listener.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class InteractionView(context: Context) : WebView(context) {
    private var listener: InteractionListener? = null

    init {
        settings.javaScriptEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        // The page's script reaches the Bridge methods under the name BRIDGE_NAME.
        addJavascriptInterface(Bridge(), BRIDGE_NAME)
    }

    fun loadInteraction(
        id: String,
        htmlUrl: String?,
        initData: String?,
        designOverrides: String?,
        userAnswer: String?,
        listener: InteractionListener,
    ) {
        this.listener = listener
        // With no address nothing loads, but the listener is still set.
        val url = htmlUrl ?: return
        // JSONObject.put with a null value leaves the key out, so absent fields are simply missing
        // from params.
        val query = JSONObject().put("id", id).put("initData", initData).put("design", designOverrides).put("answer", userAnswer)
        // An address that already has a query gets "&params=" and any other gets "?params=".
        loadUrl(url + (if ('?' in url) "&" else "?") + "params=" + android.net.Uri.encode(query.toString()))
    }

    /** The page's calls, each handed to the listener on the main thread. */
    private inner class Bridge {
        /**
         * JavascriptInterface methods run on a WebView thread, not the main thread, which is why
         * each call is posted.
         */
        private fun post(call: InteractionListener.() -> Unit) {
            // Calls that arrive before any listener is set are dropped.
            val target = listener ?: return
            BlazeSDK.dispatchOnMain { target.call() }
        }

        @JavascriptInterface
        fun onAnswer(response: String) = post { onInteractionResponse(response) }

        @JavascriptInterface
        fun onReady() = post { onInteractionReady() }

        @JavascriptInterface
        fun onNext() = post { onNavigateNext() }

        @JavascriptInterface
        fun onPrevious() = post { onNavigatePrevious() }

        @JavascriptInterface
        fun enableUserInteraction(enabled: Boolean) = post { if (enabled) onUiInteractionEnabled() else onUiInteractionDisabled() }

        @JavascriptInterface
        fun onAppContext(json: String) = post {
            val obj = JSONObject(json)
            // Each top-level key becomes a map entry with its raw value, so nested objects stay
            // JSONObject or JSONArray.
            onAppContextReceived(obj.keys().asSequence().associateWith { obj.get(it) })
        }
    }

    companion object {
        private const val BRIDGE_NAME = "BlazeInteraction"
    }
}
