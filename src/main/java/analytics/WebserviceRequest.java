/*
 * Builds HTTP requests for several host families, where each family picks a host and a secure flag
 * from a static map keyed by an environment number. The constructor resolves the host through
 * configFor from its endpoint, and getHeaders adds a header map per endpoint that is built once
 * and then cached. track() sends a GET that nothing waits on, on a new thread, after filling in a
 * timestamp placeholder. Every environment number starts at 0, the live entry.
 */
package analytics;

import android.text.Html;
import android.util.Log;

import analytics.ServiceDataLoader.ApiDomain;
import app.common.HttpRequests;
import com.lorbebex.android.AspApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebserviceRequest extends HttpRequests.HttpRequest {
    /**
     * Kept so getHeaders() can look up this endpoint's cached headers on each call.
     */
    private ApiDomain endpoint;

    public static final Map<Integer, HostConfig> coreHosts = new HashMap<>();
    public static final Map<Integer, HostConfig> webHosts = new HashMap<>();
    public static final Map<Integer, HostConfig> fantasyHosts = new HashMap<>();
    public static final Map<Integer, HostConfig> loginUrls = new HashMap<>();
    public static final Map<Integer, HostConfig> signupUrls = new HashMap<>();

    /**
     * Static and shared by every request; a number with no map entry makes lookups return null, so
     * the getters fall back to an empty host or to insecure.
     */
    public static int coreEnvironment;
    public static int webEnvironment;
    public static int fantasyEnvironment;
    public static int loginEnvironment;
    public static int signupEnvironment;

    /**
     * Filled lazily by getHeaders(ApiDomain) and not cleared anywhere in this class.
     */
    public static Map<ApiDomain,Map> headerCache;

    static {
        // Environment keys: 0 live, 1 staging, 2 local, 3 beta
        coreHosts.put(0, new HostConfig("api.service.example",               true));
        coreHosts.put(1, new HostConfig("api.staging.service.example",       true));
        coreHosts.put(2, new HostConfig("api.service-dev.example",           false));
        coreHosts.put(3, new HostConfig("api.beta.service.example",          true));

        webHosts.put(0, new HostConfig("www.service.example",              true));
        webHosts.put(1, new HostConfig("staging.service.example",          true));
        webHosts.put(2, new HostConfig("service-dev.example",              false));
        webHosts.put(3, new HostConfig("beta.service.example",             true));

        fantasyHosts.put(0, new HostConfig("fantasy.service.example",        true));
        fantasyHosts.put(1, new HostConfig("fantasy.staging.service.example",true));
        fantasyHosts.put(2, new HostConfig("fantasy.service-dev.example", false));
        fantasyHosts.put(3, new HostConfig("fantasy.beta.service.example",  true));
        
        // Login and signup entries hold a host plus path and query rather than a bare host; signup
        // adds newRegistration=1.
        loginUrls.put(0, new HostConfig("www.service.example/auth/register-complete?noHeader=1",       true));
        loginUrls.put(1, new HostConfig("staging.service.example/auth/register-complete?noHeader=1",   true));
        loginUrls.put(2, new HostConfig("service-dev.example/auth/register-complete?noHeader=1",       false));
        loginUrls.put(3, new HostConfig("beta.service.example/auth/register-complete?noHeader=1",      true));
        
        signupUrls.put(0, new HostConfig("www.service.example/auth/register-complete?noHeader=1&newRegistration=1",     true));
        signupUrls.put(1, new HostConfig("staging.service.example/auth/register-complete?noHeader=1&newRegistration=1", true));
        signupUrls.put(2, new HostConfig("service-dev.example/auth/register-complete?noHeader=1&newRegistration=1",     false));
        signupUrls.put(3, new HostConfig("beta.service.example/auth/register-complete?noHeader=1&newRegistration=1",    true));

        headerCache = new HashMap<>();

        coreEnvironment = 0;
        webEnvironment = 0;
        fantasyEnvironment = 0;
        loginEnvironment = 0;
        signupEnvironment = 0;
    }

    /**
     * Only CORE, FANTASY_PICKEM_CT, LOGIN and SIGNUP map to hosts; web hosts are reached only
     * through getWebHost. Any other endpoint returns null, and a null endpoint throws
     * NullPointerException.
     */
    public static HostConfig configFor(ApiDomain endpoint) {
        if (endpoint.equals(ApiDomain.CORE)) {
            return coreHosts.get(coreEnvironment);
        } else if (endpoint.equals(ApiDomain.FANTASY_PICKEM_CT)) {
            return fantasyHosts.get(fantasyEnvironment);
        } else if (endpoint.equals(ApiDomain.LOGIN)) {
            return loginUrls.get(loginEnvironment);
        } else if (endpoint.equals(ApiDomain.SIGNUP)) {
            return signupUrls.get(signupEnvironment);
        }
        return null;
    }

    public static String getCoreHost() {
        HostConfig host = coreHosts.get(coreEnvironment);
        if (host != null) {
            return host.host;
        }

        return "";
    }

    /**
     * Example: coreEnvironment 2 maps to an entry with secure false, which gives http.
     */
    public static String getScheme() {
        if (isCoreHostSecure()) {
            return "https";
        } else {
            return "http";
        }
    }

    public static boolean isCoreHostSecure() {
        HostConfig config = coreHosts.get(coreEnvironment);
        if (config != null) {
            return config.secure;
        }
        return false;
    }

    public static String getWebHost() {
        HostConfig host = webHosts.get(webEnvironment);
        if (host != null) {
            return host.host;
        }

        return "";
    }

    public static class HostConfig {
        public String host;
        public boolean secure;

        public HostConfig(String host, boolean secure) {
            this.host = host;
            this.secure = secure;
        }
    }

    /**
     * When configFor finds an entry, its host and secure flag replace what the superclass set up;
     * streaming is set to TRUE in every case.
     */
    public WebserviceRequest(ApiDomain endpoint, String domain, String path) {
        super(domain, path);

        this.endpoint = endpoint;
        HostConfig config = configFor(endpoint);
        if (config != null) {
            this.host = config.host;
            this.setSecure(config.secure);
        }

        this.streaming = Boolean.TRUE;
    }

    @Override
    public Map getHeaders() {
        // The cached endpoint headers are passed to addHeaders on each call, before the
        // superclass's map is returned.
        addHeaders(getHeaders(this.endpoint));
        return super.getHeaders();
    }

    /**
     * Returns the headers for the endpoint, cached after the first call.
     */
    public static Map getHeaders(ApiDomain endpoint) {
        // A cache hit returns the same map instance, so any change to it affects every later
        // request for that endpoint.
        if(headerCache.containsKey(endpoint)){
            return headerCache.get(endpoint);
        }

        Map env = new HashMap();

        String userAgent = "ExampleApp/9.1.195-4952(279) Android " + android.os.Build.VERSION.RELEASE;
        env.put("User-Agent", userAgent);

        headerCache.put(endpoint,env);

        return env;
    }

    /**
     * Fires a request to a tracking url in the background, with [TIMESTAMP] replaced by the
     * current time in seconds and HTML entities unescaped.
     */
    public static void track(String url) {
        // Null or empty urls are ignored without logging.
        if (url != null && !url.isEmpty()) {
            AspApplication.logInfo("TRACK", url);

            // Example: "t=[TIMESTAMP]&amp;a=1" at 1700000000123 ms becomes "t=1700000000&a=1".
            final String trackingUrl = Html.fromHtml(url.replace("[TIMESTAMP]", String.valueOf(System.currentTimeMillis() / 1000L))).toString();
            // The request runs on a new thread with its own OkHttpClient, so the caller never
            // blocks; failures are only logged at debug level.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient okHttpClient = new OkHttpClient();

                    try {
                        Call request = okHttpClient.newCall(new Request.Builder().url(trackingUrl).build());
                        Response response = request.execute();
                        // Closing the response releases its connection; the body is never read.
                        response.close();
                    } catch (Exception e) {
                        Log.d("AspWebserviceRequest", String.valueOf(e.getMessage()));
                    }
                }
            });
            t.start();
        }
    }
}
