/*
 * Receives the result of the silent Google sign-in that ReLoginSource starts through Credential
 * Manager, and turns it into either a server login or a failed re-login. A usable result carries a
 * CustomCredential whose data yields a Google ID token. That token is saved in the token store and
 * passed to loginWithGoogle, whose callback from ReLoginSource.createLoginCallback later completes
 * the attempt. The other outcomes shown here call completeReLogin(false) so the waiting
 * subscribers are released.
 */
package app.auth;

import android.content.Context;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import analytics.SecureTokenStore;

import com.lorbebex.android.AspApplication;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

class CredentialCallback implements CredentialManagerCallback {
    final ReLoginSource reLoginSource;
    final Context context;

    CredentialCallback(ReLoginSource reLoginSource, Context context) {
        this.reLoginSource = reLoginSource;
        this.context = context;
    }

    public void onSilentError(GetCredentialException p1) {
        AspApplication.logError("AspAuthObservables", "Silent sign-in error: " + p1.getMessage());
        // Silent login failed
        reLoginSource.completeReLogin(false);
    }

    /**
     * The early returns leave the trailing completeReLogin(false) to the catch path only, so an
     * exception thrown anywhere in processing, including by createFrom or the server login call,
     * still releases the waiters.
     */
    public void onSilentCredential(GetCredentialResponse response) {
        try {
            if (response != null && response.getCredential() instanceof CustomCredential customCredential) {
                 // Create Google ID Token credential from the data bundle
                 GoogleIdTokenCredential googleIdTokenCredential =
                         GoogleIdTokenCredential.createFrom(customCredential.getData());

                 String idToken = googleIdTokenCredential.getIdToken();

                 if (idToken == null) {
                     AspApplication.logError("AspAuthObservables", "No ID token in response");
                     reLoginSource.completeReLogin(false);
                     return;
                 }
                AspApplication.logInfo("AspAuthObservables", "Silent sign-in successful");

                SecureTokenStore tokenManager = AuthTokens.getTokenManager(context);
                    if (tokenManager != null) {
                        // Save Google token
                        tokenManager.saveGoogleToken(idToken, 3600L);
                        // Attempt server login
                        AspApplication.getInstance().getAppComponent().loginWithGoogle(idToken, reLoginSource.createLoginCallback());
                        return; // Early return to avoid completing with false
                    } else {
                        AspApplication.logError("AspAuthObservables", "Error processing credential: token manager is null");
                        reLoginSource.completeReLogin(false);
                        return;
                    }

            } else {
                AspApplication.logError("AspAuthObservables", "Invalid credential response");
                reLoginSource.completeReLogin(false);
                return;
            }
        } catch (Exception ex) {
            AspApplication.logError("AspAuthObservables", "Error processing credential: " + ex.getMessage());
        }
        reLoginSource.completeReLogin(false);
    }

    /**
     * Credential Manager delivers untyped results here; the casts route them to the typed handlers
     * above.
     */
    @Override
    public void onError(Object p1) {
        onSilentError((GetCredentialException)p1);
    }

    @Override
    public void onResult(Object result) {
        onSilentCredential((GetCredentialResponse)result);
    }
}
