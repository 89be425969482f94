/*
 * Fetches one HTTP resource and reports the outcome as an event on this dispatcher. Bad input is
 * reported at once, on the caller's thread. Otherwise a new thread runs fetch and dispatches from
 * there, so listeners run off the caller's thread and must hand work to the main thread
 * themselves.
 */
package tv.freewheel.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tv.freewheel.utils.events.Event;
import tv.freewheel.utils.events.EventDispatcher;

/**
 * Loads a URLRequest on a thread of its own, then dispatches "URLLoader.Load.Complete" with the
 * body under "message", or "URLLoader.Load.Error" with the reason under "message".
 */
public class URLLoader extends EventDispatcher {
    public static final String LOAD_COMPLETE = "URLLoader.Load.Complete";
    public static final String LOAD_ERROR = "URLLoader.Load.Error";

    /** The timeout is in seconds; one that is not positive fails at once. */
    public void load(final URLRequest request, final double timeout) {
        if (request == null || request.url == null) {
            dispatchEvent(new Event(LOAD_ERROR, "No request"));
            return;
        }
        // This is checked before any thread starts, so a zero or negative timeout never opens a
        // connection.
        if (timeout <= 0) {
            dispatchEvent(new Event(LOAD_ERROR, "Timed out"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds become milliseconds rounded up, so any positive timeout stays at
                    // least 1 ms; 0 would mean no timeout to HttpURLConnection. 2.5 gives 2500 and
                    // 0.0001 gives 1. The same value bounds the connect and the read separately.
                    dispatchEvent(new Event(LOAD_COMPLETE, fetch(request, (int) Math.ceil(timeout * 1000))));
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a timeout or a status outside 2xx, arrives
                    // here and is reported as its toString, for example java.io.IOException: HTTP
                    // 404.
                    dispatchEvent(new Event(LOAD_ERROR, e.toString()));
                }
            }
        }).start();
    }

    private static String fetch(URLRequest request, int timeoutMillis) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (request.userAgent != null) connection.setRequestProperty("User-Agent", request.userAgent);
            if (request.contentType != null) connection.setRequestProperty("Content-Type", request.contentType);
            if (request.data != null) {
                // Turning output on makes HttpURLConnection send the request as a POST carrying
                // the UTF-8 body.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.data.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new java.io.IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
