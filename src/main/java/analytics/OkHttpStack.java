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
  private static RequestBody toRequestBody(com.android.volley.Request request) throws AuthFailureError {
    byte[] body = request.getBody();
    if (body == null) {
      return null;
    } else {
      return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
  }

  private List toHeaderList(Headers headers) {
    List list = new ArrayList();
    int i = 0;
    int size = headers.size();
    while (i < size) {
      String name = headers.name(i);
      String str = headers.value(i);
      if (name != null) {
        list.add(new Header(name, str));
      }
      i++;
    }
    return list;
  }

  private static void applyMethod(Request.Builder builder, com.android.volley.Request request) throws AuthFailureError {
    int method = request.getMethod();
    switch (method) {
      case -1:
        byte[] postBody = request.getBody();
        if (postBody != null) {
          builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
          return;
        }
        return;
      case 0:
        builder.get();
        return;
      case 1:
        builder.post(toRequestBody(request));
        return;
      case 2:
        builder.put(toRequestBody(request));
        return;
      case 3:
        builder.delete(toRequestBody(request));
        return;
      case 4:
        builder.head();
        return;
      case 5:
        builder.method("OPTIONS", null);
        return;
      case 6:
        builder.method("TRACE", null);
        return;
      case 7:
        builder.patch(toRequestBody(request));
        return;
      default:
        throw new IllegalStateException("Unknown method type.");
    }
  }

  @Override
  public HttpResponse executeRequest(com.android.volley.Request request, Map additionalHeaders) throws IOException, AuthFailureError {
    OkHttpClient.Builder client = new OkHttpClient.Builder();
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
    for (Object name : additionalHeaders.keySet()) {
      okHttpRequestBuilder.addHeader((String) name, (String)additionalHeaders.get(name));
    }
    applyMethod(okHttpRequestBuilder, request);
    okhttp3.Response response = client.build().newCall(okHttpRequestBuilder.build()).execute();
    int statusCode = response.code();
    ResponseBody body = response.body();
    InputStream content = null;
    if (body != null) {
      content = body.byteStream();
    }
    int contentLength = 0;
    if (body != null) {
      contentLength = (int) body.contentLength();
    }
    List headers2 = toHeaderList(response.headers());
    return new HttpResponse(statusCode, headers2, contentLength, content);
  }

}
