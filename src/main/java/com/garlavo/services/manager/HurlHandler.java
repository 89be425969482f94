/*
 * Wraps one OkHttpClient that has 20-second connect and read timeouts, adds a User-Agent to every
 * request, keeps cookies in the supplied CookieManager and uses the platform's default TLS trust.
 * performRequest builds a GET, or a form-encoded POST when params are given, runs it synchronously
 * on the calling thread and returns the body as text.
 */
package com.garlavo.services.manager;

import android.content.Context;

import com.garlavo.services.util.NLSUtil;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HurlHandler {
    static final int DEFAULT_TIMEOUTMILLIS = 20000;

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String DEFAULT_ENCODING = "UTF-8";

    private final OkHttpClient mOkHttpClient;
    private final CookieManager mCookieManager;
    private final String mUserAgent;

    public HurlHandler(Context context, CookieManager cookieManager) {
        mUserAgent = NLSUtil.getNLUserAgent(context.getApplicationContext());
        mCookieManager = cookieManager;

        OkHttpClient.Builder builder = new  OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUTMILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUTMILLIS, TimeUnit.MILLISECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .cookieJar(new JavaNetCookieJar(mCookieManager))
                // OkHttp 4 takes the trust manager with the factory: given alone, it has to dig it out
                // of the factory, which fails on JDK 9+ and on recent Android.
                .sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault(), defaultTrustManager());

        mOkHttpClient = builder.build();
    }

    /**
     * Initialising with a null KeyStore loads the system's default trust anchors. The first
     * manager of the default algorithm is used, and any setup error is rethrown unchecked, so the
     * constructor fails.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public String performRequest(String url, Map<String, String> params) throws IOException {
        return performRequest(url, params, null);
    }

    /**
     * Blocks until the response arrives, so on Android it has to run off the main thread. A
     * non-null params map, even an empty one, makes the request a POST, while null leaves OkHttp's
     * default GET. Status codes other than -1 do not throw, so error responses come back as text.
     */
    public String performRequest(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if(params != null) {
            builder.post(getBodyIfExists(params));
        }

        // The form Content-Type is sent on every request, GET included.
        builder.addHeader(HEADER_CONTENT_TYPE, getBodyContentType());

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();
        Response response = mOkHttpClient.newCall(request).execute();

        int responseCode = response.code();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        String responseEntity = "";
        // For 1xx, 204 and 304 responses the body is not read, and the method returns the empty
        // string.
        if (hasResponseBody(responseCode)) {
            responseEntity = response.body().string();
        }
        return responseEntity;
    }

    private RequestBody getBodyIfExists(Map<String, String> postParams) {
        FormBody.Builder params = new FormBody.Builder();
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }

        return params.build();
    }

    private String getBodyContentType() {
        return String.format("application/x-www-form-urlencoded; charset=%s", DEFAULT_ENCODING);
    }

    private boolean hasResponseBody(int responseCode) {
        return !(100 <= responseCode && responseCode < 200) && responseCode != 204 && responseCode != 304;
    }

    private class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // addHeader appends, so a User-Agent passed in the headers map is sent alongside this
            // one instead of replacing it.
            Request request = chain.request().newBuilder().addHeader("User-Agent", mUserAgent).build();
            Response response = chain.proceed(request);
            return response;
        }
    }


}
