package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.auth.AuthTokens;
import app.common.CachedDataLoader;
import app.common.HashUtils;
import app.common.HttpRequests;
import app.common.JsonSession;
import app.common.UiUtils;
import app.content.Content;
import app.content.UserSession;
import app.fragments.LoginFragment;
import app.fragments.RegwallFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.reactivex.observers.DisposableObserver;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDataLoader extends CachedDataLoader {

    /**
     * Every request in this class uses CORE.
     */
    public enum ApiDomain {
        CORE,
        WEBSITE,
        FANTASY_PICKEM_CT,
        LOGIN,
        SIGNUP
    }

    /**
     * Freshness window for the site-data load that every enqueued request waits on.
     */
    public static final Long DEFAULT_TIMEOUT = ONE_DAY;

    /**
     * Shared key builders keep loaders and cache invalidation on the same strings. For example,
     * hub "7" gives "hubDetails_7".
     */
    public String hubDetailsKey(String str) {
        return String.format("hubDetails_%s", str);
    }

    public String savedContentsKey(String str) {
        return String.format("loadSavedContents_%s", str);
    }

    /**
     * Static so it can be used without a loader. clearUserCache removes the timestamp under this
     * key.
     */
    public static String userGamesKey(String str) {
        return String.format("user_games_%s", str);
    }

    public ServiceDataLoader(JsonSession jsonSession) {
        super(jsonSession);
    }

    // The names callers use for the loaded site data: every answer lands in the one reader.
    public JsonSession get() {
        return getSink();
    }

    public JsonSession getData() {
        return getSink();
    }

    public JsonSession getDataReader() {
        return getSink();
    }

    public JsonSession getReader() {
        return getSink();
    }

    public JsonSession getContentStore() {
        return getSink();
    }

    public SurfDataReader getRepository() {
        return (SurfDataReader) getSink();
    }

    public SurfDataReader getSurfData() {
        return (SurfDataReader) getSink();
    }

    public SurfDataReader getSurfDataReader() {
        return (SurfDataReader) getSink();
    }

    public SurfDataReader getAppConfig() {
        return (SurfDataReader) getSink();
    }

    public SurfDataReader getConfig() {
        return (SurfDataReader) getSink();
    }

    /**
     * The splash screen's first load: the site data that holds the app version limits.
     */
    public CacheState requestData(Long l, HttpRequests.ResponseCallbacks callbacks) {
        return loadSiteData(l, callbacks);
    }

    public CacheState fetchUserBookmarks(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        return loadUserSavedContents(context, session, callbacks);
    }

    public CacheState fetchContent(Context context, Long l, String str, boolean z, boolean z2, HttpRequests.ResponseCallbacks callbacks) {
        return loadContentDetails(context, l, str, z, z2, callbacks);
    }

    public CacheState loadContent(Context context, Long l, String str, boolean z, boolean z2, HttpRequests.ResponseCallbacks callbacks) {
        return loadContentDetails(context, l, str, z, z2, callbacks);
    }

    public CacheState fetchNotificationSettings(Long l, HttpRequests.ResponseCallbacks callbacks) {
        return loadSiteNotifications(callbacks);
    }

    public CacheState loadNotifications(HttpRequests.ResponseCallbacks callbacks) {
        return loadSiteNotifications(callbacks);
    }

    public CacheState fetchTourRanks(Long l, String str, Integer num, HttpRequests.ResponseCallbacks callbacks) {
        return loadRankAthletes(l, str, num, callbacks);
    }

    public CacheState loadEventSummary(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        return loadEventHeats(AspApplication.getInstance().getApplicationContext(), l, str, callbacks);
    }

    /**
     * Forgets when anything was loaded, so every next request goes to the server.
     */
    public void clearAll() {
        clearTimestamps();
    }

    /**
     * Reads the id of the first entry in the body's "errors" array, decoded as UTF-8. Any failure
     * returns null: no response body, invalid JSON, or an empty or missing array.
     */
    public static String getErrorId(Context context, VolleyError volleyError) {
        String string;
        try {
            string = new String(volleyError.networkResponse.data, "UTF-8");
            return new JSONObject(string).getJSONArray("errors").getJSONObject(0).getString("id");
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Same parse as getErrorId but for "message". Any failure or a null message falls back to the
     * generic error string, so the result is never null.
     */
    public static String getErrorMessage(Context context, VolleyError volleyError) {
        String string = null;
        try {
            string = new String(volleyError.networkResponse.data, "UTF-8");
            string = new JSONObject(string).getJSONArray("errors").getJSONObject(0).getString("message");
        } catch (Exception unused) {
            string = context.getString(R.string.generic_error);
        }
        return string == null ? context.getString(R.string.generic_error) : string;
    }
    /**
     * Holds every request until the site-data load succeeds, then runs it through executeRequest.
     * The returned state is read immediately, before any of that happens.
     */
    private CacheState enqueueRequest(final Context context, final String str, final Long l, final WebserviceRequest httpRequest, final Bundle bundle, final HttpRequests.ResponseCallbacks callbacks) {
        HttpRequests.ResponseCallbacks responseCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener() {

            @Override
            public void onResponse(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean bool) {
                ServiceDataLoader.this.executeRequest(context, str, l, httpRequest, bundle, callbacks);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError apiError) {
                if (callbacks != null && callbacks.errorListener != null) {
                    callbacks.errorListener.onErrorResponse(apiError);
                }
            }
        });
        // The request only runs once this prerequisite load has succeeded; its failure goes to the
        // caller's error listener.
        AspApplication.getInstance().getAppComponent().loadSiteData(DEFAULT_TIMEOUT, responseCallbacks);

        // This state is read before the request is sent, so it shows the cache as it was when the
        // call was made.
        return getState(str, l);
    }
    /**
     * Static entry point, so the anonymous error listener in executeRequest can reach the private
     * redirect.
     */
    static void invokeLogout(ServiceDataLoader serviceDataLoader, Context context, int errorId, String logoutReason, VolleyError error, HttpRequests.ResponseCallbacks callbacks) {
        serviceDataLoader.redirectToRegwall(context, errorId, logoutReason, error, callbacks);
    }
    /**
     * Ends the stored session, if there is one, and shows the regwall. Only an Activity can show
     * it. Callers pass the application context, which is never a SingleActivity, so for them the
     * error goes to callbacks.errorListener instead.
     */
    private void redirectToRegwall(Context context, final int errorId, String logoutReason, VolleyError apiError, final HttpRequests.ResponseCallbacks callbacks) {
        UserSession currenctUser = UserSession.restoreSession(context);
        if (currenctUser != null) {
            currenctUser.logout(context, true);
            if (logoutReason != null)
                FirebaseCrashlytics.getInstance().setCustomKey("user_logout_reason", logoutReason);
        }
        if (context instanceof SingleActivity) {
            SingleActivity activity = (SingleActivity) context;
            // The back stack is cleared first, so the regwall cannot be backed out of into pages
            // that needed the old session.
            activity.popAllFragments();
            activity.updateNavigationMenu();
            activity.pushFragment(new RegwallFragment());
            // An errorId of 0 means no toast. executeRequest always passes auth_token_invalid.
            if (errorId != 0)
                ToastHelper.showErrorToast((Activity)context, errorId);
        }else {
            callbacks.errorListener.onErrorResponse(apiError);
        }

        AspApplication.logInfo("SlyDataLoader", "backToRegwallPage");
    }

    public CacheState loadAthleteContents(Long l, String str, Content.ContentType2 contentType2, Integer num, Integer num2, HttpRequests.ResponseCallbacks callbacks) {
        String str2;
        // Defaults are 25 items from offset 0. The key uses them too, so a null and an explicit
        // 25/0 share a cache entry.
        if (num == null) {
            num = 25;
        }
        final Integer num3 = num;
        if (num2 == null) {
            num2 = 0;
        }
        final Integer num4 = num2;
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", str);
        bundle.putInt("count", num3);
        bundle.putInt("offset", num4);
        bundle.putString("contentType", contentType2.toString().toLowerCase());
        // For example, a US country code gives "en_US". The language part is always "en".
        String str3 ="en_%s";
        bundle.putString("locale", String.format(str3, AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "athleteContentsByType", "/v1/athlete/contents");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] =str;
        objArr[1] =num3;
        objArr[2] =num4;
        // For example, athlete "123" with the defaults gives "athleteContentsByType_123_25_0".
        // Each page is cached separately.
        str2 = "athleteContentsByType_%s_%d_%d";
        String format = String.format(str2, objArr);
        String str4 = format;
        return enqueueRequest(applicationContext, str4, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadAthleteDetails(Long l, String str, Integer num, Integer num2, Integer num3, Integer num4, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", str);
        if (num != null) {
            bundle.putInt("year", num);
        }
        String str2 = "videoCount";
        // Counts default to 4 videos, 4 articles and 8 photos.
        int intValue = num2 != null ? num2 : 4;
        bundle.putInt(str2, intValue);
        String str3 = "articleCount";
        int intValue2 = num3 != null ? num3 : 4;
        bundle.putInt(str3, intValue2);
        String str4 = "photoCount";
        int intValue3 = num4 != null ? num4 : 8;
        bundle.putInt(str4, intValue3);
        String str5 = "en_%s";
        bundle.putString("locale", String.format(str5, AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "athleteDetails", "/v1/athlete/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[2];
        objArr[0] = str;
        // Without a year the key ends in "_", as in "athleteDetails_123_", so it never matches an
        // entry for a specific year.
        objArr[1] = num != null ? Integer.toString(num) : "";
        String format = String.format("athleteDetails_%s_%s", objArr);
        return enqueueRequest(applicationContext, format, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadAthletePhotos(Long l, String str, int i, int i2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", str);
        bundle.putString("contentTypes", "photo");
        // Offset and count go out as strings here. The key keeps them as numbers, as in
        // "athletePhotos_123_0_20".
        String str4 = "offset";
        bundle.putString(str4, Integer.toString(i));
        String str5 = "count";
        bundle.putString(str5, Integer.toString(i2));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/athlete/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        int i3 = i2;
        int i4 = i;
        Object[] objArr = new Object[3];
        objArr[0] = str;
        objArr[1] = i4;
        objArr[2] = i3;
        String str6 = "athletePhotos_%s_%d_%d";
        String format = String.format(str6, objArr);
        String str7 = format;

        return enqueueRequest(applicationContext, str7, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadContentDetails(Context context, Long l, String str, boolean z, boolean z2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("contentId", str);
        String str2 = "en_%s";
        bundle.putString("locale", String.format(str2, AspApplication.getInstance().getLocale().getCountry()));
        // The context may be null here; then analyticsPageType is left out.
        if (context != null) {
            String str3 = "analyticsPageType";
            bundle.putString(str3, context.getResources().getString(R.string.metric_pagename_video));
        }

        String slug = AspApplication.getInstance().getTracker().contentSlug(str);
        String str4 = "analyticsSlug";
        bundle.putString(str4, slug);
        String str5 = "includeTagModels";
        // The tag flags are sent only when true; false leaves the parameter out rather than
        // sending 0.
        if (z) {
            bundle.putInt(str5, 1);
        }
        String str6 = "includeTagCategories";
        if (z2) {
            bundle.putInt(str6, 1);
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/content/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str7 = "contentDetails_%s";
        String format = String.format(str7, str);
        String str8 = format;
        return enqueueRequest(applicationContext, str8, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadHubDetails(Long l, String str, boolean z, HttpRequests.ResponseCallbacks callbacks, Integer num) {
        // Assumes the sink is a SurfDataReader; any other sink throws ClassCastException here.
        boolean isSocialEmbedSupported = ((SurfDataReader)this.sink).isSocialEmbedSupported();
        boolean isTablet = UiUtils.isTablet(AspApplication.getInstance().getApplicationContext());
        // The endpoint version follows the reader: v4 with social embeds, v2 without. For example,
        // the path becomes "/v4/hub/details".
        String str2 = isSocialEmbedSupported ? "v4" : "v2";
        Bundle bundle = newBaseBundle();
        bundle.putString("hubId", str);
        String str3 = "en_%s";
        bundle.putString("locale", String.format(str3, AspApplication.getInstance().getLocale().getCountry()));

        String str4 = "excludeLinkTypes";
        // Social links are excluded only on tablets that also support social embeds.
        if (isSocialEmbedSupported && isTablet) {
            bundle.putString(str4, "social");
        }
        // num is unboxed here, so it must not be null. Zero or a negative value leaves count out
        // of the request.
        if (num > 0) {
            bundle.putInt("count", num);
        }

        // Only this hub id asks for rounds.
        if (str.equals("294718")) {
            bundle.putBoolean("includeRounds", true);
        }
        String str5 = "includeTagModels";
        if (z) {
            bundle.putInt(str5, 1);
        }
        String str6 = "/%s/hub/details";
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "homeHubDetails", String.format(str6, str2));
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // The key depends only on the hub id, so changing the count or flags reuses the same cache
        // entry.
        String hubDetailsKey = hubDetailsKey(str);
        Long l2 = l;
        return enqueueRequest(applicationContext, hubDetailsKey, l2, httpRequest, bundle, callbacks);
    }

    public CacheState executeRequest(final Context context, final String str, final Long l, final WebserviceRequest httpRequest, final Bundle bundle, final HttpRequests.ResponseCallbacks callbacks) {
        final HttpRequests.ResponseCallbacks responseCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean bool) {
                callbacks.successListener.onResponse(bool);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError apiError) {
                boolean z;
                String errorId = getErrorId(context, apiError);
                // Only these two ids count as auth failures. A body that cannot be parsed gives a
                // null id and falls through to the caller's error listener.
                if (errorId == null || !(errorId.equals("accessTokenInvalid") || errorId.equals("accessTokenExpired"))) {
                    z = false;
                } else {
                    z = true;
                }
                if (z) {
                    // Cleared before retrying, so the retry goes back through
                    // getCachedTokenObservable instead of reusing the token the server just
                    // rejected.
                    AuthTokens.clearAuthToken();
                    // Retry once with a fresh token before logging the user out.
                    String retryKey = "authRetry";
                    // The counter lives in the bundle that is passed back into executeRequest, so
                    // it survives the retry. The first token error stores 1 and retries; a second
                    // token error gives 2, which is not below 2, so the user is logged out. Each
                    // public loader builds a fresh bundle, so the count is per call.
                    int i = bundle.getInt(retryKey, 0) + 1;
                    if (i < 2) {
                        bundle.putInt(retryKey, i);
                        ServiceDataLoader.this.executeRequest(context, str, l, httpRequest, bundle, callbacks);
                    } else {
                        ServiceDataLoader.invokeLogout(ServiceDataLoader.this, context, R.string.auth_token_invalid, "Unable to authenticate", apiError, callbacks);
                    }
                } else if (callbacks != null && callbacks.errorListener != null) {
                    callbacks.errorListener.onErrorResponse(apiError);
                }
            }
        });
        DisposableObserver tokenObserver = new DisposableObserver() {

            @Override
            public void onError(Throwable e) {
                // With no error listener, a token lookup failure is shown as a toast instead. The
                // text depends on whether the network is available.
                if (callbacks == null || callbacks.errorListener == null) {
                    String errorMessage = !HttpRequests.isNetworkAvailable(context) ? context.getString(R.string.no_network) : context.getString(R.string.generic_error);
                    ToastHelper.showErrorMessage(context, errorMessage);
                    return;
                }
                callbacks.errorListener.onErrorResponse(new VolleyError(e));
            }

            @Override
            public void onComplete() {
                // The load runs only on completion, after any emitted token has set the
                // Authorization header below. If nothing is emitted, the request goes out without
                // that header.
                ServiceDataLoader.this.load(context, str, l, httpRequest, bundle, responseCallbacks);
            }

            @Override
            public void onNext(Object o) {
                setAuthorization((String) o);
            }

            public void setAuthorization(String token) {
                httpRequest.addHeader("Authorization", "Bearer " + token);
            }
        };
        // Returns the cache state at the time of the call. The token lookup and the load finish
        // later, through the callbacks.
        AuthTokens.getCachedTokenObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(tokenObserver);
        return getState(str, l);
    }

    public CacheState loadEventContentsBatch(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        String str2 = "count=%d&contentType=video";
        Bundle bundle = newBaseBundle();
        bundle.putString("generalParams", String.format("eventId=%s", str));
        String str3 ="en_%s";
        bundle.putString("locale", String.format(str3, AspApplication.getInstance().getLocale().getCountry()));
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        boolean isTablet = UiUtils.isTablet(applicationContext);
        JSONArray jSONArray = new JSONArray();
        try {
            String str4;
            JSONObject jSONObject = new JSONObject();
            String str5 = "eventContents";
            // Locale.US keeps the digits in the query strings ASCII, whatever the device locale.
            Locale locale2 = Locale.US;
            // Tablets get 4 videos, 4 articles and 8 photos; phones get 3, 3 and 6. On a phone the
            // first entry is {"eventContents":"count=3&contentType=video"}.
            int i = (isTablet ? 4 : 3);
            Object[] objArr = new Object[1];
            objArr[0] =i;
            int i2 = 0;
            str4 = str2;
            jSONObject.put(str5, String.format(locale2, str4, objArr));
            jSONArray.put(jSONObject);
            JSONObject jSONObject2 = new JSONObject();
            String str6 = "count=%d&contentType=article";
            jSONObject2.put(str5, String.format(locale2, str6, Integer.valueOf(isTablet ? 4 : 3)));
            jSONArray.put(jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            str2 = "count=%d&contentType=photo";
            String str7 = str2;
            if (isTablet) {
                i2 = 8;
            } else {
                i2 = 6;
            }
            int i3 = i2;
            jSONObject3.put(str5, String.format(locale2, str7, i3));
            jSONArray.put(jSONObject3);
            bundle.putString("services", jSONArray.toString());
        } catch (JSONException unused) {
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventContentsBatch", "/v1/batchservices");
        String str8 = "eventContentsBatch_%s";
        String format = String.format(str8, str);
        String str9 = format;
        return enqueueRequest(applicationContext, str9, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventContentsByType(Long l, String str, Content.ContentType2 contentType2, Integer num, Integer num2, HttpRequests.ResponseCallbacks callbacks) {
        String str2;
        if (num == null) {
            num = 25;
        }
        final Integer num3 = num;
        if (num2 == null) {
            num2 = 0;
        }
        final Integer num4 = num2;
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        bundle.putInt("count", num3);
        bundle.putInt("offset", num4);
        bundle.putString("contentType", contentType2.toString().toLowerCase());
        String str3 ="en_%s";
        bundle.putString("locale", String.format(str3, AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventContentsByType", "/v1/event/contents");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] =str;
        objArr[1] =num3;
        objArr[2] =num4;
        str2 = "eventContentsByType_%s_%d_%d";
        String format = String.format(str2, objArr);
        String str4 = format;
        return enqueueRequest(applicationContext, str4, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventDetails(Context context, Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventDetails", "/v1/event/details");
        String str2 = "analyticsPageType";
        bundle.putString(str2, context.getResources().getString(R.string.metric_pagename_event));
        String slug = AspApplication.getInstance().getTracker().eventSlug(str);
        String str3 = "analyticsSlug";
        bundle.putString(str3, slug);
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str4 = "eventDetails_%s";
        String format = String.format(str4, str);
        String str5 = format;
        return enqueueRequest(applicationContext, str5, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventForecast(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventForecast", "/v1/event/forecast");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "eventForecast_%s";
        String format = String.format(str2, str);
        String str3 = format;

        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventHeats(Context context, Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventHeats", "/v1/event/heats");
        bundle.putString("analyticsPageType", context.getResources().getString(R.string.metric_pagename_event));
        String slug = AspApplication.getInstance().getTracker().eventSlug(str);
        String str2 = "analyticsSlug";
        bundle.putString(str2, slug);
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str3 = "eventHeats_%s";
        String format = String.format(str3, str);
        String str4 = format;
        return enqueueRequest(applicationContext, str4, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventPhotos(Long l, String str, int i, int i2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        bundle.putString("contentTypes", "photo");
        String str3 = "offset";
        bundle.putString(str3, Integer.toString(i));
        String str4 = "count";
        bundle.putString(str4, Integer.toString(i2));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/event/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        int i3 = i2;
        int i4 = i;
        Object[] objArr = new Object[3];
        objArr[0] = str;
        objArr[1] = i4;
        objArr[2] = i3;
        String str5 = "eventPhotos_%s_%d_%d";
        String format = String.format(str5, objArr);
        String str6 = format;
        return enqueueRequest(applicationContext, str6, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventResults(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventResults", "/v1/event/results");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "eventResults_%s_%d";
        // The timeout is part of this key. For example, event "42" with 300 gives
        // "eventResults_42_300", so calls with different timeouts use separate entries.
        String format = String.format(str2, str, l);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventStatus(Long l, String str, String str2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        bundle.putString("heatIds", str2);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventStatus", "/v1/event/status");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str3 = "eventStatus_%s";
        String format = String.format(str3, str);
        String str4 = format;
        return enqueueRequest(applicationContext, str4, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventVideos(Long l, String str, boolean z, boolean z2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", str);
        // Both flags are sent as 1 or 0 and repeated in the key, so each combination is cached on
        // its own.
        bundle.putInt("excludeReplayVideos", z ? 1 : 0);
        bundle.putInt("excludeLiveVideos", z2 ? 1 : 0);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventVideos", "/v1/event/videos");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "event_videos_%s_%d_%d";

        int i = z ? 1 : 0;
        int i2 = z2 ? 1 : 0;
        Object[] objArr = new Object[3];
        objArr[0] =str;
        objArr[1] =i;
        objArr[2] =i2;
        String format = String.format(str2, objArr);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointEventContents(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("jointEventId", str);
        // A fixed page of 50 items. The key has only the joint event id.
        bundle.putString("count", "50");
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "jointEventContents", "/v1/jointevent/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "jointEventContents_%s";
        String format = String.format(str2, str);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointEventStatus(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("jointEventId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "jointEventStatus", "/v1/jointevent/status");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "jointEventStatus_%s";
        String format = String.format(str2, str);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointTourEvents(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // The tour code is placed in the path itself, not in the bundle. This call skips the
        // site-data wait.
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventsInMonthYear", "/v1/jointtour/" + str + "/upcomingevents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "jointTourCode_%s";
        String format = String.format(str2, str);
        String str3 = format;
        return executeRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadRankAthletes(Long l, String str, Integer num, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("rankId", str);
        // num is unboxed by putInt, so a null count throws.
        bundle.putInt("count", num);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "rankAthletes", "/v1/rank/athletes");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "rankAthletes_%s_%d";
        String format = String.format(str2, str, num);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadSeriesDetails(Long l, String str, Integer num, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("seriesId", str);
        // num.toString() throws on null, so a year is required.
        bundle.putString("year", num.toString());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "seriesDetails", "/v1/series/details");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "seriesDetails_%s_%d";
        Object[] objArr = new Object[2];
        objArr[0] = str;
        objArr[1] =num;
        String format = String.format(str2, objArr);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteData(Long l, HttpRequests.ResponseCallbacks callbacks) {
        String str = "";
        Bundle bundle = newBaseBundle();
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            String str2 = "siteConfig";
            jSONObject.put(str2, str);
            jSONArray.put(jSONObject);
            JSONObject jSONObject2 = new JSONObject();
            String str3 = "siteTours";
            jSONObject2.put(str3, str);
            jSONArray.put(jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            String str4 = "siteRegions";
            jSONObject3.put(str4, str);
            jSONArray.put(jSONObject3);
            JSONObject jSONObject4 = new JSONObject();
            String str5 = "siteNotifications";
            jSONObject4.put(str5, str);
            jSONArray.put(jSONObject4);
            JSONObject jSONObject5 = new JSONObject();
            String str6= "siteStatus";
            jSONObject5.put(str6, str);
            jSONArray.put(jSONObject5);

            JSONObject jSONObject6 = new JSONObject();
            String str8= "siteJointTours";
            jSONObject6.put(str8, str);
            jSONArray.put(jSONObject6);

            // Six services in one batch request. Each entry names a service and carries an empty
            // string.
            bundle.putString("services", jSONArray.toString());
        } catch (JSONException unused) {
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "siteData", "/v1/batchservices");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // A fixed key: there is a single site-data cache entry.
        String format = String.format("siteData");
        String str9 = format;
        // Goes straight to executeRequest. Routing this through enqueueRequest would make the
        // site-data load wait on a site-data load.
        return executeRequest(applicationContext, str9, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteEventsInYear(Long l, Integer num, Integer num2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // Both values are dereferenced, so month and year must not be null. For example, 6 and
        // 2020 give the key "eventsInYear_6_2020".
        bundle.putString("month", num.toString());
        bundle.putString("year", num2.toString());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventsInMonthYear", "/v1/site/eventsinyear");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str = "eventsInYear_%d_%d";

        String format = String.format(str, num, num2);
        String str2 = format;
        return executeRequest(applicationContext, str2, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteNotifications(HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "loadSiteNotifications", "/v1/site/notifications");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str = "loadSiteNotifications";
        // Always uses a one-minute freshness window, whatever the caller wants.
        return executeRequest(applicationContext, str, ONE_MINUTE, httpRequest, bundle, callbacks);
    }

    public CacheState loadTourEvents(Long l, String str, Integer num, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("tourId", str);
        // year is unboxed by putInt, so it must not be null.
        bundle.putInt("year", num);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "tourEvents", "/v1/tour/events");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "tourEvents_%s_%d";
        String format = String.format(str2, str, num);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState loadToursDefaultRanks(Long l, HttpRequests.ResponseCallbacks callbacks) {
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "toursDefaultRanks", "/v1/tours/defaultranks");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str = "toursDefaultRanks";
        Bundle newBaseBundle = newBaseBundle();
        String str2 = str;
        return enqueueRequest(applicationContext, str2, l, httpRequest, newBaseBundle, callbacks);
    }

    public CacheState loadUserFavoriteModels(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // The key includes the user id, so users on one device never share this cache entry. The
        // same string doubles as the request name.
        String format = String.format("userFavoriteModels_%s", session.getUserId());
        String str = format;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, str, "/v1/user/favoritemodels");
        return executeRequest(context, str, FIVE_MINUTES, httpRequest, bundle, callbacks);
    }

    public CacheState loadUserSavedContents(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // Built with savedContentsKey so clearUserCache can remove the same timestamp.
        String savedContentsKey = savedContentsKey(session.getUserId());
        String str = savedContentsKey;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, str, "/v1/user/savedcontents");
        return executeRequest(context, str, FIVE_MINUTES, httpRequest, bundle, callbacks);
    }

    public CacheState loadWaveDetails(Long l, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("waveId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "waveDetails", "/v1/wave/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "waveDetails_%s";
        String format = String.format(str2, str);
        String str3 = format;
        return enqueueRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    public CacheState removeFavoriteModels(Context context, UserSession session, String str, String[] strArr, HttpRequests.ResponseCallbacks callbacks) {
        String str2 = ",";
        // Ids are joined with commas, for example {"a","b"} becomes "a,b", and the same text ends
        // the key. The call is IMMEDIATE, so the key only separates requests.
        String join = TextUtils.join(str2, strArr);
        Bundle bundle = newBaseBundle();
        bundle.putString("modelType", str);
        String str3 = "modelIds";
        bundle.putString(str3, join);
        String str4 = "removeFavoriteModels_" + join;
        String str5 = str4;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, str5, "/v1/user/removefavoritemodels");
        httpRequest.setMethod(1);
        return executeRequest(context, str5, IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState removeSavedContent(Context context, UserSession session, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("contentId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "removeSavedContent", "/v1/user/removesavedcontent");
        httpRequest.setMethod(1);
        return executeRequest(context, "removeSavedContent", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    /**
     * Drops only the cache timestamps, so the next games or saved-contents load for this user is
     * treated as stale.
     */
    public void clearUserCache(String str) {
        removeTimestamp(userGamesKey(str));
        removeTimestamp(savedContentsKey(str));
    }

    public CacheState addFavoriteModels(Context context, UserSession session, String str, String[] strArr, HttpRequests.ResponseCallbacks callbacks) {
        String str2 = ",";
        // Same id joining and key scheme as removeFavoriteModels.
        String join = TextUtils.join(str2, strArr);
        Bundle newBaseBundle = newBaseBundle();
        newBaseBundle.putString("modelType", str);
        String str3 = "modelIds";
        newBaseBundle.putString(str3, join);
        String stringBuilder = "addFavoriteModels_" + join;
        String str5 = stringBuilder;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, str5, "/v1/user/addfavoritemodels");
        httpRequest.setMethod(1);
        return executeRequest(context, str5, IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }

    /**
     * The key is always "search", so every query writes the same cache entry.
     */
    public CacheState search(Long l, String str, String str2, int i, int i2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("query", str);
        bundle.putString("type", str2);
        bundle.putInt("count", i);
        bundle.putInt("offset", i2);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "search", "/v1/site/search");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str3 = "search";
        return executeRequest(applicationContext, str3, l, httpRequest, bundle, callbacks);
    }

    /**
     * Every request starts from a new bundle holding the app key. Bundles are never shared between
     * calls.
     */
    public Bundle newBaseBundle() {
        Bundle bundle = new Bundle();
        String appKey = "YOUR_APP_KEY";
        bundle.putString("appKey", appKey);
        return bundle;
    }

    public CacheState addSavedContent(Context context, UserSession session, String str, HttpRequests.ResponseCallbacks callbacks) {
        // A null session needs a SingleActivity context; any other context throws
        // ClassCastException.
        if (session == null) {
            // Not logged in: show the login screen, which saves the content afterwards.
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("source", 2);
            bundle.putString("contentId", str);
            loginFragment.setArguments(bundle);
            ((SingleActivity) context).pushFragment(loginFragment);
        } else {
            Bundle newBaseBundle = newBaseBundle();
            newBaseBundle.putString("contentId", str);
            WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "addSavedContent", "/v1/user/addsavedcontent");
            httpRequest.setMethod(1);
            return executeRequest(context, "addSavedContent", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
        }
        // Reached only on the login path. No request was made, and CURRENT is returned.
        return CacheState.CURRENT;
    }

    public CacheState confirmActivation(String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("code", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authActivateConfirm", "/v1/auth/activate");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str2 = "authActivateConfirm";
        return executeRequest(applicationContext, str2, IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState loginWithFacebook(String str, HttpRequests.ResponseCallbacks callbacks) {
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "facebookLogin", "/v1/auth/facebooklogin");
        httpRequest.setMethod(0);
        Bundle bundle = newBaseBundle();
        bundle.putString("accessToken", str);
        String str2 = "user";

        bundle.putString("analyticsSlug", str2);
        // Login calls use load directly, not executeRequest. No bearer token is attached, and an
        // invalid-token error here never triggers the retry or the logout.
        return load(AspApplication.getInstance().getApplicationContext(), "facebookLogin", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState forgotPassword(String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("emailAddress", str);
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authForgotPassword", "/v1/auth/forgotpassword");
        httpRequest.setMethod(1);
        return load(AspApplication.getInstance().getApplicationContext(), "authForgotPassword", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState loginWithGoogle(String str, HttpRequests.ResponseCallbacks callbacks) {
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authGoogleLogin", "/v1/auth/googlelogin");
        httpRequest.setMethod(0);
        Bundle newBaseBundle = newBaseBundle();
        String str2 = "accessToken";
        newBaseBundle.putString(str2, str);
        String str3 = "user";

        newBaseBundle.putString("analyticsSlug", str3);
        return load(AspApplication.getInstance().getApplicationContext(), "authGoogleLogin", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }

    public CacheState impersonateUser(String str, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("userId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authImpersonateUser", "/v1/auth/impersonateuser");
        httpRequest.setMethod(1);
        // Goes through executeRequest, so the caller's bearer token is attached and an invalid
        // token can log the user out.
        return executeRequest(AspApplication.getInstance().getApplicationContext(), "authImpersonateUser", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState login(String str, String str2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("emailAddress", str);
        bundle.putString("password", str2);
        // Seconds since the epoch, not milliseconds. For example, 1234567890123 ms becomes
        // "1234567890".
        String num = Integer.toString((int) (System.currentTimeMillis() / 1000));
        bundle.putString("timestamp", num);

        // Request signature: hash of app key, credentials, timestamp and the shared secret.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("YOUR_APP_KEY");
        stringBuffer.append(str);
        stringBuffer.append(str2);
        stringBuffer.append(num);
        stringBuffer.append("YOUR_SIGNING_SECRET");
        bundle.putString("signature", HashUtils.hash(stringBuffer.toString()));

        String str3 = "user";
        String str4 = "analyticsSlug";
        bundle.putString(str4, str3);
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authLogin", "/v1/auth/login");
        httpRequest.setMethod(1);
        return load(AspApplication.getInstance().getApplicationContext(), "authLogin", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState resetPassword(String str, String str2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("code", str);
        bundle.putString("newPassword", str2);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authPasswordReset", "/v1/auth/resetpassword");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String str3 = "authPasswordReset";
        return executeRequest(applicationContext, str3, IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState register(String str, String str2, String str3, String str4, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        String str5 = "password";
        bundle.putString("emailAddress", str);
        bundle.putString(str5, str2);
        // The single password is sent as both password and passwordConfirm.
        bundle.putString("passwordConfirm", str2);
        bundle.putString("fname", str3);
        bundle.putString("lname", str4);
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authRegister", "/v1/auth/register");
        httpRequest.setMethod(1);
        return load(AspApplication.getInstance().getApplicationContext(), "authRegister", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState editNotification(Context context, UserSession session, boolean z, String str, String str2, HttpRequests.ResponseCallbacks callbacks) {
        String str3 = "1";
        String str4 = "0";
        Bundle bundle = newBaseBundle();
        bundle.putString("notificationType", "push");
        String str5 = "enabled";

        // Enabled is sent as "1" or "0" text.
        bundle.putString(str5, z ? str3 : str4);
        bundle.putString("threshold", str2);
        bundle.putString("notificationId", str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "editNotification", "/v1/user/editnotification");
        httpRequest.setMethod(0);
        return executeRequest(context, "editNotification", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState editPassword(Context context, UserSession session, String str, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        String str2 = "password";

        bundle.putString(str2, str);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "userEditPassword", "/v1/user/editpassword");
        httpRequest.setMethod(1);
        return executeRequest(context, "userEditPassword", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    /**
     * Arguments are positional: str is the email address, then first name, last name, timezone,
     * country, zip code, gender, birth year and locale. Mixing them up sends the wrong fields with
     * no error.
     */
    public CacheState editProfile(Context context, UserSession session, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, HttpRequests.ResponseCallbacks callbacks) {
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "userEditProfile", "/v1/user/editprofile");
        httpRequest.setMethod(1);
        Bundle newBaseBundle = newBaseBundle();

        newBaseBundle.putString("firstName", str2);
        newBaseBundle.putString("lastName", str3);
        newBaseBundle.putString("emailAddress", str);
        newBaseBundle.putString("timezone", str4);
        newBaseBundle.putString("country", str5);
        newBaseBundle.putString("zipCode", str6);
        newBaseBundle.putString("gender", str7);
        newBaseBundle.putString("birthYear", str8);
        newBaseBundle.putString("locale", str9);
        return executeRequest(context, "userEditProfile", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }
}
