// Stand-in for AndroidX WebKit's reply channel (see WebViewCompat).
package androidx.webkit;

public abstract class JavaScriptReplyProxy {
    public abstract void postMessage(String message);
}
