/*
 * Extends HttpClient with clearing its request interceptors and adding one by class, typed to
 * RequestAddCookies.
 */
package tv.freewheel.hybrid.utils.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.RequestAddCookies;

public interface ISimpleHttpClient extends HttpClient {

    void clearRequestInterceptors();

    void addRequestInterceptor(Class<RequestAddCookies> requestInterceptor);
}
