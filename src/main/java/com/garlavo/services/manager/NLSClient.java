/*
 * Process-wide service client: setup reads the configuration on a background thread, then creates
 * on the main thread the singleton that getInstance returns, so setup must finish successfully
 * before any other call. Device linking by credentials, stored token, receipt or MVPD sign-in ends
 * in deviceLinkSuccess on success. That method builds the UserAuth, saves the link token in
 * default shared preferences and starts the session poll; a successful unlink clears all three.
 * The poll re-arms itself on a main-thread handler at the configured interval and broadcasts a
 * timeout when the server reports the session logged out. The Async variants run the blocking
 * calls on new threads and post callbacks to the main thread.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class NLSClient extends NLSCoreClient {

    public static final String VERSION = "3.0.5";
    /**
     * Default shared preferences key for the device link token; a non-empty value is what
     * isDeviceLinked, authenticate and innerUnlinkDevice treat as a linked device.
     */
    private static final String KEY_DEVICELINKING_TOKEN = "devicelink_token";
    /**
     * Intent action broadcast by the session poll when the server answers that the session is no
     * longer logged in.
     */
    public static final String BROADCAST_SESSION_TIME_OUT = "com.garlavo.services.manager.session_time_out";

    /**
     * Assigned only inside initSuccess on the main thread; it stays null until setup has completed
     * successfully, and getInstance throws until then.
     */
    private static NLSClient sDefault;
    /**
     * Created lazily by getChannelPublishPointAsync on first use with an enabled EPG setting, so
     * it may still be null when stopChannelPublishPoint runs.
     */
    private ChannelPPTDP mChannelPPTDP;
    private PersonalizationService mPersonalizationService;

    private Context mAppContext;
    private Handler mHandler;
    /**
     * Set by deviceLinkSuccess and cleared by a successful unlink; null means not authenticated,
     * and the getters below guard for it.
     */
    private UserAuth mUserAuth;

    /**
     * Shared between setup and initSuccess: the same HTTP handler fetches the configuration and is
     * then handed to the client instance.
     */
    private static HurlHandler sHttpHander;
    private static Context sContext;

    /**
     * onStart runs synchronously on the caller's thread; the configuration is parsed on a worker
     * thread, and onSuccess or onFailed are posted to the main looper, so listeners run on the UI
     * thread.
     */
    public static void setup(final Context context, final String appKey, final NLSInitListener initListener) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (initListener != null) {
            initListener.onStart();
        }

        // Stored before the worker starts because initSuccess reads it later to build the client.
        sContext = context.getApplicationContext();
        sHttpHander = new HurlHandler(context, new CookieManager());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network or asset read, which is why it runs off the main thread.
                NLSConfiguration configuration = NLSConfigHelper.parse(context, sHttpHander, appKey);
                if (configuration != null) {
                    NLSClient.setLogging(configuration.isDebugLog());
                    initSuccess(handler, initListener, configuration);
                } else {
                    initFailed(handler, initListener);
                }
            }
        }).start();
    }

    private static void initSuccess(Handler handler, final NLSInitListener initListener, final NLSConfiguration configuration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The instance exists before onSuccess runs, so the listener can call getInstance
                // right away.
                sDefault = new NLSClient(sContext, configuration, sHttpHander);
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }
        });
    }

    /**
     * With no listener nothing is posted and the failure goes unreported; sDefault stays null, so
     * getInstance keeps throwing.
     */
    private static void initFailed(Handler handler, final NLSInitListener initListener) {
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onFailed();
                }
            });
        }
    }

    public static void setLogging(boolean logging) {
        NLSLog.setDebugLog(logging);
    }

    @Deprecated
    public static NLSClient newInstance() {
        return getInstance();
    }

    public static NLSClient getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Must call setup first!");
        }

        return sDefault;
    }

    private NLSClient(Context context, NLSConfiguration configuration, HurlHandler httpHandler) {
        super(context, configuration, httpHandler);
        mAppContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        mPersonalizationService = new PersonalizationService(this);
    }

    /**
     * Reads the cookies stored for the loc server URI and returns the value of the first cookie
     * named JSESSIONID, or null when there is no cookie manager, no store or no matching cookie.
     */
    public String getJSSESSIONID() {
        CookieManager cookieManager = mHttpHandler.getCookieManager();
        if(cookieManager != null && cookieManager.getCookieStore() != null) {
            List<HttpCookie> cookies = cookieManager.getCookieStore().get(URI.create(mConfig.getLocServer()));
            if(cookies != null && !cookies.isEmpty()) {
                for (HttpCookie cookie : cookies) {
                    if(TextUtils.equals(cookie.getName(), "JSESSIONID")){
                        return cookie.getValue();
                    }
                }
            }
        }
        return null;
    }

    public NLSRegistrationResponse register(NLSRegistrationRequest request) throws NLSException {
        return execute(request);
    }

    public NLSPurchaseResponse purchase(NLSPurchaseRequest request) throws NLSException {
        return execute(request);
    }

    /**
     * Goes through innerDeviceLinking, which forces the device type and, on success, saves the
     * token and starts the session poll.
     */
    public NLSDeviceLinkResponse linkDevice(String username, String password) throws NLSException {
        return innerDeviceLinking(new NLSDeviceLinkRequest(mAppContext, username, password));
    }

    /**
     * Links again with the stored device link token, or returns null when there is none.
     */
    public NLSDeviceLinkResponse authenticate() throws NLSException {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String token = sp.getString(KEY_DEVICELINKING_TOKEN, null);
        // An empty stored token means the device was never linked or was unlinked; returning null
        // lets callers tell this apart from a failed server response.
        if (TextUtils.isEmpty(token)) return null;

        return innerDeviceLinking(new NLSDeviceLinkRequest(token));
    }

    /**
     * The link user use the Receipt
     */
    public NLSDeviceLinkResponse linkDeviceWithReceipt(NLSDeviceLinkRequest request) throws NLSException {
        return innerDeviceLinking(request);
    }

    public NLSSubscriptionsResponse getSubscription() throws NLSException {
        return execute(new NLSSubscriptionsRequest());
    }

    /**
     * Checks only the saved token; isAuthenticated instead depends on the in-memory UserAuth,
     * which is null in a new instance until authenticate or a link call succeeds.
     */
    public boolean isDeviceLinked() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String token = sp.getString(KEY_DEVICELINKING_TOKEN, null);
        return !TextUtils.isEmpty(token);
    }

    public boolean isAuthenticated() {
        return mUserAuth == null ? false : mUserAuth.isAuthenticated();
    }

    public NLSDeviceLinkResponse getUserInfo() {
        return mUserAuth == null ? null : mUserAuth.getUserInfo();
    }

    /**
     * False whenever not authenticated; otherwise reads the subscription flag from the link
     * response that UserAuth holds.
     */
    public boolean hasSubscription(){
        if (!isAuthenticated()) return false;
        return getUserInfo().isHasSubscription();
    }

    /**
     * Return the PublishPoint object for the request.
     * The method is Sync.
     *
     * Starts the session poll when Adobe Pass session polling is enabled and the request has an aptoken.
     *
     * @param request
     * @return PublishPoint object, or null on failure.
     */
    public NLSPublishPointResponse getPublishPoint(NLSPublishPointRequest request) {
        // execute throws on failure and jumps straight to the catch, so the session poll starts
        // only after a successful response; failures are printed and turned into null.
        try {
            NLSPublishPointResponse response = execute(request);
            if (mConfig.isUseAdobePassSessionPolling() && !TextUtils.isEmpty(request.getAptoken())) {
                startCheckSession();
            }
            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Return the ProgramDetails object for the request.
     * The method is Sync.
     *
     * @param request
     * @return ProgramDetails object, or null on failure.
     */
    public NLSProgramDetailsResponse getProgramDetail(NLSProgramDetailsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSCategoryProgramsResponse getCategoryPrograms(NLSCategoryProgramsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSGameScheduleResponse getGameSchedule(NLSGameScheduleRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NLSGameDetailResponse getGameDetail(NLSGameDetailRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The end-session request is sent only after a successful unlink; a null result (no stored
     * token) skips it, and exceptions from either request reach the caller.
     */
    public NLSDeviceUnlinkResponse unlinkDevice() throws NLSException {
        NLSDeviceUnlinkResponse response = innerUnlinkDevice();

        if (response != null && response.isSuccess()) {
            innerEndSession();
        }

        return response;
    }

    public NLSSetting getNLSSetting(String key) {
        if (mConfig == null) return null;
        return mConfig.getSetting(key);
    }

    /**
     * Appends the halfToken param of the nl.app.settings setting to the given key; for example key
     * "K" with halfToken "H" gives "KH". Without that setting or param the key comes back
     * unchanged.
     */
    public String getPptEncryptionKey(String driaKey) {
        NLSSetting setting = getNLSSetting("nl.app.settings");

        if (setting != null) {
            String halfToken = setting.getParam("halfToken");
            if (!TextUtils.isEmpty(halfToken)) {
                return driaKey + halfToken;
            }
        }

        return driaKey;
    }

    public NLSResetPasswordResponse resetPassword(String username) throws NLSException {
        return execute(new NLSResetPasswordRequest(username));
    }

    public PersonalizationService getPersonalizationService() {
        return mPersonalizationService;
    }

    private NLSDeviceUnlinkResponse innerUnlinkDevice() throws NLSException {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String token = sp.getString(KEY_DEVICELINKING_TOKEN, null);
        if (TextUtils.isEmpty(token)) return null;

        // Failures are thrown from execute, so the local state below is cleared only when the
        // server answers with success.
        NLSDeviceUnlinkResponse response = execute(new NLSDeviceUnlinkRequest(token));

        if (response.isSuccess()) {
            if (mUserAuth != null) {
                mUserAuth.deviceUnlink();
            }
            mUserAuth = null;
            // Storing null for the key removes it, so isDeviceLinked turns false; commit writes
            // synchronously before the method returns.
            PreferenceManager.getDefaultSharedPreferences(mAppContext)
                    .edit().putString(KEY_DEVICELINKING_TOKEN, null).commit();

            // Cancels any poll still queued on the handler so no further session checks are
            // scheduled from the queue.
            mHandler.removeCallbacks(mCheckSessionRunnable);
        }

        return response;
    }

    private NLSEndSessionResponse innerEndSession() throws NLSException {
        return execute(new NLSEndSessionRequest());
    }

    private NLSDeviceLinkResponse innerDeviceLinking(NLSDeviceLinkRequest request) throws NLSException {
        // The device type is set on every link request, including requests built by callers and
        // passed to linkDeviceWithReceipt.
        request.setDevicetype("8");
        NLSDeviceLinkResponse response = execute(request);

        if (response.isSuccess()) {
            deviceLinkSuccess(mAppContext, response);


            // The personalization token is requested only when this setting is enabled and has a
            // URL; a failure there is printed inside accessPersonalizeToken and does not fail the
            // link.
            NLSSetting setting = getNLSSetting("nl.service.personalization");
            if (setting != null && setting.isEnable()
                    && !TextUtils.isEmpty(setting.getUrl())) {

                accessPersonalizeToken();

            }
        }

        return response;
    }

    String getPersonalizeAccessToken() {
        return mUserAuth == null ? null : mUserAuth.getPersonalizeAccessToken();
    }

    /**
     * The token is kept only when a UserAuth exists; the response is returned either way, and null
     * on failure.
     */
    NLSAccessTokenResponse accessPersonalizeToken() {
       try {
            NLSAccessTokenResponse response = execute(new NLSAccessTokenRequest());
            if (mUserAuth != null) {
                mUserAuth.setPersonalizeAccessToken(response.getAccessToken());
            }
            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }

        return null;
    }

    private NLSSessionCheckResponse checkSession() {
        try {
            return execute(new NLSSessionCheckRequest());
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UserAuth is replaced even when the response has no token; only a non-empty token is saved
     * and starts the session poll.
     */
    private void deviceLinkSuccess(Context context, NLSDeviceLinkResponse response) {
        mUserAuth = UserAuth.createUserAuth(response);
        String token = response.getToken();
        if (!TextUtils.isEmpty(token)) {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .edit().putString(KEY_DEVICELINKING_TOKEN, token).commit();
            startCheckSession();
        }
    }

    /**
     * Posted on the main-thread handler, but the network check runs on a fresh thread so the UI
     * thread never blocks on it.
     */
    private Runnable mCheckSessionRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NLSSessionCheckResponse response = checkSession();
                    NLSLog.d("session poll", "session check finished");
                    // Polling continues when not authenticated, when the check failed and returned
                    // null, or when the server says the user is still logged in. Only a
                    // not-logged-in answer while authenticated ends the poll, with a timeout on
                    // UserAuth and a broadcast; that branch does not re-arm it.
                    if (!isAuthenticated() || response == null || response.isLoggedIn()) {
                        startCheckSession();
                    } else {
                        NLSLog.d("session poll", "session time out");
                        if (mUserAuth != null) {
                            mUserAuth.sessionTimeout();
                        }

                        if (mAppContext != null) {
                            mAppContext.sendBroadcast(new Intent(BROADCAST_SESSION_TIME_OUT));
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Removing before posting keeps at most one pending poll, so repeated link or publish-point
     * calls restart the delay instead of stacking checks.
     */
    private void startCheckSession() {
        NLSLog.d("session poll", "start session poll after " + mConfig.getSessionPollInterval() + "ms");
        mHandler.removeCallbacks(mCheckSessionRunnable);
        mHandler.postDelayed(mCheckSessionRunnable, mConfig.getSessionPollInterval());
    }

    /**
     * The method get the channel ChannelPublishPoint list asynchronously.
     * @param request request
     * @param l change listener
     */
    public void getChannelPublishPointAsync(NLSPublishPointRequest request, NLSStreamUrlChangeListener l) {
        // Without an enabled nl.service.epg setting this call only logs and returns, and it never
        // invokes the listener.
        NLSSetting setting = getNLSSetting("nl.service.epg");

        if (setting == null || !setting.isEnable()) {
            NLSLog.d("channelppt", "nl.service.epg setting must not be null or disabled");
            return;
        }

        // Built once with the first enabled setting and reused for later requests.
        if (mChannelPPTDP == null) {
            mChannelPPTDP = new ChannelPPTDP(this, mHttpHandler, setting);
        }

        mChannelPPTDP.executeAsyncChannelPublishPoint(request, l);
    }

    public void stopChannelPublishPoint() {
        if (mChannelPPTDP != null) {
            mChannelPPTDP.stopChannelPublishPoint();
        }
    }

    /**
     * Signs in with the MVPD; with a subscription the device is then linked,
     * registering a transient user first when no token comes back.
     */
    public NLSDeviceLinkResponse linkDevice(String mvpdID, String mvpdAuthID, String mvpdPassword)
            throws ParserException, IOException {
        String locRequestUrl = mConfig.getLocServer() + "/mvpd?id=" + mvpdID;
        String postRequestUrl = mConfig.getLocServerSecure() + "/secure/mvpd/" + mvpdID;
        String response = mHttpHandler.performRequest(locRequestUrl, null);

        // The same map is posted up to three times; device id and type are added only after a
        // successful sign-in with a subscription, so later posts send the credentials together
        // with the device fields.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", mvpdAuthID);
        params.put("password", mvpdPassword);
        params.put("format", "json");

        response = mHttpHandler.performRequest(postRequestUrl, params);
        NLSDeviceLinkResponse deviceResponse = (NLSDeviceLinkResponse) NLSParseUtil.parseData(response, NLSDeviceLinkResponse.class);

        // Without a subscription the sign-in response itself is recorded as the link. With one,
        // the device-bound post follows; if that fails, the earlier sign-in response is recorded
        // while the failed device response is still returned.
        if (deviceResponse.isSuccess()) {
            if (deviceResponse.isHasSubscription()) {
                NLSDeviceLinkResponse loginResponse = deviceResponse;
                params.put("deviceid", NLSUtil.getDeviceId(mAppContext));
                params.put("devicetype", "8");
                response = mHttpHandler.performRequest(postRequestUrl, params);
                deviceResponse = (NLSDeviceLinkResponse) NLSParseUtil.parseData(response, NLSDeviceLinkResponse.class);

                if (deviceResponse.isSuccess()) {
                    String token = deviceResponse.getToken();
                    boolean transientUser = deviceResponse.isTransientUser();
                    // An empty token for a transient user triggers a registration using mvpdID as
                    // exttype, then a repeat of the same post. A failed registration returns null,
                    // and a failed repeat post returns that response without recording a link.
                    if (TextUtils.isEmpty(token) && transientUser) {
                        NLSRegistrationRequest regRequest = new NLSRegistrationRequest();
                        regRequest.putParam("exttype", mvpdID);

                        NLSRegistrationResponse regResponse = innerExecute(regRequest);
                        if (regResponse.isSuccess()) {
                            response = mHttpHandler.performRequest(postRequestUrl, params);
                            deviceResponse = (NLSDeviceLinkResponse) NLSParseUtil.parseData(response, NLSDeviceLinkResponse.class);
                            if (deviceResponse.isSuccess()) {
                                deviceLinkSuccess(mAppContext, deviceResponse);
                            }
                        } else {
                            return null;
                        }
                    } else {
                        deviceLinkSuccess(mAppContext, deviceResponse);
                    }
                } else {
                    deviceLinkSuccess(mAppContext, loginResponse);
                }
            } else {
                deviceLinkSuccess(mAppContext, deviceResponse);
            }

        } else {
            //parse the error message here
            String errorCode = deviceResponse.getData("error");
            // A non-empty error field from the server is copied into the response code so callers
            // can read it there.
            if (!TextUtils.isEmpty(errorCode)) {
                deviceResponse.setCode(errorCode);
            }
        }

        return deviceResponse;
    }

    /**
     * Runs the MVPD linkDevice on a new thread; the result, or an IO or parse failure, is posted
     * to the callback on the main thread.
     */
    public void linkDeviceAsync(final String mvpdID, final String mvpdAuthID, final String mvpdPassword,
                                final NLSCallback<NLSDeviceLinkResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSDeviceLinkResponse response = linkDevice(mvpdID, mvpdAuthID, mvpdPassword);
                    callbackResponse(callback, response);
                } catch (IOException | ParserException e) {
                    e.printStackTrace();
                    callbackOnError(callback, e);
                }
            }
        }).start();
    }

    /**
     * A null result from authenticate (no stored token) reaches onResponse as null, not onError.
     */
    public void authenticateAsync(final NLSCallback<NLSDeviceLinkResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSDeviceLinkResponse response = authenticate();
                    callbackResponse(callback, response);
                } catch (NLSException e) {
                    e.printStackTrace();
                    callbackOnError(callback, e);
                }
            }
        }).start();
    }

    /**
     * Runs unlinkDevice on a new thread, so it may also send the end-session request before the
     * callback is posted.
     */
    public void unlinkDeviceAsync(final NLSCallback<NLSDeviceUnlinkResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NLSDeviceUnlinkResponse response = unlinkDevice();
                    callbackResponse(callback, response);
                } catch (NLSException e) {
                    e.printStackTrace();
                    callbackOnError(callback, e);
                }
            }
        }).start();
    }

    /**
     * A null callback drops the error; otherwise onError runs on the main looper.
     */
    private void callbackOnError(final NLSCallback callback, final Exception e) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /**
     * A null callback drops the response; otherwise onResponse runs on the main looper with the
     * response, which may be null.
     */
    private <T extends NLSResponse> void callbackResponse(final NLSCallback<T> callback, final T response) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    @Deprecated
    public NLSDeviceLinkResponse getUseInfo() {
        return getUserInfo();
    }
}
