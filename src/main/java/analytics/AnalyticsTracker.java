/*
 * Collects app analytics and sends them to Firebase Analytics, and sends a successful sign-up to
 * the Facebook app events logger as well. A page view turns a PageName into a localized screen
 * name and builds an event bundle. It then waits for a cached auth token and fetches per-page and
 * per-slug values from the analytics details endpoint over a Volley queue; applyPageConfig merges
 * the response into the bundle and logs it as screen_loads. Typed events go through logEvent2,
 * which sends a named conversion event or falls back to a category and action event. Lifecycle
 * callbacks count started activities to log app opens and closes.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.ui2.AdTags;
import app.auth.AuthTokens;
import app.fragments.SingleActivityFragment;
import app.common.HttpRequests;
import app.content.UserSession;

import app.util.TextJoiner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page-name and event maps are static and fixed at class load. The Firebase handle, the
 * request queue, the lifecycle counters and the screen parameters belong to each instance, and
 * getInstance hands out one shared instance.
 */
public class AnalyticsTracker {

    /**
     * Log tag for the logInfo and logError calls in this class, apart from the bundle dumps in
     * sendConversionEvent, which use the GTM tag.
     */
    public final static String TAG = "g";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AnalyticsTracker instance;
    /**
     * Activities currently between onActivityStarted and onActivityStopped. A value of 0 means no
     * activity is visible.
     */
    private int activityCount = 0;
    /**
     * Foreground entries counted in memory since this instance was created, sent as
     * app_open_count.
     */
    private long openCount = 0;
    /**
     * Wall-clock milliseconds of the latest foreground entry, used to work out engagement_time on
     * close.
     */
    private long startTime;

    /**
     * Typed events accepted by logEvent2. A type is sent as a conversion event if
     * sendConversionEvent handles it. Otherwise it is sent as a legacy event when it has both a
     * category and an action.
     */
    public enum EventType {
        LOG_IN_LOG_IN,
        LOG_IN_ABANDONED,
        LOG_IN_FAILED,

        SIGN_UP_SIGN_UP,
        SIGN_UP_ABANDONED,
        SIGN_UP_FAILED,

        SIGN_OUT,

        ATHLETE_FOLLOW_PRESS,
        ATHLETE_UNFOLLOW_PRESS,

        HOME_ADD_BOOKMARK_PRESS,
        HOME_REMOVE_BOOKMARK_PRESS,

        ARTICLES_ADD_BOOKMARK_PRESS,
        ARTICLES_REMOVE_BOOKMARK_PRESS,

        VIDEOS_ADD_BOOKMARK_PRESS,
        VIDEOS_REMOVE_BOOKMARK_PRESS,

        COLLECTIONS_ADD_BOOKMARK_PRESS,
        COLLECTIONS_REMOVE_BOOKMARK_PRESS,

        EVENT_FACEBOOK_DEEPLINK_CLICK
    }

    /**
     * Trackable screens. A value needs an entry in pageNames to produce a page view or a
     * fragment-derived screen name.
     */
    public enum PageName {
        START_ENTRY_POINT,
        HOME,
        MY_WSL,
        BOOKMARKS,
        HUB,
        SEARCH,
        ARTICLE,
        VIDEO,
        COLLECTION,
        LIVE_VIDEO,
        EVENT,
        EVENT_ROUND,
        EVENT_FORECAST,
        EVENT_NEWS,
        EVENT_VIDEOS,
        EVENT_PHOTOS,
        EVENTS,
        ATHLETE,
        ATHLETE_RESULTS,
        ATHLETE_NEWS,
        ATHLETE_VIDEOS,
        ATHLETE_PHOTOS,
        ATHLETE_EVENT,
        NOTIFICATIONS,
        NOTIFICATIONS_FOLLOWING,
        SETTINGS_ABOUT_THIS_APP,
        SETTINGS_PRIVACY,
        SETTINGS_TERMS_CONDITIONS,
        SETTINGS_EDIT_PROFILE,
        RANKINGS,
        WELCOME,
        SIGN_UP,
        LOG_IN,
        FORGOT_PASSWORD,
        FANTASY_LOGIN_SIGN_UP,
        WSL_STORE,
        WEB_VIEW,
        WATCH_OVERVIEW,
        WATCH_VIDEO,
        WATCH_PLAYLIST,
        SETTINGS_TOURS,
        SETTINGS_ATHLETES,
        SETTINGS_ATHLETES_FOLLOWING,
        ROUND,
        JOINT_EVENT,
        JOINT_EVENT_DESTINATION,
        FANTASY_WEBVIEW,
        EVENT_DESTINATION_DIALOG,
        DRAWER,
        COLLECTION_ITEM,
        COLLECTION_ITEM_AD,
        COLLECTION_BASE,
        ADMIN,
        WAVE_SCORES,
        YOUTUBE_VIDEO_PLAYER,
        VIDEO_LIVE,
    }

    /**
     * Formats the current time in the device's default zone with milliseconds, an offset and a
     * zone name, ending in something like GMT-0500 (EST). A new formatter is built on each call
     * because SimpleDateFormat holds mutable state.
     */
    private static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS 'GMT'Z '('z')'", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Localized screen-name resource for each page. EVENT_DESTINATION_DIALOG has no entry, so
     * trackPageViewWithSlugs skips that page and addScreenName adds no name for it.
     */
    private static final Map<PageName, Integer> pageNames;

    static {
        Map<PageName, Integer> initPN = new HashMap<>();
        initPN.put(PageName.START_ENTRY_POINT, R.string.metric_pagename_start_entry_point);
        initPN.put(PageName.HOME, R.string.metric_pagename_home);
        initPN.put(PageName.MY_WSL, R.string.metric_pagename_my_wsl);
        initPN.put(PageName.BOOKMARKS, R.string.metric_pagename_bookmarks);
        initPN.put(PageName.ARTICLE, R.string.metric_pagename_article);
        initPN.put(PageName.VIDEO, R.string.metric_pagename_video);
        initPN.put(PageName.COLLECTION, R.string.metric_pagename_collection);
        initPN.put(PageName.LIVE_VIDEO, R.string.metric_pagename_live_video);
        initPN.put(PageName.EVENT, R.string.metric_pagename_event);
        initPN.put(PageName.EVENT_ROUND, R.string.metric_pagename_event_round);
        initPN.put(PageName.EVENT_FORECAST, R.string.metric_pagename_event_forecast);
        initPN.put(PageName.EVENT_NEWS, R.string.metric_pagename_event_news);
        initPN.put(PageName.EVENT_VIDEOS, R.string.metric_pagename_event_videos);
        initPN.put(PageName.EVENT_PHOTOS, R.string.metric_pagename_event_photos);
        initPN.put(PageName.EVENTS, R.string.metric_pagename_events);
        initPN.put(PageName.ATHLETE, R.string.metric_pagename_athlete);
        initPN.put(PageName.ATHLETE_RESULTS, R.string.metric_pagename_athlete_results);
        initPN.put(PageName.ATHLETE_NEWS, R.string.metric_pagename_athlete_news);
        initPN.put(PageName.ATHLETE_VIDEOS, R.string.metric_pagename_athlete_videos);
        initPN.put(PageName.ATHLETE_PHOTOS, R.string.metric_pagename_athlete_photos);
        initPN.put(PageName.ATHLETE_EVENT, R.string.metric_pagename_athlete_event);
        initPN.put(PageName.NOTIFICATIONS, R.string.metric_pagename_notifications);
        // NOTIFICATIONS_FOLLOWING reuses the notifications name, so both pages report the same
        // screen name.
        initPN.put(PageName.NOTIFICATIONS_FOLLOWING, R.string.metric_pagename_notifications);
        initPN.put(PageName.SETTINGS_ABOUT_THIS_APP, R.string.metric_pagename_settings_about);
        initPN.put(PageName.SETTINGS_PRIVACY, R.string.metric_pagename_settings_privacy);
        initPN.put(PageName.SETTINGS_TERMS_CONDITIONS, R.string.metric_pagename_settings_terms_conditions);
        initPN.put(PageName.SETTINGS_EDIT_PROFILE, R.string.metric_pagename_settings_edit_profile);
        initPN.put(PageName.RANKINGS, R.string.metric_pagename_rankings);
        initPN.put(PageName.FANTASY_LOGIN_SIGN_UP, R.string.metric_pagename_fantasy_login_sign_up);
        initPN.put(PageName.WELCOME, R.string.metric_pagename_welcome);
        initPN.put(PageName.SIGN_UP, R.string.metric_pagename_sign_up);
        initPN.put(PageName.LOG_IN, R.string.metric_pagename_log_in);
        initPN.put(PageName.FORGOT_PASSWORD, R.string.metric_pagename_forgot_password);
        initPN.put(PageName.WSL_STORE, R.string.metric_pagename_store);
        initPN.put(PageName.HUB, R.string.metric_pagename_hub);
        initPN.put(PageName.WEB_VIEW, R.string.metric_pagename_web_view);
        initPN.put(PageName.SEARCH, R.string.metric_pagename_search);
        initPN.put(PageName.WATCH_OVERVIEW, R.string.metric_pagename_watch_overview);
        initPN.put(PageName.WATCH_VIDEO, R.string.metric_pagename_watch_video);
        initPN.put(PageName.WATCH_PLAYLIST, R.string.metric_pagename_watch_playlist);
        initPN.put(PageName.SETTINGS_TOURS, R.string.metric_pagename_settings_tours);
        initPN.put(PageName.SETTINGS_ATHLETES, R.string.metric_pagename_settings_athletes);
        initPN.put(PageName.SETTINGS_ATHLETES_FOLLOWING, R.string.metric_pagename_settings_athletes_following);
        initPN.put(PageName.ROUND, R.string.metric_pagename_round);
        initPN.put(PageName.JOINT_EVENT, R.string.metric_pagename_joint_event);
        initPN.put(PageName.JOINT_EVENT_DESTINATION, R.string.metric_pagename_joint_event_destination);
        initPN.put(PageName.FANTASY_WEBVIEW, R.string.metric_pagename_fantasy_webview);
        initPN.put(PageName.DRAWER, R.string.metric_pagename_drawer);
        initPN.put(PageName.COLLECTION_ITEM, R.string.metric_pagename_collection_item);
        initPN.put(PageName.COLLECTION_ITEM_AD, R.string.metric_pagename_collection_item_ad);
        initPN.put(PageName.COLLECTION_BASE, R.string.metric_pagename_collection_base);
        initPN.put(PageName.ADMIN, R.string.metric_pagename_admin);
        initPN.put(PageName.WAVE_SCORES, R.string.metric_pagename_waves_score);
        initPN.put(PageName.YOUTUBE_VIDEO_PLAYER, R.string.metric_pagename_youtube_video_player);
        initPN.put(PageName.VIDEO_LIVE, R.string.metric_pagename_video_live);
        pageNames = initPN;
    }

    /**
     * Category resource for each event type, used only for the legacy event. SIGN_OUT shares the
     * log-in category. EVENT_FACEBOOK_DEEPLINK_CLICK has no entry, so it can never produce a
     * legacy event.
     */
    private static final Map<EventType, Integer> eventCategories;

    static {
        Map<EventType, Integer> initEC = new HashMap<>();
        initEC.put(EventType.LOG_IN_LOG_IN, R.string.metric_event_category_log_in);
        initEC.put(EventType.LOG_IN_ABANDONED, R.string.metric_event_category_log_in);
        initEC.put(EventType.LOG_IN_FAILED, R.string.metric_event_category_log_in);

        initEC.put(EventType.SIGN_UP_SIGN_UP, R.string.metric_event_category_sign_up);
        initEC.put(EventType.SIGN_UP_ABANDONED, R.string.metric_event_category_sign_up);
        initEC.put(EventType.SIGN_UP_FAILED, R.string.metric_event_category_sign_up);

        initEC.put(EventType.SIGN_OUT, R.string.metric_event_category_log_in);

        initEC.put(EventType.ATHLETE_FOLLOW_PRESS, R.string.metric_event_category_athlete);
        initEC.put(EventType.ATHLETE_UNFOLLOW_PRESS, R.string.metric_event_category_athlete);

        initEC.put(EventType.HOME_ADD_BOOKMARK_PRESS, R.string.metric_event_category_home);
        initEC.put(EventType.HOME_REMOVE_BOOKMARK_PRESS, R.string.metric_event_category_home);

        initEC.put(EventType.ARTICLES_ADD_BOOKMARK_PRESS, R.string.metric_event_category_articles);
        initEC.put(EventType.ARTICLES_REMOVE_BOOKMARK_PRESS, R.string.metric_event_category_articles);

        initEC.put(EventType.VIDEOS_ADD_BOOKMARK_PRESS, R.string.metric_event_category_videos);
        initEC.put(EventType.VIDEOS_REMOVE_BOOKMARK_PRESS, R.string.metric_event_category_videos);

        initEC.put(EventType.COLLECTIONS_ADD_BOOKMARK_PRESS, R.string.metric_event_category_collections);
        initEC.put(EventType.COLLECTIONS_REMOVE_BOOKMARK_PRESS, R.string.metric_event_category_collections);
        eventCategories = initEC;
    }

    /**
     * Action resource for each event type. All eighteen types have one, and the four add-bookmark
     * and the four remove-bookmark types each share a single action.
     */
    private static final Map<EventType, Integer> eventActions;

    static {
        Map<EventType, Integer> initEA = new HashMap<>();
        initEA.put(EventType.LOG_IN_LOG_IN, R.string.metric_event_action_login_button);
        initEA.put(EventType.LOG_IN_ABANDONED, R.string.metric_event_action_abandoned);
        initEA.put(EventType.LOG_IN_FAILED, R.string.metric_event_action_login_failed);

        initEA.put(EventType.SIGN_UP_SIGN_UP, R.string.metric_event_action_register_button);
        initEA.put(EventType.SIGN_UP_ABANDONED, R.string.metric_event_action_abandoned);
        initEA.put(EventType.SIGN_UP_FAILED, R.string.metric_event_action_register_failed);

        initEA.put(EventType.SIGN_OUT, R.string.metric_event_action_sign_out_button);

        initEA.put(EventType.ATHLETE_FOLLOW_PRESS, R.string.metric_event_action_follow_press);
        initEA.put(EventType.ATHLETE_UNFOLLOW_PRESS, R.string.metric_event_action_unfollow_press);

        initEA.put(EventType.HOME_ADD_BOOKMARK_PRESS, R.string.metric_event_action_add_bookmark_press);
        initEA.put(EventType.HOME_REMOVE_BOOKMARK_PRESS, R.string.metric_event_action_remove_bookmark_press);

        initEA.put(EventType.ARTICLES_ADD_BOOKMARK_PRESS, R.string.metric_event_action_add_bookmark_press);
        initEA.put(EventType.ARTICLES_REMOVE_BOOKMARK_PRESS, R.string.metric_event_action_remove_bookmark_press);

        initEA.put(EventType.VIDEOS_ADD_BOOKMARK_PRESS, R.string.metric_event_action_add_bookmark_press);
        initEA.put(EventType.VIDEOS_REMOVE_BOOKMARK_PRESS, R.string.metric_event_action_remove_bookmark_press);

        initEA.put(EventType.COLLECTIONS_ADD_BOOKMARK_PRESS, R.string.metric_event_action_add_bookmark_press);
        initEA.put(EventType.COLLECTIONS_REMOVE_BOOKMARK_PRESS, R.string.metric_event_action_remove_bookmark_press);

        initEA.put(EventType.EVENT_FACEBOOK_DEEPLINK_CLICK, R.string.metric_event_action_facebook_deeplink_click);
        eventActions = initEA;
    }


    /**
     * Most recently created activity, read by addScreenName. It is cleared only when addScreenName
     * finds that the activity has been destroyed.
     */
    private Activity currentActivity;
    /**
     * Set by initAnalytics. The user-property setters do nothing while it is null.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Static so that the background lookup in fetchAdvertisingId can fill it without an instance.
     * It stays null until a lookup succeeds.
     */
    private static String advertisingId;
    // Counts started activities to detect when the app comes to the foreground or goes to the background
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Remembers the newest activity so that addScreenName can read its current fragment.
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from 0 to 1 counts as opening the app. When switching activities, the
            // next one starts before the previous one stops, so the count never drops to 0 and
            // nothing is logged.
            if (++activityCount == 1) {
                openCount += 1;

                Bundle eventBundle = new Bundle();
                eventBundle.putLong("app_open_count", openCount);
                // logFirebaseEvent narrows the long count to an int, so a count of 3 arrives as 3.
                AspApplication.getInstance().getTracker().logFirebaseEvent(FirebaseAnalytics.Event.APP_OPEN, eventBundle);
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 needs every start to have a matching stop; that point means the app has
            // left the foreground.
            if (--activityCount == 0) {
                // Seconds since the last open: 12700 ms gives 12.7, which logFirebaseEvent then
                // truncates to 12.
                double timeSpentInApp = (System.currentTimeMillis() - startTime) / 1000.0;

                Bundle eventBundle = new Bundle();
                eventBundle.putDouble("engagement_time", timeSpentInApp);
                AspApplication.getInstance().getTracker().logFirebaseEvent("app_close", eventBundle);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    /**
     * Lock held by applyPageConfig while it reads and resets screenParams.
     */
    private Object syncLock = new Object();
    /**
     * Holds the values of the latest screen load. applyPageConfig copies each screen's details in
     * and then sets every key to null, so the keys remain with null values.
     */
    private Bundle screenParams = new Bundle();

    private RequestQueue requestQueue;
    /**
     * Volley policy with a 2500 ms timeout and up to 100 retries. The backoff multiplier of 1.0
     * keeps every attempt at 2500 ms.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 100, 1.0F);

    public AnalyticsTracker() {
        // Must run before anything logs, because the logging methods use firebaseAnalytics
        // directly.
        initAnalytics();

        // Requests go out with the headers of the core API instead of the request's own
        requestQueue = Volley.newRequestQueue(FacebookSdk.getApplicationContext(), new OkHttpStack(){
            @Override
            public HttpResponse executeRequest(Request request, Map paramMap) throws IOException, AuthFailureError
            {
                 return super.executeRequest(request, WebserviceRequest.getHeaders(ServiceDataLoader.ApiDomain.CORE));
            }

        });

        requestQueue.start();
    }

    /**
     * Runs when the first app instance id lookup fails. It asks once more with only a success
     * handler, so a second failure passes silently.
     */
    private void onAnalyticsError(Exception e) {
        firebaseAnalytics.getAppInstanceId().addOnSuccessListener(this::setClientId);
    }

    /**
     * The response must contain analytics.pageTypes[type]["google-tag-manager"], and
     * analytics.slugs[slug]["google-tag-manager"] for every slug. Any missing key throws a
     * JSONException, which is swallowed, and then no screen_loads event is logged. The page-type
     * values go in first, then each slug in list order, so a later slug overwrites a key set
     * earlier. Here type is the localized screen name that sendScreenView passes through
     * dispatchPageEvent.
     */
    private void applyPageConfig(String type, Bundle details, List<String> slugs, JSONObject jsonObject) {
        try {
            JSONObject config = jsonObject.getJSONObject("analytics");
            JSONObject pageType = config.getJSONObject("pageTypes").getJSONObject(type);
            JSONObject values = pageType.getJSONObject("google-tag-manager");

            putJsonValues(values, details);
            if (slugs != null && !slugs.isEmpty()) {
                for (String slug : slugs) {
                    JSONObject slugConfig = config.getJSONObject("slugs")
                            .getJSONObject(slug);
                    JSONObject slugValues = slugConfig.getJSONObject("google-tag-manager");
                    putJsonValues(slugValues, details);
                }
            }

            // screenParams receives the details before the uuid is added, so the uuid goes only
            // into the logged event.
            synchronized (syncLock) {
                screenParams.putAll(details);
                details.putString("uuid", AdTags.getPageViewId());
                // details is the bundle that fetchAnalyticsDetails filled, so appKey,
                // analyticsPageType and analyticsSlug go out with this event alongside the server
                // values.
                logEventWithUser("screen_loads", details);

                // Clear the values kept for this screen once they are logged
                for (String key : screenParams.keySet()) {
                    screenParams.putString(key, null);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Writes the request keys into params, which is the same bundle that is later merged and
     * logged. The response is handed to applyPageConfig. A request that still fails after the
     * retries under retryPolicy is only logged.
     */
    private void fetchAnalyticsDetails(Bundle params, String pageType, List<String> slugs, String token) {
        Uri details;
        params.putString("appKey", "wsl_android");
        params.putString("analyticsPageType", pageType);
        if (slugs != null && !slugs.isEmpty()) {
            // Joined with a pipe: [athlete-x, event-y] gives athlete-x|event-y. A null or empty
            // list sends no slug key.
            params.putString("analyticsSlug", TextJoiner.join(slugs, "|"));
        }
        // The path /v1/analytics/details goes on the core host with the WebserviceRequest scheme.
        details = HttpRequests.appendQuery(Uri.parse(String.format(Locale.US, "%s://%s/v1/analytics/details", WebserviceRequest.getScheme(), WebserviceRequest.getCoreHost())), params);
        AspApplication.logInfo(TAG, details.toString());

        Request request = new AnalyticsRequest(this, details.toString(), null, (response) -> {
            applyPageConfig(pageType, params, slugs, (JSONObject) response);
        }, (error) -> {
            AspApplication.logInfo(TAG, "Analytics Error: " + error.getLocalizedMessage());
        });
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Runs the lookup off the main thread because the Play Services call blocks. A failure is
     * logged and leaves any earlier value in place.
     */
    public static void fetchAdvertisingId(Context context) {
        AsyncTask.execute(() -> {
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = advertisingIdInfo != null ? advertisingIdInfo.getId() : null;
                AspApplication.logInfo(TAG, "Advertising ID: " + advertisingId);
            } catch (Exception e) {
                AspApplication.logError(TAG, "Unable to fetch advertising ID: " + e.getMessage());
            }
        });
    }

    /**
     * Null until a fetchAdvertisingId call has succeeded, so callers must handle null.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Creates the tracker on the first call and returns the same instance afterwards.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Maps the label resource id of the button that was pressed to a method name. The Facebook
     * sign-in and sign-up ids give Facebook, and the Google ones give Google. Anything else gives
     * OnSite, including null and the 0 that Bundle.getInt returns for a missing labelId.
     */
    private String loginMethod(Integer labelId) {
        String method = "OnSite";
        if (labelId != null ) {
            if (labelId == R.string.user_login_facebook_sign_in || labelId == R.string.user_login_facebook_sign_up) {
                method = "Facebook";
            } else if (labelId == R.string.user_login_gplus_sign_in || labelId == R.string.user_login_gplus_sign_up) {
                method = "Google";
            }
        }
        return method;
    }

    /**
     * Matches without regard to case: M or m gives Mens, F or f gives Womens, and any other text
     * is returned unchanged. gender must not be null, because toLowerCase is called on it.
     */
    private String normalizeGender(String gender) {
        if ("m".equals(gender.toLowerCase())) {
            return "Mens";
        } else if ("f".equals(gender.toLowerCase())) {
            return "Womens";
        }
        return gender;
    }

    /**
     * Adds a type prefix to a slug, for example roundSlug("3") gives round-3. The other prefix
     * helpers below follow the same form.
     */
    public String roundSlug(String slug) {
        return String.format(Locale.US, "round-%s", slug);
    }

    public String eventSlug(String slug) {
        return String.format(Locale.US, "event-%s", slug);
    }

    public String tourSlug(String slug) {
        return String.format(Locale.US, "tour-%s", slug);
    }

    public String athleteSlug(String slug) {
        return String.format(Locale.US, "athlete-%s", slug);
    }

    public String contentSlug(String slug) {
        return String.format(Locale.US, "content-%s", slug);
    }

    /**
     * Copies every top-level key of json into bundle as a string. A null json does nothing. A
     * JSONException stops the loop, and keys already copied stay in the bundle.
     */
    public void putJsonValues(JSONObject json, Bundle bundle) {
        if (json == null) {
            return;
        }
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = json.get(key);
                // Every non-word character becomes an underscore, for example page-type.v2 becomes
                // page_type_v2.
                String fixedKey = key.replaceAll("\\W", "_");
                if (value instanceof JSONArray) {
                    // join quotes string elements, so the quotes are stripped afterwards:
                    // ["a","b"] becomes a,b.
                    bundle.putString(fixedKey, ((JSONArray) value).join(",").replace("\"", ""));
                } else {
                    bundle.putString(fixedKey, json.getString(key));
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Gets the Firebase handle and, once the app instance id arrives, stores it as the client_id_2
     * user property. If that lookup fails, onAnalyticsError tries again.
     */
    private void initAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(AspApplication.getInstance());
        if (firebaseAnalytics != null) {
            final AnalyticsTracker tracker = this;
            firebaseAnalytics.getAppInstanceId()
                    .addOnSuccessListener(this::setClientId)
                    .addOnFailureListener((e) -> {
                        tracker.onAnalyticsError(e);
                    });
        }
    }

    /**
     * Sends the dedicated event for conversion types and returns true. Other types return false,
     * so logEvent2 falls back to the legacy event. LOG_IN_LOG_IN returns true even when no user id
     * is known, and in that case nothing is logged at all. event must not be null for the handled
     * types.
     */
    private boolean sendConversionEvent(EventType eventType, Bundle event) {
        UserSession currentUserSession;
        switch (eventType) {
            case LOG_IN_FAILED:
                // Bundle.getInt returns 0 when labelId is absent, which loginMethod turns into
                // OnSite.
                String method = loginMethod(event.getInt("labelId"));
                AspApplication.logInfo(TAG, "METHOD: " + method);
                String error_message = event.getString("error_message");
                AspApplication.logInfo(TAG, error_message);
                Bundle loginFailedBundle = new Bundle();
                loginFailedBundle.putString("method", method);
                loginFailedBundle.putString("validation_error", error_message);
                AspApplication.logInfo("GTM", loginFailedBundle.toString());
                logEventWithUser("login_fail", loginFailedBundle);
                return true;
            case LOG_IN_LOG_IN:
                currentUserSession = UserSession.restoreSession(AspApplication.getInstance());
                Integer labelId = event.getInt("labelId");
                // Success is logged only when a restored session has a user id. Setting user_id
                // here means addUserId leaves it unchanged.
                if (currentUserSession != null && currentUserSession.getUserId() != null) {
                    method = loginMethod(labelId);
                    AspApplication.logInfo(TAG, "METHOD: " + method);
                    Bundle loginBundle = new Bundle();
                    loginBundle.putString("method", method);
                    loginBundle.putString("logged_in", "Yes");
                    loginBundle.putString("user_id", currentUserSession.getUserId());
                    addAppContext(loginBundle);
                    AspApplication.logInfo("GTM", loginBundle.toString());
                    logEventWithUser("login_success", loginBundle);
                }
                return true;
            case SIGN_UP_FAILED:
                method = loginMethod(event.getInt("labelId"));
                AspApplication.logInfo(TAG, "METHOD: " + method);
                error_message = event.getString("error_message");
                Bundle signUpFailBundle = new Bundle();
                signUpFailBundle.putString("method", method);
                signUpFailBundle.putString("validation_error", error_message);
                signUpFailBundle.putString("failure_reason", error_message);
                AspApplication.logInfo("GTM", signUpFailBundle.toString());
                logEventWithUser("sign_up_failure", signUpFailBundle);
                return true;
            case SIGN_UP_SIGN_UP:
                currentUserSession = UserSession.restoreSession(AspApplication.getInstance());
                method = loginMethod(event.getInt("labelId"));
                AspApplication.logInfo(TAG, "METHOD: " + method);

                Bundle signUpBundle = new Bundle();
                signUpBundle.putString("method", method);
                // A null session still logs registration_success, only without logged_in and the
                // session's analytics values.
                if (currentUserSession != null) {
                    signUpBundle.putString("logged_in", "Yes");
                    addAppContext(signUpBundle);
                }
                AspApplication.logInfo("GTM", signUpBundle.toString());
                logEventWithUser("registration_success", signUpBundle);

                // The Facebook event reuses the bundle after it was logged to Firebase, so it also
                // carries any user_id and screen_name added there. The order id is the user id
                // plus epoch seconds: user abc at 5000 ms gives abc_5.
                if (currentUserSession != null && currentUserSession.getUserId() != null) {
                    signUpBundle.putString("order_id", String.format(Locale.US, "%s_%d", currentUserSession.getUserId(), System.currentTimeMillis() / 1000));
                    signUpBundle.putString("event", "signup-success");
                    AppEventsLogger logger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
                    logger.logEvent("fb_mobile_complete_registration", signUpBundle);
                }
                return true;
            case ATHLETE_FOLLOW_PRESS:
                Bundle followBundle = new Bundle();
                followBundle.putString("follow_type", "follow");
                followBundle.putString("athlete_names", event.getString("athlete_names"));
                followBundle.putString("athlete_ids", event.getString("athlete_ids"));
                AspApplication.logInfo("GTM", followBundle.toString());
                logEventWithUser("athlete_follow", followBundle);
                return true;
            case ATHLETE_UNFOLLOW_PRESS:
                Bundle unFollowBundle = new Bundle();
                unFollowBundle.putString("follow_type", "unfollow");
                unFollowBundle.putString("athlete_names", event.getString("athlete_names"));
                unFollowBundle.putString("athlete_ids", event.getString("athlete_ids"));
                AspApplication.logInfo("GTM", unFollowBundle.toString());
                logEventWithUser("athlete_unfollow", unFollowBundle);
                return true;
            case EVENT_FACEBOOK_DEEPLINK_CLICK:
                Bundle eventDeepLinkBundle = new Bundle();
                // Only event_names is forwarded from the caller's bundle.
                eventDeepLinkBundle.putString("event_names", event.getString("event_names"));
                logEventWithUser("facebook_deeplink_click", eventDeepLinkBundle);
                return true;
            default:
                return false;
        }
    }

    /**
     * Logs one typed event and returns this for chaining. sendConversionEvent runs outside the
     * try, so its exceptions reach the caller. Everything after it is inside a try that swallows
     * every exception. An event_legacy event goes out only when the type has both a category and
     * an action and no conversion event was sent, for example HOME_ADD_BOOKMARK_PRESS or SIGN_OUT.
     */
    public AnalyticsTracker logEvent2(EventType eventType, Bundle event) {
        AspApplication.logInfo(TAG, "Event: " + eventType.toString());

        boolean sentTagEvent = sendConversionEvent(eventType, event);

        try {
            Resources res = AspApplication.getInstance().getResources();
            switch (eventType) {
                default:
                    break;
            }

            // A missing mapping gives an empty string, which blocks the legacy event below.
            Integer categoryId = eventCategories.get(eventType);
            String category = categoryId != null ? res.getString(categoryId) : "";
            Integer actionId = eventActions.get(eventType);
            String action = actionId != null ? res.getString(actionId) : "";

            if (!category.isEmpty() && !action.isEmpty() && !sentTagEvent) {
                Bundle legacyEventBundle = new Bundle();
                UserSession currentUserSession = UserSession.restoreSession(AspApplication.getInstance());
                if (currentUserSession != null) {
                    currentUserSession.addAnalyticsToBundle(legacyEventBundle);
                }
                legacyEventBundle.putString("category", category);
                legacyEventBundle.putString("action", action);
                if (event.containsKey("label")) {
                    AspApplication.logInfo(TAG, "Event (Legacy) Label: " + event.getString("label"));
                    legacyEventBundle.putString("label", event.getString("label"));
                }
                // value is read as a long, so a value stored under another type reads as 0.
                if (event.containsKey("value")) {
                    AspApplication.logInfo(TAG, "Event (Legacy) Value: " + event.getLong("value"));
                    legacyEventBundle.putLong("value", event.getLong("value"));
                }
                logEventWithUser("event_legacy", legacyEventBundle);
            }
        } catch (Exception e) {

        }

        return this;
    }

    /**
     * Reads the app_name string resource and stores it as a user property.
     */
    public void setAppName() {
        String packageName = AspApplication.getInstance().getResources().getString(R.string.app_name);
        setUserProperty("app_name", packageName);
    }

    /**
     * Also serves as the success callback in initAnalytics and onAnalyticsError.
     */
    public void setClientId(String uid) {
        setUserProperty("client_id_2", uid);
    }

    /**
     * logged is unboxed, so it must not be null.
     */
    public void setLoggedIn(Boolean logged) {
        setUserProperty("logged_in", logged ? "true" : "false");
    }

    public void setRegisteredUser(boolean registered) {
        setUserProperty("registered_user", registered ? "true" : "false");
    }

    public void setUserBirthYear(String year) {
        setUserProperty("user_birth_year", year);
    }

    public void setUserGender(String gender) {
        setUserProperty("user_gender", gender);
    }

    /**
     * Sets Firebase's own user id. setUserIdentifier, by contrast, stores an id as the user_id_2
     * property.
     */
    public void setAnalyticsUserId(String guid) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(guid);
        }
    }

    public void setUserIdentifier(String guid) {
        setUserProperty("user_id_2", guid);
    }

    public void setUserJoinDate(String joinDate) {
        setUserProperty("user_join_date", joinDate);
    }

    /**
     * All the user-property setters go through this method, and it does nothing until
     * initAnalytics has produced a Firebase handle.
     */
    public void setUserProperty(String key, String value) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(key, value);
        }
    }

    /**
     * Logs events_page_click through logRawEvent, which adds a screen name but no user id. Null
     * arguments are stored as null values.
     */
    public void trackEventsPageClick(
            String clickType,
            String clickText,
            String eventName,
            String athleteName,
            String tourCode,
            String heatName,
            String round,
            String contentId,
            String videoName,
            String contentType,
            String title,
            String eventTabName,
            String numberedPositionName
    ) {
        Bundle eventsBundle = new Bundle();
        eventsBundle.putString("click_type", clickType);
        eventsBundle.putString("click_text", clickText);
        eventsBundle.putString("event_name", eventName);
        eventsBundle.putString("athlete_name", athleteName);
        eventsBundle.putString("tour_code", tourCode);
        eventsBundle.putString("heat", heatName);
        eventsBundle.putString("round", round);
        eventsBundle.putString("content_id", contentId);
        eventsBundle.putString("video_name", videoName);
        eventsBundle.putString("content_type", contentType);
        eventsBundle.putString("content_title", title);
        eventsBundle.putString("event_tab", eventTabName);
        eventsBundle.putString("position", numberedPositionName);
        logRawEvent("events_page_click", eventsBundle);
    }

    /**
     * Goes through logEventWithUser, so it carries the user id whenever a session exists.
     */
    public void trackLivestreamStart(String videoName, String contentId) {
        Bundle liveBundle = new Bundle();
        liveBundle.putString("video_name", videoName);
        liveBundle.putString("content_id", contentId);
        logEventWithUser("livestream_start", liveBundle);
    }

    /**
     * The tour code is sent under the plural key tour_codes here, while trackEvent sends it under
     * tour_code.
     */
    public void trackRankingsClick(
            String clickType,
            String clickText,
            String tourCode,
            String athleteName
    ) {
        Bundle rankingsBundle = new Bundle();
        rankingsBundle.putString("click_type", clickType);
        rankingsBundle.putString("click_text", clickText);
        rankingsBundle.putString("tour_codes", tourCode);
        rankingsBundle.putString("athlete_name", athleteName);
        logEventWithUser("rankings_page_click", rankingsBundle);
    }

    /**
     * Logs schedule_page_click with the user id added.
     */
    public void trackEvent(
            String clickType,
            String clickText,
            String tourCode,
            String eventName
    ) {
        Bundle scheduleBundle = new Bundle();
        scheduleBundle.putString("click_type", clickType);
        scheduleBundle.putString("click_text", clickText);
        scheduleBundle.putString("tour_code", tourCode);
        scheduleBundle.putString("event_name", eventName);
        logEventWithUser("schedule_page_click", scheduleBundle);
    }

    /**
     * Wraps a single optional slug in a list. A null slug gives an empty list, so the request
     * carries no slug key.
     */
    public AnalyticsTracker trackPageView(
            PageName pageName,
            String slug,
            Bundle details
    ) {
        List<String> slugs = new ArrayList<>();
        if (slug != null) {
            slugs.add(slug);
        }

        return trackPageViewWithSlugs(pageName, slugs, details);

    }

    public AnalyticsTracker trackPageViewWithSlugs(
        PageName pageName,
        List<String> slugs,
        Bundle details
    ) {
        AspApplication.logInfo(TAG, "PAGE VIEW: " + pageName.toString());

        // A new page view id is made before the screen name is checked, so even a skipped page
        // replaces the id that sendScreenView and applyPageConfig later read.
        AdTags.resetPageViewId();

        try {
            Resources res = AspApplication.getInstance().getResources();
            switch (pageName) {
                default:
                    break;
            }
            String screenName = "";
            Integer nameId = pageNames.get(pageName);
            if (nameId != null) {
                screenName = res.getString(nameId);
            }
            // A page without a pageNames entry logs nothing. Exceptions raised during the lookup
            // or the send are printed and swallowed below.
            if (screenName.isEmpty()) {
                AspApplication.logInfo(TAG, "SKIPPING PAGE VIEW BECAUSE SCREEN NAME IS NULL: " + pageName.toString());
                return this;
            }

            sendScreenView(screenName, slugs, details);
        }
        catch (Exception e) {
            e.printStackTrace();
            AspApplication.logInfo(TAG, "EXCEPTION");
        }

        return this;
    }

    /**
     * Builds the page event from a fixed list of detail keys and drops any other keys. Setting
     * screen_name here means addScreenName keeps it rather than reading the fragment. The screen
     * name also serves as the analytics page type for dispatchPageEvent.
     */
    private void sendScreenView(String screenName, List<String> slugs, Bundle details) {
        String uuid = AdTags.getPageViewId();

        Bundle eventBundle = new Bundle();
        eventBundle.putString("activity_name", "SingleActivity");
        eventBundle.putString("screen_name", screenName);
        eventBundle.putString("uuid", uuid);
        addAppContext(eventBundle);

        if (details != null) {
            if (details.containsKey("athlete_names")) {
                eventBundle.putString("athlete_names", details.getString("athlete_names"));
            }
            if (details.containsKey("title")) {
                eventBundle.putString("title", details.getString("title"));
            }
            if (details.containsKey("event_name")) {
                eventBundle.putString("event_name", details.getString("event_name"));
            }
            if (details.containsKey("tour_genders")) {
                // Expands gender codes, so M becomes Mens. A null value under this key makes
                // normalizeGender throw, and trackPageViewWithSlugs catches it.
                eventBundle.putString("tour_genders", normalizeGender(details.getString("tour_genders")));
            }
            if (details.containsKey("tour_codes")) {
                eventBundle.putString("tour_codes", details.getString("tour_codes"));
            }
            if (details.containsKey("event_years")) {
                // event_years must be stored as an int: 12 is sent as "12", while a string value
                // reads as 0 and is sent as "0".
                eventBundle.putString("event_years", Integer.toString(details.getInt("event_years")));
            }
            if (details.containsKey("slide")) {
                eventBundle.putInt("slide", details.getInt("slide"));
            }
            if (details.containsKey("fantasyTeamId")) {
                eventBundle.putString("fantasyTeamId", details.getString("fantasyTeamId"));
            }
            if (details.containsKey("url")) {
                eventBundle.putString("url", details.getString("url"));
            }
            if (details.containsKey("photoId")) {
                eventBundle.putString("photoId", details.getString("photoId"));
            }
            if (details.containsKey("searchTerm")) {
                eventBundle.putString("searchTerm", details.getString("searchTerm"));
            }
            if (details.containsKey("searchFilter")) {
                eventBundle.putString("searchFilter", details.getString("searchFilter"));
            }
        }

        dispatchPageEvent(screenName, slugs, eventBundle);
    }

    /**
     * Fills screen_name from the current fragment of SingleActivity when the bundle has none, and
     * keeps an existing non-empty name. Other activity types, a missing fragment or page name, or
     * a page with no pageNames entry leave the bundle unchanged. A destroyed activity is dropped
     * so that its fragment is not read.
     */
    private void addScreenName(Bundle bundle) {
        if (currentActivity instanceof SingleActivity) {
            if (currentActivity.isDestroyed()) {
                currentActivity = null;
                return;
            }

            SingleActivityFragment currentFragment = ((SingleActivity) currentActivity).getCurrentFragment();
            if (currentFragment != null) {
                PageName pageKey = currentFragment.getPageName();
                if (pageKey != null) {
                    String screenName = bundle.getString("screen_name", null);
                    if (TextUtils.isEmpty(screenName)) {
                        Integer nameId = pageNames.get(pageKey);
                        if (nameId == null) {
                            return;
                        }
                        screenName = currentActivity.getString(nameId);
                    }
                    bundle.putString("screen_name", screenName);
                }
            }
        }
    }

    /**
     * Adds the session's user id only when the bundle has no user_id and a stored session exists.
     * An id already present, as in login_success, is kept.
     */
    private void addUserId(Bundle eventBundle) {
        String userId = eventBundle.getString("user_id", null);
        if (userId == null) {
            Context context = AspApplication.getInstance().getApplicationContext();
            if (UserSession.hasSession(context)) {
                UserSession currentUserSession = UserSession.restoreSession(context);
                eventBundle.putString("user_id", currentUserSession.getUserId());
            }
        }
    }

    /**
     * Copies values into a new bundle and adds a local timestamp. Long and Double values are
     * narrowed to int, so 3L gives 3 and 12.7 gives 12. Strings are kept and nulls are skipped.
     * Unlike logRawEvent, this adds no screen name or user id.
     */
    public void logFirebaseEvent(String eventName, Bundle values) {
        Bundle eventBundle = new Bundle();
        if (values != null) {
            for (String key : values.keySet()) {
                Object v = values.get(key);
                if (v != null) {
                    if (v instanceof Long) {
                        eventBundle.putInt(key, ((Long) v).intValue());
                    } else if (v instanceof Double) {
                        eventBundle.putInt(key, ((Double) v).intValue());
                    } else if (v instanceof String) {
                        eventBundle.putString(key, (String) v);
                    } else {
                        eventBundle.putAll(values);
                    }
                }
            }
        }
        eventBundle.putString("timestamp", currentTimestamp());
        firebaseAnalytics.logEvent(eventName, eventBundle);
    }

    /**
     * Adds the current user id to an event, then logs the event to Firebase analytics.
     * @param eventName name of event to log to analytics service
     * @param values params with which to tag this event
     */
    public void logEventWithUser(String eventName, Bundle values) {
        addUserId(values);
        logRawEvent(eventName, values);
    }

    /**
     * Converts a map to a bundle and logs it with the user id. Integer values stay int, Long and
     * Double values are cast to int (2.9 gives 2, and 4294967297L wraps to 1), other values become
     * their toString, and nulls are skipped. Keys must be Strings, because the cast happens
     * outside the try.
     */
    public void logEventMap(String eventName, Map eventMap) {
        Bundle eventBundle = new Bundle();
        Iterator it = eventMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            String key = (String) entry.getKey();

            if (value != null) {
                try {
                    if (value instanceof Integer) {
                        eventBundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        eventBundle.putInt(key, ((Long) value).intValue());
                    } else if (value instanceof Double) {
                        eventBundle.putInt(key, ((Double) value).intValue());
                    } else {
                        eventBundle.putString(key, value.toString());
                    }
                } catch (Exception e) {
                    AspApplication.logInfo(TAG, "Error converting " + key + ": " + e.getMessage());
                    eventBundle.putString(key, value.toString());
                }
            }
        }

        logEventWithUser(eventName, eventBundle);
    }

    /**
     * Adds screen_name where possible, then logs. The caller's bundle is changed in place.
     */
    public void logRawEvent(String eventName, Bundle values) {
        addScreenName(values);
        firebaseAnalytics.logEvent(eventName, values);
    }

    /**
     * Logs screen_view straight to Firebase with screen_class, plus the localized screen_name when
     * pageNames has the key. No user id, timestamp or fragment name is added.
     */
    public void logScreenView(String screenClass, PageName key) {
        Bundle eventBundle = new Bundle();
        Resources res = AspApplication.getInstance().getResources();
        Integer nameId = pageNames.get(key);
        if (nameId != null) {
            String screenName = res.getString(nameId);
            eventBundle.putString("screen_name", screenName);
        }
        eventBundle.putString("screen_class", screenClass);
        firebaseAnalytics.logEvent("screen_view", eventBundle);
    }

    /**
     * Fetching the analytics details waits for the cached token. Each emitted token runs a fetch
     * with the same params bundle.
     */
    public void dispatchPageEvent(String pageType, List<String> slugs, Bundle params) {
        AuthTokens.getCachedTokenObservable().subscribe((token) -> {
            fetchAnalyticsDetails(params, pageType, slugs, (String) token);
        });
    }

    /**
     * Logs homepage_header_click through the shared instance, with click_type fixed to
     * hamburger_click.
     */
    public void trackHamburgerClick(String clickType, String clickText) {
        Bundle bundle = new Bundle();
        bundle.putString("click_type", "hamburger_click");
        bundle.putString("click_text", clickText);
        getInstance().logEventWithUser("homepage_header_click", bundle);
    }

    /**
     * Logs homepage_content_click through logRawEvent, so no user id is added. positionNumber is
     * sent under the key position.
     */
    public void trackHomepageContentClick(
        String tourCodes,
        String athleteNames,
        String clickType,
        String eventName,
        String rowName,
        String contentId,
        String contentTitle,
        String contentType,
        String videoName,
        String positionNumber,
        String sponsoredContent,
        String playlistName
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("tour_codes", tourCodes);
        bundle.putString("athlete_names", athleteNames);
        bundle.putString("click_type", clickType);
        bundle.putString("event_name", eventName);
        bundle.putString("row_name", rowName);
        bundle.putString("content_id", contentId);
        bundle.putString("content_title", contentTitle);
        bundle.putString("content_type", contentType);
        bundle.putString("video_name", videoName);
        bundle.putString("position", positionNumber);
        bundle.putString("sponsored_content", sponsoredContent);
        bundle.putString("playlist", playlistName);
        logRawEvent("homepage_content_click", bundle);
    }

    /**
     * Puts action, video_name and content_id into extra, which changes the caller's map when one
     * is passed. It then logs the map through logEventMap as livestream_player_action or
     * vod_player_action.
     */
    public void trackPlayerAction(String action, String videoName, String contentId, Map<String, Object> extra, boolean isLivestream) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put("action", action);
        extra.put("video_name", videoName);
        extra.put("content_id", contentId);
        String eventName = isLivestream ? "livestream_player_action" : "vod_player_action";
        logEventMap(eventName, extra);
        AspApplication.logInfo(TAG, action + " -- event: " + eventName + ", attrs: " + extra);
    }

    public void trackVodStart(String videoName, String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString("video_name", videoName);
        bundle.putString("content_id", contentId);
        logEventWithUser("vod_start", bundle);
    }

    public void trackVodComplete(String videoName, String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString("video_name", videoName);
        bundle.putString("content_id", contentId);
        logEventWithUser("vod_complete", bundle);
    }

    /**
     * Pause and Play after Pause are the action strings this method and trackPlayAfterPause pass
     * to trackPlayerAction.
     */
    public void trackPause(String videoName, String contentId, Map<String, Object> extras, boolean isLivestream) {
        this.trackPlayerAction("Pause", videoName, contentId, extras, isLivestream);
    }

    public void trackPlayAfterPause(String videoName, String contentId, Map<String, Object> extras, boolean isLivestream) {
        this.trackPlayerAction("Play after Pause", videoName, contentId, extras, isLivestream);
    }

    /**
     * Lets a restored session add its analytics values. Without a session the bundle is left
     * unchanged.
     */
    public void addAppContext(Bundle eventBundle) {
        UserSession currentUserSession = UserSession.restoreSession(AspApplication.getInstance());
        if (currentUserSession != null) {
            currentUserSession.addAnalyticsToBundle(eventBundle);
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * Builds the slugs with the same prefixes as athleteSlug and eventSlug, athlete first. As a
     * result, applyPageConfig lets the event values overwrite any matching athlete keys.
     */
    public List<String> athleteAndEventSlugs(String athleteSlug, String eventSlug) {
        ArrayList<String> slugs = new ArrayList<>();
        slugs.add(String.format(Locale.US, "athlete-%s", athleteSlug));
        slugs.add(String.format(Locale.US, "event-%s", eventSlug));
        return slugs;
    }

    /**
     * Same form as athleteAndEventSlugs with a tour prefix, so the tour values win over matching
     * athlete keys.
     */
    public List<String> athleteAndTourSlugs(String athleteSlug, String tourSlug) {
        ArrayList<String> slugs = new ArrayList<>();
        slugs.add(String.format(Locale.US, "athlete-%s", athleteSlug));
        slugs.add(String.format(Locale.US, "tour-%s", tourSlug));
        return slugs;
    }

    /**
     * Returns the same result as contentSlug, so abc gives content-abc.
     */
    public String contentSlugAlias(String contentSlug) {
        return contentSlug(contentSlug);
    }
}
