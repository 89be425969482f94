/*
 * Turns an embed id into a complete HTML page and loads it into a WebView; the YouTube path builds
 * an iframe id and goes through the same wrapping.
 */
package app.ui2;

import android.webkit.WebView;

/**
 * Embed markup for the embedded web player: an id that is itself HTML markup (an iframe or a
 * social embed snippet) is shown in a page of its own; any other id is a URL.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * @return the page to load for this id, or null when the id is a plain URL
     */
    public static String getEmbedCode(String videoId) {
        // Only leading whitespace is ignored, so " <iframe ...>" counts as markup while a URL
        // returns null.
        if (videoId == null || !videoId.trim().startsWith("<")) {
            return null;
        }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;background:#000}iframe,video{width:100%;height:100%;border:0}</style>"
                + "</head><body>" + videoId.trim() + "</body></html>";
    }

    /** Shows YouTube's embedded player for this video id, in a page of its own. */
    public static void loadYoutubeEmbed(WebView webView, String videoId) {
        loadEmbedCode(webView, getEmbedCode("<iframe src=\"https://www.youtube.com/embed/" + videoId + "\" allowfullscreen></iframe>"));
    }

    public static void loadEmbedCode(WebView webView, String embedCode) {
        webView.loadDataWithBaseURL("https://localhost/", embedCode, "text/html", "utf-8", null);
    }
}
