/*
 * Keeps the signed-in user's profile in a private SharedPreferences file and in a single static
 * current session, and drives login and logout for the app. login reads the signed-in user from
 * the shared data reader, rewrites the stored profile, syncs favorites, notification layers and
 * push tags, and registers the user id with the tracker and other SDKs. restoreSession rebuilds
 * the static session from the stored preferences when none is held, and most static helpers go
 * through it. logout undoes all of this and wipes the preference file; login and logout hold the
 * same lock.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.LyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;
import analytics.UserPrefs;

import app.auth.AuthTokens;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.ui2.BrazeHelper;
import app.userstories.UserStoriesSdk;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * User Session contains methods for login & logout, with related variables
 */
public class UserSession {
    public static final String TAG = "n0";
    public static final Locale DEFAULT_LOCALE;
    /**
     * Held by both login and logout, so one never runs while the other is changing the static
     * session and the stored preferences.
     */
    private static final Object LOCK = new Object();
    /**
     * Set by login or restoreSession; instance methods such as getFavoriteTours and
     * updateFavoriteAthletes call it directly, so they need one of those to have run first.
     */
    private static SurfDataReader userProfile;
    static {
        DEFAULT_LOCALE = new Locale("en", "US");
    }
    /**
     * The single cached session that restoreSession returns; login sets it, and logout clears it.
     */
    private static UserSession currentUser;

    private SharedPreferences prefs;
    /**
     * Tag names whose load timestamps clearFeedTags removes from the data loader.
     */
    private Set feedTags = new HashSet();

    private GoogleApiClient googleClient;

    public static boolean hasSession(Context context) {
        // Goes through restoreSession, so this check may also rebuild and cache a session from the
        // stored preferences.
        return restoreSession(context) != null;
    };

    /**
     * Check if the restored user has admin rights
     */
    public static boolean isAdmin(Context context) {
        UserSession session = restoreSession(context);
        return session != null && session.isAdminUser();
    }

    /**
     * Store user info
     *
     * @param token
     * @param id
     * @param prefs
     */
    public UserSession(String id, String token, SharedPreferences prefs) {
        // The id and token are committed at once, so a session created here can be restored from
        // the same preferences.
        this.prefs = prefs;
        saveString("userId", id);
        saveString("authToken", token);
    }

    /**
     * Get the auth token
     */
    public String getAuthToken() {
        return prefs.getString("authToken", null);
    }

    /**
     * Get the stored avatar url
     */
    public String getAvatarUrl() {
        return UserPrefs.getAvatarUrl(AspApplication.getInstance());
    }

    /**
     * Get the birth year
     */
    public String getBirthYear() {
        return prefs.getString("birthYear", null);
    }

    /**
     * Get the country id
     */
    public String getCountry() {
        return prefs.getString("country", null);
    }

    /**
     * Get the stored country flag url
     */
    public String getCountryFlagUrl() {
        return UserPrefs.getCountryFlagUrl(AspApplication.getInstance());
    }

    /**
     * Get the email address
     */
    public String getEmailAddress() {
        return prefs.getString("emailAddress", null);
    }

    /**
     * Get the favorite athletes
     */
    public Set getFavoriteAthleteIds() {
        return FavoriteAthletes.getFavoriteAthletes(AspApplication.getInstance().getApplicationContext());
    }

    /**
     * Get the saved contents of the logged in user
     */
    public List getFavoriteAthletes() {
        // Returns the logged-in user's saved contents from the reader, not the local set from
        // getFavoriteAthleteIds; hasFavorite checks membership in this list.
        return userProfile.getLoginUserSavedContents();
    }

    /**
     * Get the favorite tours
     */
    public List getFavoriteTours() {
        return userProfile.getLoginUserFavoriteTours();
    }

    /**
     * Get the first name
     */
    public String getFirstName() {
        return prefs.getString("firstName", null);
    }

    /**
     * Get the gender
     */
    public String getGender() {
        return prefs.getString("gender", null);
    }

    /**
     * Get the last name
     */
    public String getLastName() {
        return prefs.getString("lastName", null);
    }

    public String getLocale() {
        return prefs.getString("locale", null);
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    /**
     * Get the full name
     */
    public String getFullName() {
        String firstName = getFirstName();
        String lastName = getLastName();
        StringBuilder sb = new StringBuilder();
        // Both names must be non-empty: first "Ana" with last "Silva" gives "Ana Silva", but a
        // missing last name gives an empty string rather than the first name alone.
        if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
            sb.append(firstName).append(" ").append(lastName);
        }
        return sb.toString();
    }

    /**
     * Get the push notification tags
     */
    public List<String> getPnTags() {
        // setPnTags stores the tags as one "#"-joined string, so a stored "news#events" returns
        // ["news", "events"]; the Arrays.asList result is fixed-size.
        String strTags = prefs.getString("pnTags", null);
        if (strTags == null) {
            return new ArrayList();
        } else {
            return Arrays.asList(strTags.split("#"));
        }
    }

    /**
     * Get the first registration step value of the logged in user, or 0
     */
    public int getFavoriteCount() {
        // Returns 0 while no reader has been set, that is, before any login or restore in this
        // process.
        return userProfile != null ? userProfile.getLoginUserRegStep1Complete() : 0;
    }

    public String getTimezone() {
        return prefs.getString("timezone", null);
    }

    public String getZipCode() {
        return prefs.getString("zipCode", null);
    }

    public boolean isAdminUser() {
        return prefs.getBoolean("admin", false);
    }

    /**
     * Check if the session has this item as a favorite
     *
     * @param itemId
     */
    public boolean hasFavorite(String itemId) {
        List favorites = getFavoriteAthletes();
        return favorites != null && favorites.contains(itemId);
    }

    /**
     * Check if the user profile data is complete
     */
    public boolean isProfileComplete() {
        // Names, gender and zip code are not needed for the profile to count as complete.
        return getEmailAddress() != null
                && getTimezone() != null
                && getCountry() != null
                && getBirthYear() != null;
    }

    /**
     * Login as an existing user
     */
    public static UserSession login(boolean isSocialLogin) {
        synchronized (LOCK) {
            AspApplication.logInfo(TAG,"login");
            Context context = AspApplication.getInstance();
            // check & read user data from the service
            userProfile = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
            // The reader was just stored in the static field, so this session's later instance
            // methods use the same reader.
            String userId = userProfile.getLoginUserId();
            String userToken = userProfile.getLoginUserAccessToken();
            // A null id means the reader has no signed-in user; the method then sets the
            // registration-wall flag and returns null.
            if (userId != null) {

                // reset stored login info
                UserPrefs.clearCredentials(context);
                // Credentials, avatar and flag URLs from any earlier login are reset before the
                // new user's values are written.
                UserPrefs.setSignupFlag(context, true);
                UserPrefs.setAvatarUrl(context,null);
                UserPrefs.setCountryFlagUrl(context,null);
                UserPrefs.clearRegwallDisabled(context);


                // create a new user session
                UserSession user = new UserSession(userId, userToken, context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE));
                // Each profile field is copied from the reader and committed on its own to the
                // preference file that restoreSession and logout use.
                user.setEmailAddress(userProfile.getLoginUserEmailAddress());
                user.setLastName(userProfile.getLoginUserLastName());
                user.setFirstName(userProfile.getLoginUserFirstName());
                user.setGender(userProfile.getLoginUserGender());
                user.setCountry(userProfile.getLoginUserCountry());
                user.setZipCode(userProfile.getLoginUserZipCode());
                user.setTimezone(userProfile.getLoginUserTimezone());
                user.setLocale(userProfile.getLoginUserLocale());
                user.setBirthYear(userProfile.getLoginUserBirthYear());
                user.setRegisteredTimestamp(userProfile.getLoginUserRegisteredTimestamp());
                user.setPnTags(userProfile.getLoginUserPushNotificationTags());

                user.setAdmin(userProfile.hasAdminPrivileges());

                // Analytics settings are requested under a key of the form "user-<id>", for
                // example "user-42", and then stored by saveAnalyticsKeys.
                Map<String, String> keys = userProfile.getGoogleTagManagerSettings(String.format(Locale.US, "user-%s", userId));
                user.saveAnalyticsKeys(keys);

                user.setLoggedIn(true);
                user.setRegisteredUser(true);

                if (!TextUtils.isEmpty(userProfile.getLoginUserCountryId())) {
                    UserPrefs.setCountryFlagUrl(context,userProfile.getCountryFlagUrl(userProfile.getLoginUserCountryId()));
                }
                UserPrefs.setAvatarUrl(context,userProfile.getLoginUserAvatarUrl());

                // save current user
                currentUser = user;

                // currentUser already holds the new session here, which the server callback in
                // updateFavoriteTours relies on. The relogin mode is read from the same
                // preferences and written back; if none is stored, the method only logs.
                String reloginMode = getReloginMode(context);
                if (reloginMode != null) {
                    AspApplication.logInfo(TAG,"Persisting relogin mode: " + reloginMode);
                    saveReloginMode(context, reloginMode);
                } else {
                    AspApplication.logInfo(TAG,"No relogin mode found to persist");
                }

                // The token comes back from the preferences the constructor just committed.
                AuthTokens.saveAuthToken(currentUser.getAuthToken());

                // check & save favorite content
                currentUser.updateFavoriteTours(context);
                // check & save favorite athletes
                currentUser.updateFavoriteAthletes(context);

                // check & save app layers
                List availableLayers = NotificationItem.getByType(0);
                // Only layers for which the reader has a push notification id are kept, each with
                // the user's threshold. Old layers are cleared only if at least one layer was
                // found, but saveLayers runs either way.
                Map layers = new HashMap();
                for (NotificationItem layer : (List<NotificationItem>) availableLayers) {
                    String pushName = layer.getId();
                    if (userProfile.hasPushNotificationId(pushName)) {
                        layers.put(pushName, userProfile.getLoginUserPushThreshold(pushName));
                    }
                }
                if (layers.size() > 0) {
                    NotificationItem.clearLayers(context);
                }
                NotificationItem.saveLayers(context, layers);

                // The tracker receives the same user values that restoreSession later reads back
                // from the stored preferences.
                AspApplication.getInstance().getTracker().setAnalyticsUserId(userId);
                AspApplication.getInstance().getTracker().setUserIdentifier(userId);
                AspApplication.getInstance().getTracker().setLoggedIn(true);
                AspApplication.getInstance().getTracker().setUserGender(userProfile.getLoginUserGender());
                AspApplication.getInstance().getTracker().setUserBirthYear(userProfile.getLoginUserBirthYear());
                AspApplication.getInstance().getTracker().setUserJoinDate(userProfile.getLoginUserRegisteredTimestamp());
                AspApplication.getInstance().getTracker().setRegisteredUser(true);

                LyticsTracker.identifyUser(user);

                UserStoriesSdk.setUserId(userId);
                return currentUser;
            } else {
                // handle failure
                UserPrefs.setRegwallDisabled(context);
            }
        }
        return null;
    }

    /**
     * Writes email, password and relogin mode "rEmail" into the user preference file, where
     * getSavedCredentials and getReloginMode read them back.
     */
    public static void saveCredentials(Context context, String username, String password) {
        Editor editor = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putString("rEmail", username);
        editor.putString("rPass", password);
        editor.putString("rMode", "rEmail");// standard
        editor.commit();
    }

    /**
     * Overwrites only the relogin mode, which logout checks to decide on Google or Facebook
     * sign-out.
     */
    public static void saveReloginMode(Context context, String loginType) {
        Editor editor = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putString("rMode", loginType);
        editor.commit();
    }

    private void saveString(String keyName, String keyValue) {
        Editor edit = prefs.edit();
        edit.putString(keyName, keyValue);
        edit.commit();
    }

    private void saveBoolean(String keyName, boolean keyValue) {
        Editor edit = prefs.edit();
        edit.putBoolean(keyName, keyValue);
        edit.commit();
    }

    /**
     * A static accessor, so the anonymous connection callback in logout can reach the client held
     * on this session.
     */
    static GoogleApiClient getGoogleClient(UserSession session) {
        return session.googleClient;
    }

    public static String[] getSavedCredentials(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        // Index 0 holds the email and index 1 the password; either is null when not stored.
        String[] credentials = new String[2];
        credentials[0] = settings.getString("rEmail", null);
        credentials[1] = settings.getString("rPass", null);
        return credentials;
    }

    public static String getReloginMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        return settings.getString("rMode",null);
    }

    /**
     * Get the user if it's already logged in or saved in the preferences
     *
     * @param context
     */
    public static UserSession restoreSession(Context context) {
        // Preferences are read only while no session is cached; after that, the cached object is
        // returned even if the file has changed.
        if (currentUser == null) {
            SharedPreferences prefs = context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
            String userId = prefs.getString("userId", null);
            String userToken = prefs.getString("authToken", null);
            String gender = prefs.getString("gender", null);
            String birthYear = prefs.getString("birthYear", null);
            String registeredTimestamp = prefs.getString("registeredTimestamp", null);
            boolean isLoggedIn = prefs.getBoolean("logged_in", false);
            boolean isRegisteredUser = prefs.getBoolean("registered_user", false);

            // A session is rebuilt only when both the user id and the token are stored; otherwise
            // nothing is cached and null is returned.
            if (userId != null && userToken != null) {
                // An existing reader, such as one set by login, is kept rather than replaced.
                if (userProfile == null) {
                    userProfile = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
                }
                currentUser = new UserSession(userId, userToken, prefs);
                AspApplication.getInstance().getTracker().setAnalyticsUserId(userId);
                AspApplication.getInstance().getTracker().setUserIdentifier(userId);
                AspApplication.getInstance().getTracker().setLoggedIn(isLoggedIn);
                AspApplication.getInstance().getTracker().setUserGender(gender);
                AspApplication.getInstance().getTracker().setUserBirthYear(birthYear);
                AspApplication.getInstance().getTracker().setUserJoinDate(registeredTimestamp);
                AspApplication.getInstance().getTracker().setRegisteredUser(isRegisteredUser);
                LyticsTracker.identifyUser(currentUser);
                FirebaseCrashlytics.getInstance().setUserId(currentUser.getUserId());
            }
        }
        return currentUser;
    }

    public static Locale getUserLocale(Context context){
        Locale locale = Locale.getDefault();
        UserSession session = UserSession.restoreSession(context);
        if (session != null) {
            String localeCode = session.getLocale();
            // A stored code replaces the device default: "pt" gives Locale("pt"), while "jp" is
            // then swapped for Locale.JAPANESE, whose language code is "ja".
            if (localeCode != null) {
                locale = new Locale(localeCode);
            }
            String language = locale.getLanguage();
            if ("jp".equals(language)) {
                locale = Locale.JAPANESE;
            }
        }
        return locale;

    }

    /**
     * Log out the user
     */
    public void logout(Context context, boolean clearAllPrefs) {
        synchronized (LOCK) {
            // The id is read before the preference file is wiped at the end, because the user
            // cache is cleared by this id.
            String userId = getUserId();

            // clear update tags
            clearFeedTags();

            // The cached session is dropped here; the stored preferences are only wiped further
            // down.
            currentUser = null;
            if (clearAllPrefs) {
                // clearAllPrefs controls only whether the reader's signed-in user is cleared; the
                // preference file is cleared in every case.
                userProfile.clearLoginUser();
            }

            // clear user cache
            AspApplication.getInstance().getAppComponent().clearUserCache(userId);

            // clear favorite content
            FavoriteTours.clearPreferences(context);

            // clear favorite athletes
            FavoriteAthletes.clearPreferences(context);

            // clear app layers
            NotificationItem.clearLayers(context);

            UserPrefs.setSignupFlag(context, false);
            UserPrefs.setAvatarUrl(context,null);
            UserPrefs.setCountryFlagUrl(context,null);

            BrazeHelper.unregister();

            AspApplication.getInstance().getTracker().setAnalyticsUserId(null);
            AspApplication.getInstance().getTracker().setUserIdentifier(null);
            AspApplication.getInstance().getTracker().setLoggedIn(false);

            AuthTokens.clearAuthToken();

            // The relogin mode lives in the preference file cleared below, so it must be read
            // before that clear or it would be null.
            if ("rGoogle".equals(UserSession.getReloginMode(context))) {
                // Sign-out runs only once the client connects, so it finishes asynchronously after
                // logout returns; the client stays in a field so the callback can reach it.
                googleClient = new GoogleApiClient.Builder(context)
                        .addApi(Auth.GOOGLE_SIGN_IN_API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Auth.GoogleSignInApi.signOut(getGoogleClient(UserSession.this));
                            }
                            @Override
                            public void onConnectionSuspended(int i) {
                            }
                        }).build();
                googleClient.connect();
            }

           if ("rFacebook".equals(UserSession.getReloginMode(context))) {
               LoginManager.getInstance().logOut();
            }

            // Removes every key in the user preference file, including id, token, profile fields,
            // analytics keys, saved credentials and relogin mode.
            context.getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();

            UserPrefs.clearCredentials(context);

            UserStoriesSdk.clearUserId();

        }
    }

    public void saveAnalyticsKeys(Map keys) {
        Editor edit = prefs.edit();
        // The key names are stored comma-joined under "analyticsKeys", and each value under its
        // own key; addAnalyticsToBundle reads this layout back.
        Set keySet = keys.keySet();
        String keySetKeys = TextUtils.join(",", keySet);
        AspApplication.logInfo("USER", String.format(Locale.US, "Setting %s => %s", "analyticsKeys", keySetKeys));
        edit.putString("analyticsKeys", keySetKeys);
        for (String key : (Set<String>) keySet) {
            edit.putString(key, (String) keys.get(key));
            AspApplication.logInfo("USER", String.format(Locale.US, "Setting %s => %s", key, keys.get(key)));
        }
        edit.commit();
    }

    /**
     * Save the birth year
     *
     * @param birthYear
     */
    public void setBirthYear(String birthYear) {
        saveString("birthYear", birthYear);
    }

    /**
     * Save the country id
     *
     * @param countryId
     */
    public void setCountry(String countryId) {
        saveString("country", countryId);
    }

    /**
     * Save the email address
     *
     * @param emailAddress
     */
    public void setEmailAddress(String emailAddress) {
        saveString("emailAddress", emailAddress);
    }

    /**
     * Save the first name
     *
     * @param firstName
     */
    public void setFirstName(String firstName) {
        saveString("firstName", firstName);
    }

    /**
     * Save the gender
     *
     * @param gender
     */
    public void setGender(String gender) {
        saveString("gender", gender);
    }

    public void setAdmin(boolean isAdmin) {
        saveBoolean("admin", isAdmin);
    }

    /**
     * Save the last name
     *
     * @param lastName
     */
    public void setLastName(String lastName) {
        saveString("lastName", lastName);
    }

    /**
     * Save the locale
     *
     * @param locale
     */
    public void setLocale(String locale) {
        AspApplication.logInfo(TAG,"SETTING LOCALE TO: " + locale);
        saveString("locale", locale);
    }

    /**
     * Save the push notification tags
     *
     * @param pnTags
     */
    public void setPnTags(List pnTags) {
        // Joined with "#" to match the split in getPnTags, so ["a", "b"] is stored as "a#b".
        saveString("pnTags", TextUtils.join("#", pnTags));
    }

    public void setRegisteredTimestamp(String registeredTimestamp) {
        saveString("registeredTimestamp", registeredTimestamp);
    }

    /**
     * Save the time zone
     *
     * @param timezone
     */
    public void setTimezone(String timezone) {
        saveString("timezone", timezone);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        saveBoolean("logged_in", isLoggedIn);
    }

    public void setRegisteredUser(boolean isRegisteredUser) {
        saveBoolean("registered_user", isRegisteredUser);
    }

    /**
     * Save the zip code
     *
     * @param zipCode
     */
    public void setZipCode(String zipCode) {
        saveString("zipCode", zipCode);
    }

    public void updateFavoriteAthletes(Context context) {
        List favoriteAthletes = userProfile.getLoginUserFavoriteAthletes();
        AspApplication.logInfo(TAG, "updateFavoriteAthletes " + favoriteAthletes);
        // An empty list leaves the locally stored favorite athletes unchanged; push tags are
        // synced in either case.
        if (favoriteAthletes.size() > 0) {
            FavoriteAthletes.saveFavoriteAthletes(context, new HashSet(favoriteAthletes));
        }
        syncPnTags();
    }

    public void addAnalyticsToBundle(Bundle bundle) {
        String keysString = prefs.getString("analyticsKeys", null);
        if (keysString != null) {
            String[] keySetKeys = keysString.split(",");
            for (int i = 0; i < keySetKeys.length; i++) {
                // Non-word characters in the bundle key are replaced, so "user-id" becomes
                // "user_id", but the value is still read under the original key and defaults to
                // "".
                bundle.putString(keySetKeys[i].replaceAll("\\W", "_"), prefs.getString(keySetKeys[i], ""));
            }
        }
    }

    public void updateFavoriteTours(Context context) {
        ServiceDataLoader dataLoader = AspApplication.getInstance().getAppComponent();

        syncPnTags();

        List favoriteTours = userProfile.getLoginUserFavoriteTours();
        AspApplication.logInfo(TAG, "updateFavoriteTours " + favoriteTours);
        // A non-empty server list overwrites the local favorite tours. When the server has none,
        // default notifications are saved first, and then any locally stored tours are sent to the
        // server.
        if (favoriteTours.size() > 0) {
            FavoriteTours.saveFavoriteTours(context, new HashSet(favoriteTours));
        } else {
                // The tour upload runs only inside the success callback, so it always comes after
                // the notification save has succeeded.
                dataLoader.editNotification(context, this, true, "1", null, new HttpRequests.ResponseCallbacks(r -> {
                    AspApplication.logInfo(TAG, "login- Saved user default notifications");
                    Set favoriteTourSet = FavoriteTours.getFavoriteTours(context);
                    if (favoriteTourSet != null && favoriteTourSet.size() > 0) {
                        dataLoader.addFavoriteModels(context, currentUser, "tour", (String[]) favoriteTourSet.toArray(new String[0]), new HttpRequests.ResponseCallbacks(response -> {
                            AspApplication.logInfo(TAG, "login- Saved user favorite tours");
                        }, error -> {
                            AspApplication.logInfo(TAG, "login- Error saving user favorite tours");
                        }));
                    }
                }, error -> {
                    AspApplication.logInfo(TAG, "login- Error saving user default notifications");
                }));
        }
    }

    public void clearFeedTags() {
        CachedDataLoader dataLoader = AspApplication.getInstance().getAppComponent();
        for (String removeTage : (Set<String>) feedTags) {
            AspApplication.logInfo(TAG, "loadFeed - Removing tag " + removeTage);
            dataLoader.removeTimestamp(removeTage);
        }
        // Emptied after the removals, so a second call removes nothing.
        feedTags.clear();
    }

    public void syncPnTags() {
        // Fetches the tags from the reader, stores them locally and hands the same list to
        // BrazeHelper as push topics.
        List pnTags = userProfile.getLoginUserPushNotificationTags();
        setPnTags(pnTags);
        BrazeHelper.setPushTopics(pnTags);
    }
}
