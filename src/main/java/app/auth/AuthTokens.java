/*
 * Keeps the process-wide auth token in a static field mirrored to the private preferences file,
 * and hands out the observables that obtain a token. getCachedTokenObservable builds one shared
 * pipeline over TokenSource, retried via RetryWithDelay(3, 1000), while getSilentToken wraps a
 * fresh ReLoginSource on each call. The pending flags and waiter lists are shared with TokenSource
 * and ReLoginSource, so concurrent subscribers join one in-flight request instead of starting
 * their own. Whoever owns a request must clear its list and reset its flag together, under the
 * list's lock, when it finishes. The token store is created lazily on first use and then reused.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.SecureTokenStore;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the current auth token and the shared observables that obtain a token (stored,
 * via silent re-login, or as a client credentials token).
 */
public abstract class AuthTokens {
    /**
     * True while a client credentials request is running; TokenSource claims it with compareAndSet
     * and resets it only after notifying the waiters.
     */
    private static AtomicBoolean clientTokenPending = new AtomicBoolean(false);
    // Emitters waiting for the pending client credentials token request
    private static List clientTokenWaiters = Collections.synchronizedList(new ArrayList());

    /**
     * Same protocol as clientTokenPending, used by ReLoginSource for the silent re-login.
     */
    private static AtomicBoolean reLoginPending = new AtomicBoolean(false);
    // Emitters waiting for the pending re-login attempt
    private static List reLoginWaiters = Collections.synchronizedList(new ArrayList());

    private static SecureTokenStore tokenManager;
    /**
     * Read directly by TokenSource: when non-null, subscribers get it without any network call.
     * saveAuthToken, loadAuthToken and clearAuthToken keep it in step with the stored preference.
     */
    public static String authToken;
    public static Observable cachedTokenObservable;

    static List getClientTokenWaiters() {
        return clientTokenWaiters;
    }

    static AtomicBoolean getClientTokenPending() {
        return clientTokenPending;
    }

    static AtomicBoolean getReLoginPending() {
        return reLoginPending;
    }

    static List getReLoginWaiters()   {
        return reLoginWaiters;
    }

    static SecureTokenStore getTokenManager(Context context) {
        return createTokenManager(context);
    }

    /**
     * Built once and then returned to every caller, so all share the same retry-wrapped pipeline;
     * each subscription still runs TokenSource.subscribe anew, which emits authToken at once when
     * it is set.
     */
    public static Observable getCachedTokenObservable() {
        if (cachedTokenObservable != null) {
            return cachedTokenObservable;
        }

        cachedTokenObservable = Observable.create(new TokenSource()).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(3, 1000));

        return cachedTokenObservable;
    }

    /**
     * Not cached: each call gives a new observable, but concurrent subscriptions still share one
     * attempt through reLoginPending.
     */
    public static Observable getSilentToken(Context context) {
        return Observable.create(new ReLoginSource(context)).subscribeOn(Schedulers.io());

    }

    /**
     * When construction throws, the error is logged and null is returned while the field stays
     * null, so the next call tries again; callers must check for null.
     */
    private static SecureTokenStore createTokenManager(Context context) {
        if (tokenManager == null) {
            try {
                tokenManager = new SecureTokenStore(context);
            } catch (Exception e) {
                AspApplication.logError("AspAuthObservables", "Failed to initialize SecureTokenManager: " + e.getMessage());
                return null;
            }
        }
        return tokenManager;
    }

    /**
     * commit writes synchronously, so the removal is on disk before this returns.
     */
    public static void clearAuthToken() {
        authToken = null;
        SharedPreferences myPrefs = AspApplication.getInstance().getApplicationContext().getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.remove("authToken");
        editor.commit();
    }

    /**
     * Leaves authToken null when no token was saved, which sends TokenSource down the session or
     * client credentials path.
     */
    public static void loadAuthToken() {
        SharedPreferences myPrefs = AspApplication.getInstance().getApplicationContext().getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        authToken = myPrefs.getString("authToken", null);
    }

    /**
     * Sets the in-memory copy first, then persists it synchronously with commit.
     */
    public static void saveAuthToken(String authToken) {
        AuthTokens.authToken = authToken;
        SharedPreferences myPrefs = AspApplication.getInstance().getApplicationContext().getSharedPreferences("com.lorbebex.USER_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString("authToken", authToken);
        editor.commit();
    }
}
