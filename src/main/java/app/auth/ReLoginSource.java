/*
 * Performs a silent re-login for the saved session and reports the outcome as a single Boolean to
 * each subscriber. subscribe enrolls the emitter in the shared waiter list. Only a subscriber that
 * finds no attempt pending dispatches, by the saved relogin mode, to email, Facebook or Google
 * login; an unknown mode fails at once. The paths shown end in completeReLogin, either directly or
 * through the server-login callbacks from createLoginCallback, and that call is what clears the
 * list and the pending flag. Any new path must also end there, or later subscribers would wait
 * with no result.
 */
package app.auth;

import android.content.Context;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import analytics.SecureTokenStore;

import app.common.HttpRequests;
import app.content.UserSession;

import com.facebook.AccessToken;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;

import java.util.List;
import java.util.UUID;

class ReLoginSource implements ObservableOnSubscribe {
    final Context context;

    ReLoginSource(Context context) {
        this.context = context;
    }

    /**
     * Both listeners call back into this instance, so the server login's result completes the same
     * re-login that started it.
     */
    HttpRequests.ResponseCallbacks createLoginCallback() {
        return new HttpRequests.ResponseCallbacks(new LoginSuccessListener(this), new LoginFailureListener(this));
    }

    /**
     * Uses the Facebook SDK's current access token. A live token is saved and sent to
     * loginWithFacebook, whose callback finishes the attempt. A missing or expired token clears
     * the stored Facebook tokens, when the store exists, and fails. A null store or a failed save
     * also fails at once, and a failed save clears the stored tokens first.
     */
    private void attemptFacebookReLogin(Context context) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            SecureTokenStore tokenManager = AuthTokens.getTokenManager(context);
            if (tokenManager != null) {
                try {
                    // getExpires().getTime() passes the expiry as epoch milliseconds.
                    tokenManager.saveFacebookToken(accessToken.getToken(), accessToken.getExpires().getTime());
                    AspApplication.logInfo("AspAuthObservables", "Facebook relogin: Valid token found and saved");
                    AspApplication.getInstance().getAppComponent().loginWithFacebook(accessToken.getToken(), createLoginCallback());
                    return;
                } catch (Exception saveExp) {
                    AspApplication.logError("AspAuthObservables", "Facebook relogin token save failed: " + saveExp.getMessage());
                    tokenManager.clearTokens("facebook");
                    completeReLogin(false);
                    return;
                }
            } else {
                AspApplication.logError("AspAuthObservables", "Facebook relogin token save failed: token manager is null");
                completeReLogin(false);
                return;
            }
        } else {
            AspApplication.logError("AspAuthObservables", "Facebook relogin failed: " + (accessToken == null ? "No token" : "Token expired"));
            SecureTokenStore tokenManager = AuthTokens.getTokenManager(context);
            if (tokenManager != null) {
                tokenManager.clearTokens("facebook");
            }
            completeReLogin(false);
        }
    }

    /**
     * Notifying while holding the list's lock means subscribe cannot add an emitter between the
     * notification loop and clear, so no waiter is dropped unnotified. Resetting the flag in the
     * same block lets the next subscriber start a fresh attempt. Disposed emitters are skipped.
     */
    void completeReLogin(boolean success) {
        AspApplication.logInfo("AspAuthObservables", "reLogin attempt succeeded? " + success);

        // Notify all waiters
        synchronized (AuthTokens.getReLoginWaiters()) {
            for (ObservableEmitter emitter : (List<ObservableEmitter>) AuthTokens.getReLoginWaiters()) {
                if (emitter.isDisposed()) continue;
                emitter.onNext(success);
                emitter.onComplete();
            }
            AuthTokens.getReLoginWaiters().clear();
            AuthTokens.getReLoginPending().set(false);
        }
    }

    private void reLoginWithEmail(Context context) {
        // A null or too-short credential array throws at the index reads inside the try and is
        // reported as a failed re-login.
        String[] emailPass = UserSession.getSavedCredentials(context);
        try {
            String email = emailPass[0];
            String password = emailPass[1];
            AspApplication.getInstance().getAppComponent().login(email, password, createLoginCallback());
        } catch (Exception e) {
            AspApplication.logInfo("AspAuthObservables", "reLogin - Auth Login Exception: " + e.getMessage());
            completeReLogin(false);
        }
    }

    /**
     * The attempt runs only after the SDK's initialisation callback fires; the caller's context,
     * not the application context, is passed on to the token store.
     */
    private void reLoginWithFacebook(final Context context) {
        Context appContext = context.getApplicationContext();
        AspApplication.initFacebook(appContext, () -> attemptFacebookReLogin(context));
    }

    /**
     * The request offers only accounts that are already authorised, enables auto-select so no
     * account picker is needed, and uses a fresh random nonce each time. With Runnable::run as
     * executor, the callback runs directly on the thread that completes the request. Any exception
     * while building or sending the request fails the attempt.
     */
    private void reLoginWithGoogle(Context context) {
        try {
            // Initialize Credential Manager
            CredentialManager credentialManager = CredentialManager.create(context);

            // Create Google Sign-In request for silent login
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(true)
                    .setServerClientId(context.getString(R.string.google_wsl_server_client_id))
                    .setAutoSelectEnabled(true)
                    .setNonce(UUID.randomUUID().toString())
                    .build();

            // Create credential request
            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // Attempt silent sign-in
            credentialManager.getCredentialAsync(
                    context,
                    request,
                    null , // signal
                    Runnable::run, // executor
                    new CredentialCallback(this, context)
            );
        } catch (Exception e) {
            AspApplication.logError("AspAuthObservables", "Failed to initialize relogin: " + e.getMessage());
            completeReLogin(false);
        }
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        AspApplication.logInfo("AspAuthObservables", "reLogin - attempt");
        // Enrolment and the claim of the pending flag happen under the list's lock, the same lock
        // completeReLogin holds, so a subscriber either joins the running attempt and is notified
        // by it or starts a new one. Example: in two concurrent subscribes, the first wins
        // compareAndSet and dispatches, while the second finds the flag set, adds itself and
        // returns; both receive the same Boolean.
        synchronized (AuthTokens.getReLoginWaiters()) {
            boolean inProgress = !AuthTokens.getReLoginPending().compareAndSet(false, true);
            AuthTokens.getReLoginWaiters().add(e);
            if (inProgress) {
                // Another request is in progress, just wait in the waiters list
                return;
            }
        }

        String relogintype = UserSession.getReloginMode(context);
        AspApplication.logInfo("AspAuthObservables", "reLogin - via " + relogintype);

        // The modes are compared with equals on the literal, so a null mode falls through to the
        // failure branch.
        if ("rEmail".equals(relogintype)) {
            reLoginWithEmail(context);
        } else if ("rFacebook".equals(relogintype)) {
            reLoginWithFacebook(context);
        } else if ("rGoogle".equals(relogintype)) {
            reLoginWithGoogle(context);
        } else {
            completeReLogin(false);
        }
    }
}
