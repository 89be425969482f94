/*
 * Receives boolean results from JavaScript in a WebView and drops the pending callback registered
 * under the given id. JavaScript interface calls arrive off the main thread, so sendBooleanValue
 * posts the removal to the main looper. Pending callbacks live in a concurrent map keyed by boxed
 * Long ids.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class JsCallbackBridge {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap pendingCallbacks = new ConcurrentHashMap();
    private final AtomicLong nextId = new AtomicLong(0L);

    // Drops the callback that was registered under the given id.
    private static final void releaseCallback(JsCallbackBridge bridge, long id, boolean isLast) {
        bridge.pendingCallbacks.remove(Long.valueOf(id));
    }

    @JavascriptInterface
    public final void sendBooleanValue(long id, boolean isLast) {
        handler.post(() -> releaseCallback(this, id, isLast));
    }
}
