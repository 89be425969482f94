/*
 * Supplies the auth token for the shared observable in AuthTokens, choosing the cheapest source
 * available. A token already in memory is emitted at once. With a saved session, it either falls
 * back to anonymous mode or runs a silent re-login, whose result RememberedLoginCallback uses to
 * emit the session's token or to request a client credentials token. Without a session, it
 * requests a client credentials token directly. Concurrent client credentials requests are merged
 * through the pending flag and waiter list in AuthTokens: the subscriber that wins the flag makes
 * the HTTP call and notifies the rest.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;

import analytics.AnalyticsTracker;
import analytics.WebserviceRequest;

import app.content.UserSession;

import com.lorbebex.android.AspApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import java.util.List;

class TokenSource implements ObservableOnSubscribe {
    /**
     * The HTTP call is synchronous, so it blocks whichever thread reaches this branch until the
     * response arrives or fails.
     */
    void requestClientCredentialsToken(ObservableEmitter e) {
        // Try to be the one who makes the request
        if (!AuthTokens.getClientTokenPending().compareAndSet(false, true)) {
            // Another request is in progress, just add our emitter to the waiters list
            synchronized (AuthTokens.getClientTokenWaiters()) {
                // Rechecked under the lock because the owner resets the flag inside that same lock
                // after notifying. If it is still set, this emitter will be covered by the owner's
                // notification loop; if it has been cleared, that loop has ended and this caller
                // retries to become the new owner.
                if (AuthTokens.getClientTokenPending().get()) {
                    AuthTokens.getClientTokenWaiters().add(e);
                    return;
                }
            }
            // The request in progress finished meanwhile, so try again
            requestClientCredentialsToken(e);
            return;
        }

        // The owner enrolls its own emitter too, so it is notified by the same loop as every
        // waiter.
        synchronized (AuthTokens.getClientTokenWaiters()) {
            AuthTokens.getClientTokenWaiters().add(e);
        }
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET");
        FormBody body = formBuilder.build();
        Request request = new Request.Builder()
                .url(WebserviceRequest.getScheme() + "://" + WebserviceRequest.getCoreHost() + "/v1/oauth/token")
                .post(body)
                .build();

        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // Any failure here, such as a network error, a missing body, a non-JSON response or a
            // missing access_token field, lands in the catch and is sent as onError to each waiter
            // that has not yet disposed.
            JSONObject jsonObject = new JSONObject(response.body().string());
            String token = jsonObject.getString("access_token");
            // Saved before notifying, so subscribers arriving after the flag resets read it from
            // authToken and skip the request.
            AuthTokens.saveAuthToken(token);

            // Notify all waiters
            synchronized (AuthTokens.getClientTokenWaiters()) {
                for (ObservableEmitter emitter : (List<ObservableEmitter>) AuthTokens.getClientTokenWaiters()) {
                    if (emitter.isDisposed()) continue;
                    emitter.onNext(token);
                    emitter.onComplete();
                }
                AuthTokens.getClientTokenWaiters().clear();
                AuthTokens.getClientTokenPending().set(false);
            }
        } catch (Exception exp) {
            AspApplication.logError("AspAuthObservables", "Exception obtaining token: " + exp.getMessage());
            Bundle bundle = new Bundle();
            bundle.putString("error", exp.getMessage());
            AnalyticsTracker.getInstance().logEventWithUser("get_client_credentials_access_token_failure", bundle);

            // Notify all waiters of error
            synchronized (AuthTokens.getClientTokenWaiters()) {
                for (ObservableEmitter emitter : (List<ObservableEmitter>) AuthTokens.getClientTokenWaiters()) {
                    if (emitter.isDisposed()) continue;
                    emitter.onError(exp);
                }
                AuthTokens.getClientTokenWaiters().clear();
                AuthTokens.getClientTokenPending().set(false);
            }
        }
    }

    /**
     * Copies the restored session's token into AuthTokens, persisting it, then emits that same
     * value and completes.
     */
    void restoreStoredToken(Context context, ObservableEmitter e) {
        UserSession storedSession = UserSession.restoreSession(context);
        String auth = storedSession.getAuthToken();
        AuthTokens.saveAuthToken(auth);
        e.onNext(AuthTokens.authToken);
        e.onComplete();
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        if (e.isDisposed()) return;
        // Fast path: a token in memory ends the subscription without any session or network work.
        String token = AuthTokens.authToken;
        if (token != null) {
            e.onNext(token);
            e.onComplete();
            return;
        }

        Context context = AspApplication.getInstance().getApplicationContext();
        if (UserSession.hasSession(context)) {
            String reloginType = UserSession.getReloginMode(context);
            // A session whose relogin mode is rModeIneligible is logged out first and then takes
            // the client credentials path.
            if ("rModeIneligible".equals(reloginType)) {
                // Logout and fall back to client credentials token (anonymous mode)
                UserSession.restoreSession(context).logout(context, true);
                requestClientCredentialsToken(e);
            } else {
                // The re-login result arrives asynchronously through RememberedLoginCallback,
                // which completes e later; this method returns before then.
                AuthTokens.getSilentToken(context).subscribe(new RememberedLoginCallback(this, context, e));
            }
        } else {
            requestClientCredentialsToken(e);
        }
    }
}
