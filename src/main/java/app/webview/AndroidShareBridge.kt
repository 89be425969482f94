/*
 * Opens the system share sheet on behalf of page JavaScript. share builds one plain-text message
 * from the text and url, then sends it as an ACTION_SEND intent inside a chooser.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

/**
 * JavaScriptInterface for WebView to handle share requests.
 * Called from JavaScript: window.AndroidShare.share(title, text, url)
 */
class AndroidShareBridge(private val context: Context) {
  @JavascriptInterface
  fun share(title: String?, text: String?, url: String?) {
    // Blank parts are dropped, and a newline goes between them only when both are present. Text
    // "Hi" with url "u" gives "Hi", newline, "u"; blank text gives just "u"; if both are blank,
    // share returns without starting anything.
    val shareText = buildString {
      if (!text.isNullOrBlank()) {
        append(text)
      }
      if (!url.isNullOrBlank()) {
        if (isNotEmpty()) append("\n")
        append(url)
      }
    }.ifBlank { return }

    val shareIntent = Intent(Intent.ACTION_SEND).apply {
      type = "text/plain"
      putExtra(Intent.EXTRA_SUBJECT, title ?: "")
      putExtra(Intent.EXTRA_TEXT, shareText)
      // Needed because the context may not be an Activity, and starting an activity from a
      // non-Activity context requires a new task.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(Intent.createChooser(shareIntent, "Share via"))
  }
}
