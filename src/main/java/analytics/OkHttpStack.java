/*
 * Lets Volley send its requests through OkHttp. executeRequest copies the URL, the request's own
 * headers and the extra headers into an OkHttp request, and maps Volley's method code to an OkHttp
 * verb and body. It then runs the call synchronously and wraps the status, headers, length and
 * body stream in Volley's HttpResponse. A new OkHttpClient is built for every request, with its
 * timeouts taken from that request. The body stream is handed back unread and still open.
 */
package analytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

public abstract class OkHttpStack extends BaseHttpStack {
  /**
   * Returns null when Volley has no body. Any non-null body, even an empty array, gets the content
   * type parsed from getBodyContentType.
   */
  private static RequestBody toRequestBody(com.android.volley.Request request) throws AuthFailureError {
    byte[] body = request.getBody();
    if (body == null) {
      return null;
    } else {
      return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
  }

  /**
   * Keeps OkHttp's header order and repeated names, one Header per name/value pair; entries with a
   * null name are skipped.
   */
  private List toHeaderList(Headers headers) {
    List list = new ArrayList();
    int i = 0;
    int size = headers.size();
    while (i < size) {
      String name = headers.name(i);
      String value = headers.value(i);
      if (name != null) {
        list.add(new Header(name, value));
      }
      i++;
    }
    return list;
  }

  /**
   * Sets the verb on the builder. DEPRECATED_GET_OR_POST becomes a POST only when a body exists;
   * otherwise the builder keeps OkHttp's default of GET. Unknown codes throw IllegalStateException
   * before any network call.
   */
  private static void applyMethod(Request.Builder builder, com.android.volley.Request request) throws AuthFailureError {
    int method = request.getMethod();
    switch (method) {
      case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.getBody();
        if (postBody != null) {
          builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
          return;
        }
        return;
      case com.android.volley.Request.Method.GET:
        builder.get();
        return;
      case com.android.volley.Request.Method.POST:
        builder.post(toRequestBody(request));
        return;
      case com.android.volley.Request.Method.PUT:
        builder.put(toRequestBody(request));
        return;
      case com.android.volley.Request.Method.DELETE:
        builder.delete(toRequestBody(request));
        return;
      case com.android.volley.Request.Method.HEAD:
        builder.head();
        return;
      case com.android.volley.Request.Method.OPTIONS:
        // OPTIONS and TRACE are sent without a body.
        builder.method("OPTIONS", null);
        return;
      case com.android.volley.Request.Method.TRACE:
        builder.method("TRACE", null);
        return;
      case com.android.volley.Request.Method.PATCH:
        builder.patch(toRequestBody(request));
        return;
      default:
        throw new IllegalStateException("Unknown method type.");
    }
  }

  @Override
  public HttpResponse executeRequest(com.android.volley.Request request, Map additionalHeaders) throws IOException, AuthFailureError {
    // A fresh builder is made on every call, so nothing configured here is shared between
    // requests.
    OkHttpClient.Builder client = new OkHttpClient.Builder();
    // Example: a timeout of 2500 ms gives 2500 ms each for connect, read and write separately, so
    // one call can take longer than that in total.
    int timeoutMs =  request.getTimeoutMs();
    client.connectTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);
    client.readTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);
    client.writeTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);
    Request.Builder okHttpRequestBuilder = new Request.Builder();
    okHttpRequestBuilder.url(request.getUrl());
    Map<String, String> headers = request.getHeaders();
    for (String name : headers.keySet()) {
      okHttpRequestBuilder.addHeader(name, headers.get(name));
    }
    // Added after the request's own headers. addHeader appends rather than replaces, so a name
    // present in both maps is sent twice.
    for (Object name : additionalHeaders.keySet()) {
      okHttpRequestBuilder.addHeader((String) name, (String)additionalHeaders.get(name));
    }
    applyMethod(okHttpRequestBuilder, request);
    // execute() blocks the calling thread until a response arrives or an IOException is thrown.
    okhttp3.Response response = client.build().newCall(okHttpRequestBuilder.build()).execute();
    int statusCode = response.code();
    ResponseBody body = response.body();
    InputStream content = null;
    if (body != null) {
      content = body.byteStream();
    }
    int contentLength = 0;
    if (body != null) {
      // OkHttp reports -1 when the length is unknown, and the value stays 0 when there is no body
      // at all.
      contentLength = (int) body.contentLength();
    }
    List responseHeaders = toHeaderList(response.headers());
    return new HttpResponse(statusCode, responseHeaders, contentLength, content);
  }

}
