/*
 * Builds and sends the app's web service requests. Each public method fills a Bundle of
 * parameters, starting from newBaseBundle, names a WebserviceRequest for a CORE endpoint, and
 * picks a cache tag and a maximum age. Most content loads go through enqueueRequest, which first
 * waits on the shared site-data load and then hands off to executeRequest. executeRequest attaches
 * the cached bearer token and resends once on an expired or invalid token before logging out to
 * the regwall. Site data, search, user and account calls start at executeRequest, while the login,
 * registration and forgot-password calls go straight to the inherited load without a token. Each
 * method returns the CacheState for its tag at call time, and results reach the caller's
 * ResponseCallbacks later.
 */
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

/**
 * Relies on CachedDataLoader for load, getState, the timestamp calls and the sink. The age
 * constants ONE_DAY, ONE_MINUTE, FIVE_MINUTES and IMMEDIATE are inherited too, since nothing here
 * declares or imports them.
 */
public class ServiceDataLoader extends CachedDataLoader {

    /**
     * Selects which server a WebserviceRequest targets; every request built in this class uses
     * CORE.
     */
    public enum ApiDomain {
        CORE,
        WEBSITE,
        FANTASY_PICKEM_CT,
        LOGIN,
        SIGNUP
    }

    /**
     * Cache age that enqueueRequest passes to the site-data prerequisite load, whatever age the
     * caller asked for.
     */
    public static final Long DEFAULT_TIMEOUT = ONE_DAY;

    /**
     * Cache tag for one hub's details, e.g. hub "12" gives "hubDetails_12"; loadHubDetails uses it
     * as its tag, so every count and API version for a hub shares that entry.
     */
    public String hubDetailsKey(String hubId) {
        return String.format("hubDetails_%s", hubId);
    }

    /**
     * Tag for a user's saved contents, shared by loadUserSavedContents and clearUserCache, so
     * clearing removes the very timestamp the load recorded.
     */
    public String savedContentsKey(String userId) {
        return String.format("loadSavedContents_%s", userId);
    }

    /**
     * Static so the tag can be built without a loader; clearUserCache removes the timestamp under
     * this tag.
     */
    public static String userGamesKey(String userId) {
        return String.format("user_games_%s", userId);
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

    /**
     * These casts throw ClassCastException if the sink is not a SurfDataReader; loadHubDetails
     * makes the same assumption.
     */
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
    public CacheState requestData(Long cacheMaxAge, HttpRequests.ResponseCallbacks callbacks) {
        // Delegates with the caller's age and callbacks; loadSiteData starts at executeRequest and
        // waits on no prerequisite.
        return loadSiteData(cacheMaxAge, callbacks);
    }

    /**
     * Same request as loadUserSavedContents, whose age is fixed at five minutes and whose session
     * must be non-null.
     */
    public CacheState fetchUserBookmarks(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        return loadUserSavedContents(context, session, callbacks);
    }

    /**
     * fetchContent and loadContent both forward their arguments unchanged to loadContentDetails.
     */
    public CacheState fetchContent(Context context, Long cacheMaxAge, String contentId, boolean includeTagModels, boolean includeTagCategories, HttpRequests.ResponseCallbacks callbacks) {
        return loadContentDetails(context, cacheMaxAge, contentId, includeTagModels, includeTagCategories, callbacks);
    }

    public CacheState loadContent(Context context, Long cacheMaxAge, String contentId, boolean includeTagModels, boolean includeTagCategories, HttpRequests.ResponseCallbacks callbacks) {
        return loadContentDetails(context, cacheMaxAge, contentId, includeTagModels, includeTagCategories, callbacks);
    }

    /**
     * cacheMaxAge is not passed on: loadSiteNotifications fixes its own age at one minute.
     */
    public CacheState fetchNotificationSettings(Long cacheMaxAge, HttpRequests.ResponseCallbacks callbacks) {
        return loadSiteNotifications(callbacks);
    }

    public CacheState loadNotifications(HttpRequests.ResponseCallbacks callbacks) {
        return loadSiteNotifications(callbacks);
    }

    /**
     * Forwards to loadRankAthletes, which needs a non-null count.
     */
    public CacheState fetchTourRanks(Long cacheMaxAge, String rankId, Integer count, HttpRequests.ResponseCallbacks callbacks) {
        return loadRankAthletes(cacheMaxAge, rankId, count, callbacks);
    }

    public CacheState loadEventSummary(Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        // Uses the application context for loadEventHeats, which reads its resources for the
        // analytics page type.
        return loadEventHeats(AspApplication.getInstance().getApplicationContext(), cacheMaxAge, eventId, callbacks);
    }

    /**
     * Forgets when anything was loaded, so every next request goes to the server.
     */
    public void clearAll() {
        clearTimestamps();
    }

    /**
     * Decodes the response body as UTF-8, parses it as JSON and reads the id of the first entry in
     * its errors array. Example: a body of {"errors":[{"id":"accessTokenExpired"}]} gives
     * "accessTokenExpired". Any failure, such as no network response, a body that is not JSON or
     * an empty errors array, returns null; context is not read.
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
     * Like getErrorId, but returns the first error's message. When parsing throws or the message
     * is null, it falls back to the generic_error string resource, so callers get text to show
     * even without a readable body.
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
     * Runs a request only after the shared site data has loaded. The site-data load goes through
     * the app component with DEFAULT_TIMEOUT, and its success listener starts executeRequest with
     * the same arguments. The returned CacheState is read at once for tag and cacheMaxAge, before
     * either load has finished.
     */
    private CacheState enqueueRequest(final Context context, final String tag, final Long cacheMaxAge, final WebserviceRequest httpRequest, final Bundle bundle, final HttpRequests.ResponseCallbacks callbacks) {
        HttpRequests.ResponseCallbacks responseCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener() {

            @Override
            public void onResponse(Object o) {
                // The Boolean from the site-data load is not inspected; any success starts the
                // real request.
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean bool) {
                ServiceDataLoader.this.executeRequest(context, tag, cacheMaxAge, httpRequest, bundle, callbacks);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError apiError) {
                // A site-data failure ends the chain: the real request is never sent, and the
                // error reaches the caller or is dropped when no error listener is set.
                if (callbacks != null && callbacks.errorListener != null) {
                    callbacks.errorListener.onErrorResponse(apiError);
                }
            }
        });
        // The request only runs once this prerequisite load has succeeded; its failure goes to the
        // caller's error listener.
        AspApplication.getInstance().getAppComponent().loadSiteData(DEFAULT_TIMEOUT, responseCallbacks);

        return getState(tag, cacheMaxAge);
    }
    /**
     * Static entry point that hands off to redirectToRegwall on the given loader; executeRequest
     * calls it once the single auth resend is used up.
     */
    static void invokeLogout(ServiceDataLoader serviceDataLoader, Context context, int errorId, String logoutReason, VolleyError error, HttpRequests.ResponseCallbacks callbacks) {
        serviceDataLoader.redirectToRegwall(context, errorId, logoutReason, error, callbacks);
    }
    /**
     * Ends the session after re-authentication fails. With a stored session it logs out and
     * records the reason as a Crashlytics custom key. Only a SingleActivity context gets the UI
     * reset: back stack cleared, menu refreshed, regwall pushed and a toast when errorId is
     * non-zero. Any other context gets the error forwarded to callbacks instead, including the
     * application context that every enqueueRequest caller here passes.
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
            activity.popAllFragments();
            activity.updateNavigationMenu();
            activity.pushFragment(new RegwallFragment());
            if (errorId != 0)
                ToastHelper.showErrorToast((Activity)context, errorId);
        }else {
            callbacks.errorListener.onErrorResponse(apiError);
        }

        AspApplication.logInfo("SlyDataLoader", "backToRegwallPage");
    }

    public CacheState loadAthleteContents(Long cacheMaxAge, String athleteId, Content.ContentType2 contentType, Integer count, Integer offset, HttpRequests.ResponseCallbacks callbacks) {
        // Null count and offset default to 25 and 0 before both the parameters and the tag are
        // built, so a call with nulls shares its tag with an explicit 25 and 0.
        if (count == null) {
            count = 25;
        }
        if (offset == null) {
            offset = 0;
        }
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", athleteId);
        bundle.putInt("count", count);
        bundle.putInt("offset", offset);
        bundle.putString("contentType", contentType.toString().toLowerCase());
        // Locale is always sent as en_ plus the country of the app locale, e.g. a French-Canadian
        // locale gives en_CA.
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "athleteContentsByType", "/v1/athlete/contents");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] =athleteId;
        objArr[1] =count;
        objArr[2] =offset;
        // Tag example: athleteId "12" with the defaults gives athleteContentsByType_12_25_0, so
        // each page is cached separately; the content type is not part of the tag.
        String format = String.format("athleteContentsByType_%s_%d_%d", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadAthleteDetails(Long cacheMaxAge, String athleteId, Integer year, Integer videoCount, Integer articleCount, Integer photoCount, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", athleteId);
        if (year != null) {
            bundle.putInt("year", year);
        }
        // Counts default to 4 videos, 4 articles and 8 photos; year is sent only when given.
        int intValue = videoCount != null ? videoCount : 4;
        bundle.putInt("videoCount", intValue);
        int intValue2 = articleCount != null ? articleCount : 4;
        bundle.putInt("articleCount", intValue2);
        int intValue3 = photoCount != null ? photoCount : 8;
        bundle.putInt("photoCount", intValue3);
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "athleteDetails", "/v1/athlete/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[2];
        objArr[0] = athleteId;
        // A missing year leaves the tag ending in an underscore, e.g. "athleteDetails_12_", so it
        // never matches a tag that names a year.
        objArr[1] = year != null ? Integer.toString(year) : "";
        String format = String.format("athleteDetails_%s_%s", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadAthletePhotos(Long cacheMaxAge, String athleteId, int offset, int count, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("athleteId", athleteId);
        bundle.putString("contentTypes", "photo");
        // Offset and count go in as strings here, unlike the integer values in
        // loadAthleteContents; the tag keys on both, e.g. athletePhotos_12_0_20.
        bundle.putString("offset", Integer.toString(offset));
        bundle.putString("count", Integer.toString(count));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/athlete/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] = athleteId;
        objArr[1] = offset;
        objArr[2] = count;
        String format = String.format("athletePhotos_%s_%d_%d", objArr);

        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadContentDetails(Context context, Long cacheMaxAge, String contentId, boolean includeTagModels, boolean includeTagCategories, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("contentId", contentId);
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));
        // The page type is added only when a context is given; the slug always comes from the
        // tracker for this content id.
        if (context != null) {
            bundle.putString("analyticsPageType", context.getResources().getString(R.string.metric_pagename_video));
        }

        String slug = AspApplication.getInstance().getTracker().contentSlug(contentId);
        bundle.putString("analyticsSlug", slug);
        // Each flag is sent as 1 when set and left out otherwise.
        if (includeTagModels) {
            bundle.putInt("includeTagModels", 1);
        }
        if (includeTagCategories) {
            bundle.putInt("includeTagCategories", 1);
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/content/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // The tag keys on the content id alone, so loads that differ only in the tag flags share
        // one cache entry.
        String format = String.format("contentDetails_%s", contentId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadHubDetails(Long cacheMaxAge, String hubId, boolean includeTagModels, HttpRequests.ResponseCallbacks callbacks, Integer count) {
        // Reads the sink directly, so it must be a SurfDataReader; its social-embed support
        // selects the v4 endpoint, otherwise v2.
        boolean isSocialEmbedSupported = ((SurfDataReader)this.sink).isSocialEmbedSupported();
        boolean isTablet = UiUtils.isTablet(AspApplication.getInstance().getApplicationContext());
        String apiVersion = isSocialEmbedSupported ? "v4" : "v2";
        Bundle bundle = newBaseBundle();
        bundle.putString("hubId", hubId);
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));

        // Only tablets on the v4 endpoint exclude social links; phones and v2 send no exclusion.
        if (isSocialEmbedSupported && isTablet) {
            bundle.putString("excludeLinkTypes", "social");
        }
        // count is unboxed here, so it must not be null. Zero or a negative value leaves count out
        // of the request.
        if (count > 0) {
            bundle.putInt("count", count);
        }

        // This one hub id also gets includeRounds; every other hub leaves it out.
        if (hubId.equals("294718")) {
            bundle.putBoolean("includeRounds", true);
        }
        if (includeTagModels) {
            bundle.putInt("includeTagModels", 1);
        }
        // Example: with embeds supported the path becomes /v4/hub/details, without them
        // /v2/hub/details.
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "homeHubDetails", String.format("/%s/hub/details", apiVersion));
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String hubDetailsKey = hubDetailsKey(hubId);
        return enqueueRequest(applicationContext, hubDetailsKey, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    /**
     * Attaches the bearer token and sends the request through the inherited load. The cached token
     * observable is watched on the main thread: each emitted token adds an Authorization header,
     * completion starts load with wrapped callbacks, and an error goes to the caller's error
     * listener or, when none is set, to a toast that tells a missing network apart from other
     * failures. The returned CacheState is read before the token arrives.
     */
    public CacheState executeRequest(final Context context, final String tag, final Long cacheMaxAge, final WebserviceRequest httpRequest, final Bundle bundle, final HttpRequests.ResponseCallbacks callbacks) {
        final HttpRequests.ResponseCallbacks responseCallbacks = new HttpRequests.ResponseCallbacks(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean bool) {
                // Success is passed straight through, so callbacks and its success listener must
                // be set on every path that reaches here.
                callbacks.successListener.onResponse(bool);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError apiError) {
                boolean z;
                // Only the ids accessTokenInvalid and accessTokenExpired count as auth failures; a
                // null id or any other id goes to the caller unchanged.
                String errorId = getErrorId(context, apiError);
                if (errorId == null || !(errorId.equals("accessTokenInvalid") || errorId.equals("accessTokenExpired"))) {
                    z = false;
                } else {
                    z = true;
                }
                if (z) {
                    AuthTokens.clearAuthToken();
                    // Retry once with a fresh token before logging the user out.
                    String retryKey = "authRetry";
                    // The count lives in the same bundle the resend uses, so it carries into the
                    // next attempt: the first auth failure stores 1 and resends, and a second
                    // failure reaches 2 and logs out. The token is cleared before either branch.
                    int i = bundle.getInt(retryKey, 0) + 1;
                    if (i < 2) {
                        bundle.putInt(retryKey, i);
                        ServiceDataLoader.this.executeRequest(context, tag, cacheMaxAge, httpRequest, bundle, callbacks);
                    } else {
                        // Passes the auth_token_invalid message for the toast and a fixed reason
                        // for the Crashlytics key.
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
                if (callbacks == null || callbacks.errorListener == null) {
                    // With no error listener, the user still sees a toast, worded by whether the
                    // network is available.
                    String errorMessage = !HttpRequests.isNetworkAvailable(context) ? context.getString(R.string.no_network) : context.getString(R.string.generic_error);
                    ToastHelper.showErrorMessage(context, errorMessage);
                    return;
                }
                // The Throwable is wrapped in a VolleyError, so callers get one error type for
                // token and request failures.
                callbacks.errorListener.onErrorResponse(new VolleyError(e));
            }

            @Override
            public void onComplete() {
                // The load starts only on completion, after onNext has set the header.
                ServiceDataLoader.this.load(context, tag, cacheMaxAge, httpRequest, bundle, responseCallbacks);
            }

            @Override
            public void onNext(Object o) {
                setAuthorization((String) o);
            }

            public void setAuthorization(String token) {
                httpRequest.addHeader("Authorization", "Bearer " + token);
            }
        };
        AuthTokens.getCachedTokenObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(tokenObserver);
        return getState(tag, cacheMaxAge);
    }

    public CacheState loadEventContentsBatch(Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        // Sends three eventContents sub-requests in one batch call: videos, articles and photos,
        // with counts of 3, 3 and 6 on phones and 4, 4 and 8 on tablets.
        String str2 = "count=%d&contentType=video";
        Bundle bundle = newBaseBundle();
        bundle.putString("generalParams", String.format("eventId=%s", eventId));
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        boolean isTablet = UiUtils.isTablet(applicationContext);
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            String str5 = "eventContents";
            Locale locale2 = Locale.US;
            int i = (isTablet ? 4 : 3);
            Object[] objArr = new Object[1];
            objArr[0] =i;
            int i2 = 0;
            // Locale.US keeps the counts in ASCII digits whatever the device locale.
            jSONObject.put(str5, String.format(locale2, str2, objArr));
            jSONArray.put(jSONObject);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(str5, String.format(locale2, "count=%d&contentType=article", Integer.valueOf(isTablet ? 4 : 3)));
            jSONArray.put(jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            str2 = "count=%d&contentType=photo";
            if (isTablet) {
                i2 = 8;
            } else {
                i2 = 6;
            }
            jSONObject3.put(str5, String.format(locale2, str2, i2));
            jSONArray.put(jSONObject3);
            // If building the JSON throws, services is never set and the batch is sent without it.
            bundle.putString("services", jSONArray.toString());
        } catch (JSONException unused) {
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventContentsBatch", "/v1/batchservices");
        // The tag keys on the event only, so a tablet and a phone layout share one entry.
        String format = String.format("eventContentsBatch_%s", eventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventContentsByType(Long cacheMaxAge, String eventId, Content.ContentType2 contentType, Integer count, Integer offset, HttpRequests.ResponseCallbacks callbacks) {
        // Same defaults as loadAthleteContents: 25 items from offset 0.
        if (count == null) {
            count = 25;
        }
        if (offset == null) {
            offset = 0;
        }
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        bundle.putInt("count", count);
        bundle.putInt("offset", offset);
        bundle.putString("contentType", contentType.toString().toLowerCase());
        bundle.putString("locale", String.format("en_%s", AspApplication.getInstance().getLocale().getCountry()));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventContentsByType", "/v1/event/contents");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] =eventId;
        objArr[1] =count;
        objArr[2] =offset;
        // Example: event "5" with the defaults gives eventContentsByType_5_25_0; the content type
        // is not in the tag, so two types with the same event, count and offset share a cache
        // entry.
        String format = String.format("eventContentsByType_%s_%d_%d", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventDetails(Context context, Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventDetails", "/v1/event/details");
        // context must be non-null: its resources give the analytics page type, where
        // loadContentDetails checks for null first.
        bundle.putString("analyticsPageType", context.getResources().getString(R.string.metric_pagename_event));
        String slug = AspApplication.getInstance().getTracker().eventSlug(eventId);
        bundle.putString("analyticsSlug", slug);
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("eventDetails_%s", eventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventForecast(Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventForecast", "/v1/event/forecast");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("eventForecast_%s", eventId);

        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventHeats(Context context, Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventHeats", "/v1/event/heats");
        // Same page type and slug source as loadEventDetails, so context must be non-null here
        // too.
        bundle.putString("analyticsPageType", context.getResources().getString(R.string.metric_pagename_event));
        String slug = AspApplication.getInstance().getTracker().eventSlug(eventId);
        bundle.putString("analyticsSlug", slug);
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("eventHeats_%s", eventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventPhotos(Long cacheMaxAge, String eventId, int offset, int count, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        bundle.putString("contentTypes", "photo");
        // Offset and count are sent as strings; the tag keys on both, e.g. eventPhotos_5_0_20.
        bundle.putString("offset", Integer.toString(offset));
        bundle.putString("count", Integer.toString(count));
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "contentDetails", "/v1/event/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[3];
        objArr[0] = eventId;
        objArr[1] = offset;
        objArr[2] = count;
        String format = String.format("eventPhotos_%s_%d_%d", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventResults(Long cacheMaxAge, String eventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventResults", "/v1/event/results");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // The tag includes cacheMaxAge, e.g. event "5" with age 60000 gives eventResults_5_60000,
        // so each age keeps its own timestamp.
        String format = String.format("eventResults_%s_%d", eventId, cacheMaxAge);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventStatus(Long cacheMaxAge, String eventId, String heatIds, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        // heatIds is sent as given; the tag keys on the event only, so different heat lists share
        // one entry.
        bundle.putString("heatIds", heatIds);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventStatus", "/v1/event/status");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("eventStatus_%s", eventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadEventVideos(Long cacheMaxAge, String eventId, boolean excludeReplayVideos, boolean excludeLiveVideos, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("eventId", eventId);
        // Each flag is sent as 1 or 0 and the same digits end the tag, e.g. event_videos_5_1_0
        // when replays are excluded and live videos are not.
        bundle.putInt("excludeReplayVideos", excludeReplayVideos ? 1 : 0);
        bundle.putInt("excludeLiveVideos", excludeLiveVideos ? 1 : 0);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventVideos", "/v1/event/videos");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();

        int i = excludeReplayVideos ? 1 : 0;
        int i2 = excludeLiveVideos ? 1 : 0;
        Object[] objArr = new Object[3];
        objArr[0] =eventId;
        objArr[1] =i;
        objArr[2] =i2;
        String format = String.format("event_videos_%s_%d_%d", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointEventContents(Long cacheMaxAge, String jointEventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("jointEventId", jointEventId);
        // Asks for a fixed page of 50 contents, sent as a string.
        bundle.putString("count", "50");
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "jointEventContents", "/v1/jointevent/contents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("jointEventContents_%s", jointEventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointEventStatus(Long cacheMaxAge, String jointEventId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("jointEventId", jointEventId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "jointEventStatus", "/v1/jointevent/status");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("jointEventStatus_%s", jointEventId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadJointTourEvents(Long cacheMaxAge, String jointTourCode, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // The tour code goes into the path rather than the bundle, and this call starts at
        // executeRequest, so it does not wait on site data.
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventsInMonthYear", "/v1/jointtour/" + jointTourCode + "/upcomingevents");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("jointTourCode_%s", jointTourCode);
        return executeRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadRankAthletes(Long cacheMaxAge, String rankId, Integer count, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("rankId", rankId);
        // count is unboxed by putInt, so a null count throws.
        bundle.putInt("count", count);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "rankAthletes", "/v1/rank/athletes");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // Example: rankId "r1" with count 10 gives rankAthletes_r1_10.
        String format = String.format("rankAthletes_%s_%d", rankId, count);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadSeriesDetails(Long cacheMaxAge, String seriesId, Integer year, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("seriesId", seriesId);
        // year.toString() throws on null, so a year is required.
        bundle.putString("year", year.toString());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "seriesDetails", "/v1/series/details");

        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Object[] objArr = new Object[2];
        objArr[0] = seriesId;
        objArr[1] =year;
        String format = String.format("seriesDetails_%s_%d", objArr);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteData(Long cacheMaxAge, HttpRequests.ResponseCallbacks callbacks) {
        // Asks for six site services in one batch call, each named by the key of its own JSON
        // object; a JSONException leaves services unset.
        String str = "";
        Bundle bundle = newBaseBundle();
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("siteConfig", str);
            jSONArray.put(jSONObject);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("siteTours", str);
            jSONArray.put(jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("siteRegions", str);
            jSONArray.put(jSONObject3);
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("siteNotifications", str);
            jSONArray.put(jSONObject4);
            JSONObject jSONObject5 = new JSONObject();
            jSONObject5.put("siteStatus", str);
            jSONArray.put(jSONObject5);

            JSONObject jSONObject6 = new JSONObject();
            jSONObject6.put("siteJointTours", str);
            jSONArray.put(jSONObject6);

            bundle.putString("services", jSONArray.toString());
        } catch (JSONException unused) {
        }
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "siteData", "/v1/batchservices");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = "siteData";
        // Starts at executeRequest rather than enqueueRequest, because enqueueRequest itself waits
        // on this load and routing through it would loop.
        return executeRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteEventsInYear(Long cacheMaxAge, Integer month, Integer year, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // month and year are dereferenced by toString and formatted with %d, so both must be
        // non-null; the tag keys on both.
        bundle.putString("month", month.toString());
        bundle.putString("year", year.toString());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "eventsInMonthYear", "/v1/site/eventsinyear");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();

        String format = String.format("eventsInYear_%d_%d", month, year);
        return executeRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadSiteNotifications(HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "loadSiteNotifications", "/v1/site/notifications");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // Age and tag are fixed here: one minute, and the tag loadSiteNotifications.
        return executeRequest(applicationContext, "loadSiteNotifications", ONE_MINUTE, httpRequest, bundle, callbacks);
    }

    public CacheState loadTourEvents(Long cacheMaxAge, String tourId, Integer year, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("tourId", tourId);
        // putInt unboxes year, so a null year throws.
        bundle.putInt("year", year);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "tourEvents", "/v1/tour/events");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("tourEvents_%s_%d", tourId, year);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState loadToursDefaultRanks(Long cacheMaxAge, HttpRequests.ResponseCallbacks callbacks) {
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "toursDefaultRanks", "/v1/tours/defaultranks");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        Bundle newBaseBundle = newBaseBundle();
        // Sends nothing beyond the base bundle and uses one fixed tag.
        return enqueueRequest(applicationContext, "toursDefaultRanks", cacheMaxAge, httpRequest, newBaseBundle, callbacks);
    }

    public CacheState loadUserFavoriteModels(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        // The tag also serves as the request name; session must be non-null, and the age is fixed
        // at five minutes.
        String format = String.format("userFavoriteModels_%s", session.getUserId());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, format, "/v1/user/favoritemodels");
        return executeRequest(context, format, FIVE_MINUTES, httpRequest, bundle, callbacks);
    }

    public CacheState loadUserSavedContents(Context context, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        String savedContentsKey = savedContentsKey(session.getUserId());
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, savedContentsKey, "/v1/user/savedcontents");
        return executeRequest(context, savedContentsKey, FIVE_MINUTES, httpRequest, bundle, callbacks);
    }

    public CacheState loadWaveDetails(Long cacheMaxAge, String waveId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("waveId", waveId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "waveDetails", "/v1/wave/details");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        String format = String.format("waveDetails_%s", waveId);
        return enqueueRequest(applicationContext, format, cacheMaxAge, httpRequest, bundle, callbacks);
    }

    public CacheState removeFavoriteModels(Context context, UserSession session, String modelType, String[] modelIds, HttpRequests.ResponseCallbacks callbacks) {
        // Example: ids {"3","7"} join to "3,7", sent as modelIds and used in the tag
        // removeFavoriteModels_3,7.
        String join = TextUtils.join(",", modelIds);
        Bundle bundle = newBaseBundle();
        bundle.putString("modelType", modelType);
        bundle.putString("modelIds", join);
        String key = "removeFavoriteModels_" + join;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, key, "/v1/user/removefavoritemodels");
        httpRequest.setMethod(1);
        return executeRequest(context, key, IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState removeSavedContent(Context context, UserSession session, String contentId, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("contentId", contentId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "removeSavedContent", "/v1/user/removesavedcontent");
        httpRequest.setMethod(1);
        return executeRequest(context, "removeSavedContent", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    /**
     * Removes the timestamps for the user's games and saved contents, so those two tags lose their
     * recorded load time; the userId must match the one used to build the tags.
     */
    public void clearUserCache(String userId) {
        removeTimestamp(userGamesKey(userId));
        removeTimestamp(savedContentsKey(userId));
    }

    public CacheState addFavoriteModels(Context context, UserSession session, String modelType, String[] modelIds, HttpRequests.ResponseCallbacks callbacks) {
        String join = TextUtils.join(",", modelIds);
        Bundle newBaseBundle = newBaseBundle();
        newBaseBundle.putString("modelType", modelType);
        newBaseBundle.putString("modelIds", join);
        String key = "addFavoriteModels_" + join;
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, key, "/v1/user/addfavoritemodels");
        httpRequest.setMethod(1);
        return executeRequest(context, key, IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }

    public CacheState search(Long cacheMaxAge, String query, String type, int count, int offset, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("query", query);
        bundle.putString("type", type);
        bundle.putInt("count", count);
        bundle.putInt("offset", offset);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "search", "/v1/site/search");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // Every query shares the fixed tag search, so results for different queries are tracked
        // under one timestamp.
        return executeRequest(applicationContext, "search", cacheMaxAge, httpRequest, bundle, callbacks);
    }

    /**
     * Every request starts from this bundle, which carries the appKey parameter; each caller adds
     * its own keys on top.
     */
    public Bundle newBaseBundle() {
        Bundle bundle = new Bundle();
        String appKey = "YOUR_APP_KEY";
        bundle.putString("appKey", appKey);
        return bundle;
    }

    public CacheState addSavedContent(Context context, UserSession session, String contentId, HttpRequests.ResponseCallbacks callbacks) {
        // With no session no request is sent; the login screen gets source 2 and the content id.
        // context must then be a SingleActivity, or the cast throws.
        if (session == null) {
            // Not logged in: show the login screen, which saves the content afterwards.
            LoginFragment loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("source", 2);
            bundle.putString("contentId", contentId);
            loginFragment.setArguments(bundle);
            ((SingleActivity) context).pushFragment(loginFragment);
        } else {
            Bundle newBaseBundle = newBaseBundle();
            newBaseBundle.putString("contentId", contentId);
            WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "addSavedContent", "/v1/user/addsavedcontent");
            httpRequest.setMethod(1);
            return executeRequest(context, "addSavedContent", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
        }
        // Reached only on the not-logged-in path, which returns CURRENT without a request.
        return CacheState.CURRENT;
    }

    public CacheState confirmActivation(String code, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("code", code);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authActivateConfirm", "/v1/auth/activate");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        return executeRequest(applicationContext, "authActivateConfirm", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState loginWithFacebook(String accessToken, HttpRequests.ResponseCallbacks callbacks) {
        // Goes straight to load, so no Authorization header is added and no auth resend happens.
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "facebookLogin", "/v1/auth/facebooklogin");
        httpRequest.setMethod(0);
        Bundle bundle = newBaseBundle();
        bundle.putString("accessToken", accessToken);

        bundle.putString("analyticsSlug", "user");
        return load(AspApplication.getInstance().getApplicationContext(), "facebookLogin", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState forgotPassword(String emailAddress, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("emailAddress", emailAddress);
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authForgotPassword", "/v1/auth/forgotpassword");
        httpRequest.setMethod(1);
        // Also calls load directly, so it needs no token.
        return load(AspApplication.getInstance().getApplicationContext(), "authForgotPassword", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState loginWithGoogle(String accessToken, HttpRequests.ResponseCallbacks callbacks) {
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authGoogleLogin", "/v1/auth/googlelogin");
        httpRequest.setMethod(0);
        Bundle newBaseBundle = newBaseBundle();
        newBaseBundle.putString("accessToken", accessToken);

        newBaseBundle.putString("analyticsSlug", "user");
        return load(AspApplication.getInstance().getApplicationContext(), "authGoogleLogin", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }

    /**
     * Runs through executeRequest, so it is sent with the current bearer token; an auth failure
     * here goes to the error listener, since the context is the application context.
     */
    public CacheState impersonateUser(String userId, UserSession session, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("userId", userId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authImpersonateUser", "/v1/auth/impersonateuser");
        httpRequest.setMethod(1);
        return executeRequest(AspApplication.getInstance().getApplicationContext(), "authImpersonateUser", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState login(String str, String str2, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("emailAddress", str);
        bundle.putString("password", str2);
        // Seconds since the epoch, truncated to int, sent as a string and also signed below.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        bundle.putString("timestamp", timestamp);

        // Request signature: hash of app key, credentials, timestamp and the shared secret.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("YOUR_APP_KEY");
        stringBuffer.append(str);
        stringBuffer.append(str2);
        stringBuffer.append(timestamp);
        stringBuffer.append("YOUR_SIGNING_SECRET");
        // The hash covers the appends in this exact order; changing the order or any part changes
        // the signature.
        bundle.putString("signature", HashUtils.hash(stringBuffer.toString()));

        bundle.putString("analyticsSlug", "user");
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authLogin", "/v1/auth/login");
        httpRequest.setMethod(1);
        // Sent with load directly, so no bearer token is attached.
        return load(AspApplication.getInstance().getApplicationContext(), "authLogin", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState resetPassword(String code, String newPassword, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("code", code);
        bundle.putString("newPassword", newPassword);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authPasswordReset", "/v1/auth/resetpassword");
        Context applicationContext = AspApplication.getInstance().getApplicationContext();
        // Runs with the application context, so a second auth failure reaches the error listener
        // rather than the regwall.
        return executeRequest(applicationContext, "authPasswordReset", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState register(String emailAddress, String password, String firstName, String lastName, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("emailAddress", emailAddress);
        bundle.putString("password", password);
        // passwordConfirm is filled from the same password argument.
        bundle.putString("passwordConfirm", password);
        bundle.putString("fname", firstName);
        bundle.putString("lname", lastName);
        HttpRequests.HttpRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "authRegister", "/v1/auth/register");
        httpRequest.setMethod(1);
        // Registration also calls load directly, without a bearer token.
        return load(AspApplication.getInstance().getApplicationContext(), "authRegister", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState editNotification(Context context, UserSession session, boolean enabled, String notificationId, String threshold, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();
        bundle.putString("notificationType", "push");

        // enabled is sent as the string 1 or 0, and notificationType is always push.
        bundle.putString("enabled", enabled ? "1" : "0");
        bundle.putString("threshold", threshold);
        bundle.putString("notificationId", notificationId);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "editNotification", "/v1/user/editnotification");
        httpRequest.setMethod(0);
        // Uses the caller's context, so with a SingleActivity a second auth failure shows the
        // regwall instead of calling the error listener.
        return executeRequest(context, "editNotification", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    public CacheState editPassword(Context context, UserSession session, String password, HttpRequests.ResponseCallbacks callbacks) {
        Bundle bundle = newBaseBundle();

        // Only the new password is sent, with no confirmation field and no current password.
        bundle.putString("password", password);
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "userEditPassword", "/v1/user/editpassword");
        httpRequest.setMethod(1);
        return executeRequest(context, "userEditPassword", IMMEDIATE, httpRequest, bundle, callbacks);
    }

    /**
     * Arguments are positional: the email address, then first name, last name, timezone,
     * country, zip code, gender, birth year and locale. Mixing them up sends the wrong fields with
     * no error.
     */
    public CacheState editProfile(Context context, UserSession session, String emailAddress, String firstName, String lastName, String timezone, String country, String zipCode, String gender, String birthYear, String locale, HttpRequests.ResponseCallbacks callbacks) {
        WebserviceRequest httpRequest = new WebserviceRequest(ApiDomain.CORE, "userEditProfile", "/v1/user/editprofile");
        httpRequest.setMethod(1);
        Bundle newBaseBundle = newBaseBundle();

        // Each argument goes in under its server key; the order of the puts does not matter, only
        // which argument feeds which key.
        newBaseBundle.putString("firstName", firstName);
        newBaseBundle.putString("lastName", lastName);
        newBaseBundle.putString("emailAddress", emailAddress);
        newBaseBundle.putString("timezone", timezone);
        newBaseBundle.putString("country", country);
        newBaseBundle.putString("zipCode", zipCode);
        newBaseBundle.putString("gender", gender);
        newBaseBundle.putString("birthYear", birthYear);
        newBaseBundle.putString("locale", locale);
        // The tag is fixed, and the caller's context decides whether a second auth failure shows
        // the regwall.
        return executeRequest(context, "userEditProfile", IMMEDIATE, httpRequest, newBaseBundle, callbacks);
    }
}
