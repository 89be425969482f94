/*
 * A transparent WebView that draws timed caption text from a small inline page and script.
 * setupWebView must run first: it enables JavaScript, installs the client that injects the script
 * and registers the bridge, which page scripts see only after the next load. loadAndInitialize
 * then loads the page. Once the script reports ready, loadCaptions fetches and parses a WebVTT
 * file off the main thread and hands the cues to the script, and the playback methods keep the
 * script's clock in step with the player.
 */
package app.webview.language

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import app.view.dispatchOnIO
import app.view.dispatchOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/**
 * Shows a playable's WebVTT captions over the player, in step with its playback: the page's
 * script is injected once the page has loaded, reports back through [ReadyJsInterface], and is
 * then fed the cues and the playback position.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class CaptionWebView(context: Context) : WebView(context) {
    /** True once the page's script reported that it can show captions. */
    var isReady: Boolean = false

    /** Runs on the main thread when the page's script is ready. */
    var onReady: (() -> Unit)? = null

    /** The script injected after each page load (JsInjectingWebViewClient). */
    var javascript: String? = CAPTIONS_SCRIPT

    fun setupWebView() {
        settings.javaScriptEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        isFocusable = false
        webViewClient = JsInjectingWebViewClient(this)
        addJavascriptInterface(ReadyJsInterface(this), BRIDGE_NAME)
    }

    /** Loads the captions page; [onLoaded] runs once its script is ready. */
    fun loadAndInitialize(onLoaded: () -> Unit) {
        // isReady is cleared before the load, so it reads false until the new page's script
        // reports in.
        isReady = false
        onReady = onLoaded
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null)
    }

    /** Fetches the WebVTT file at [vttUrl] and shows its cues. */
    fun loadCaptions(vttUrl: String) {
        BlazeSDK.dispatchOnIO {
            // execute blocks, which is why the call sits inside dispatchOnIO. use closes the
            // response, and a missing body ends the call with nothing shown.
            val text = client.newCall(Request.Builder().url(vttUrl).build()).execute().use { it.body?.string() }
                ?: return@dispatchOnIO
            val cues = JSONArray()
            // Each cue becomes [start, end, text], so the array's text is a JavaScript array
            // literal such as [[1.5,3.5,"Hi"]].
            parseCues(text).forEach { (start, end, cue) -> cues.put(JSONArray().put(start).put(end).put(cue)) }
            // WebView calls must run on the main thread. setCues exists only after the script has
            // been injected, so cues sent before the ready callback reach no function.
            BlazeSDK.dispatchOnMain { evaluateJavascript("setCues($cues)", null) }
        }
    }

    /**
     * While playing, the script advances its clock by wall time every 100 ms; a second play() is
     * ignored while its timer runs.
     */
    fun resumePlayback() = evaluateJavascript("play()", null)

    fun pausePlayback() = evaluateJavascript("pause()", null)

    /**
     * seek sets the clock to the player's position and restarts the wall-time base. For example,
     * seekTo(12.5) runs seek(12.5) and shows the cue that covers 12.5 s.
     */
    fun seekTo(seconds: Double) = evaluateJavascript("seek($seconds)", null)

    /** Captions show while the viewer has chosen a caption language. */
    fun isCaptionsEnabled(): Boolean = LanguageModelRepository.cachedModel != null

    companion object {
        private const val BRIDGE_NAME = "BlazeCaptions"

        private val client by lazy { OkHttpClient() }

        private const val PAGE =
            "<html><body style=\"margin:0;background:transparent\"><div id=\"c\" style=\"position:absolute;" +
                "bottom:12px;left:8px;right:8px;text-align:center;color:#fff;font:16px sans-serif;" +
                "text-shadow:0 0 3px #000;white-space:pre-line\"></div></body></html>"

        /**
         * render shows the first cue whose start is at or before the clock and whose end is after
         * it, or else nothing. textContent keeps cue text from being read as markup. The last call
         * reports readiness through the bridge as soon as the script has run.
         */
        private const val CAPTIONS_SCRIPT =
            "var cues=[],t=0,timer=null,last=0;" +
                "function render(){var s='';for(var i=0;i<cues.length;i++){if(t>=cues[i][0]&&t<cues[i][1]){s=cues[i][2];break;}}" +
                "document.getElementById('c').textContent=s;}" +
                "function setCues(list){cues=list;render();}" +
                "function seek(sec){t=sec;last=Date.now();render();}" +
                "function play(){if(timer)return;last=Date.now();timer=setInterval(function(){var n=Date.now();t+=(n-last)/1000;last=n;render();},100);}" +
                "function pause(){if(timer){clearInterval(timer);timer=null;}}" +
                "$BRIDGE_NAME.readyToDisplay();"

        /** The cues of a WebVTT text: start and end in seconds, and the cue's text. */
        internal fun parseCues(vtt: String): List<Triple<Double, Double, String>> {
            val cues = mutableListOf<Triple<Double, Double, String>>()
            // A line containing "-->" starts a cue; the lines after it, up to a blank line, are
            // its text, and headers and identifier lines are passed over. For example, "00:01.000
            // --> 00:03.500 align:start" followed by "Hello", "world" and a blank line gives a cue
            // from 1.0 to 3.5 whose text is the two lines joined by a line break.
            val lines = vtt.replace("\r\n", "\n").split("\n")
            var i = 0
            while (i < lines.size) {
                val line = lines[i]
                if ("-->" in line) {
                    val times = line.split("-->")
                    val start = parseTime(times[0])
                    // Cue settings after the end time are cut off at the first space.
                    val end = parseTime(times[1].trim().substringBefore(' '))
                    val text = StringBuilder()
                    i++
                    while (i < lines.size && lines[i].isNotBlank()) {
                        if (text.isNotEmpty()) text.append('\n')
                        text.append(lines[i])
                        i++
                    }
                    // A cue whose times don't parse is dropped, but its text lines have still been
                    // consumed.
                    if (start != null && end != null) cues.add(Triple(start, end, text.toString()))
                }
                i++
            }
            return cues
        }

        /** "01:02:03.500" or "02:03.500" in seconds; null when it is neither. */
        private fun parseTime(value: String): Double? {
            val parts = value.trim().split(":")
            if (parts.size !in 2..3) return null
            val seconds = parts.last().toDoubleOrNull() ?: return null
            val minutes = parts[parts.size - 2].toIntOrNull() ?: return null
            val hours = if (parts.size == 3) parts[0].toIntOrNull() ?: return null else 0
            return hours * 3600 + minutes * 60 + seconds
        }
    }
}
