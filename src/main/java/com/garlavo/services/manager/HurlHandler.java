package com.garlavo.services.manager;

import android.content.Context;

import com.garlavo.services.util.NLSUtil;

import e.aa;
import e.ab;
import e.q;
import e.u;
import e.w;
import e.z;

import java.io.IOException;
import java.net.CookieManager;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class HurlHandler {
    /**
     * 20000 ms, passed to both of the first two builder calls.
     */
    static final int DEFAULT_TIMEOUTMILLIS = 20000;

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String DEFAULT_ENCODING = "UTF-8";

    private final w mOkHttpClient;
    private final CookieManager mCookieManager;
    private final String mUserAgent;

    public HurlHandler(Context context, CookieManager cookieManager) {
        mUserAgent = NLSUtil.getNLUserAgent(context.getApplicationContext());
        mCookieManager = cookieManager;

        w.a_2 builder = new  w.a_2();
        builder.a(DEFAULT_TIMEOUTMILLIS, TimeUnit.MILLISECONDS)
                .b(DEFAULT_TIMEOUTMILLIS, TimeUnit.MILLISECONDS)
                .a(new UserAgentInterceptor())
                .a(new JavaNetCookieJar(mCookieManager))
                .a((SSLSocketFactory) SSLSocketFactory.getDefault());

        mOkHttpClient = builder.a();
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    public w getOkHttpClient() {
        return mOkHttpClient;
    }

    public String performRequest(String url, Map<String, String> params) throws IOException {
        return performRequest(url, params, null);
    }

    public String performRequest(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        z.a_2 builder = new z.a_2();
        builder.a(url);
        if(params != null) {
            builder.a(getBodyIfExists(params));
        }

        // Set on every request, including requests with no params.
        builder.a(HEADER_CONTENT_TYPE, getBodyContentType());

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Added after Content-Type, in the map's iteration order.
                builder.a(entry.getKey(), entry.getValue());
            }
        }

        z request = builder.d();
        ab response = mOkHttpClient.a(request).a();

        int responseCode = response.c();
        // A code of -1 is treated as a failed read, not as a status.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        String responseEntity = "";
        // 1xx, 204 and 304 responses carry no body under HTTP, so an empty string is returned for
        // them.
        if (hasResponseBody(responseCode)) {
            responseEntity = response.g().string();
        }
        return responseEntity;
    }

    private aa getBodyIfExists(Map<String, String> postParams) {
        q.a_2 params = new q.a_2();
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            params.a(entry.getKey(), entry.getValue());
        }

        return params.a();
    }

    private String getBodyContentType() {
        return String.format("application/x-www-form-urlencoded; charset=%s", DEFAULT_ENCODING);
    }

    private boolean hasResponseBody(int responseCode) {
        // 100 and 199 give false, 204 and 304 give false, and 200 and 404 give true.
        return !(100 <= responseCode && responseCode < 200) && responseCode != 204 && responseCode != 304;
    }

    private class UserAgentInterceptor implements u {

        @Override
        public ab intercept(u.a_2 chain) throws IOException {
            // Every request goes out with the User-Agent read once from the application context in
            // the constructor.
            z request = chain.a().e().a("User-Agent", mUserAgent).d();
            ab response = chain.a(request);
            return response;
        }
    }


}
