/*
 * An immutable holder for one request's parts, set once through the constructor. When URLLoader
 * sends it, a null user agent or content type leaves that header out, and null data sends no body.
 */
package tv.freewheel.utils;

/**
 * One HTTP request of the ad SDK. With data it is sent as a POST, else as a GET.
 */
public class URLRequest {
    public final String url;
    public final String userAgent;
    public final int method;
    public final String contentType;
    public final String data;

    public URLRequest(String url, String userAgent, int method, String contentType, String data) {
        this.url = url;
        this.userAgent = userAgent;
        this.method = method;
        this.contentType = contentType;
        this.data = data;
    }
}
