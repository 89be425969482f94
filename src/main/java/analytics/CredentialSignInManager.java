/*
 * Runs a Google sign-in through Credential Manager and reports progress, errors and the resulting
 * ID token to a SignInListener. requestSignIn first checks Play Services, then builds a request
 * with a fresh random nonce and sends it asynchronously. The callback either passes the response
 * to handleCredential or maps cancellation to setLoading(true) and other failures to
 * onSignInError. handleCredential stores the token in the SecureTokenStore before handing it on.
 */
package analytics;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.fragments.SocialLoginFragment;

import java.util.UUID;

/**
 * Shows the Google Credential Manager sign-in dialog. If successful, extracts the Google ID token,
 * stores it and hands it to the listener.
 */
public class CredentialSignInManager {

	public interface SignInListener {
		void setLoading(boolean loading);
		void onSignInError(Exception e);
		void onTokenReceived(String token);
	}

	private final Context context;
	private final CredentialManager credentialManager;
	private final SecureTokenStore tokenStore;
	private final SocialLoginFragment.AuthMode resultCallback;
	private final SignInListener listener;

	public CredentialSignInManager(Context context,
	                               CredentialManager credentialManager,
	                               SecureTokenStore tokenStore,
	                               SocialLoginFragment.AuthMode resultCallback,
                                   SignInListener listener) {
		this.context = context;
		this.credentialManager = credentialManager;
		this.tokenStore = tokenStore;
		this.resultCallback = resultCallback;
		this.listener = listener;
	}

	public void requestSignIn(boolean silent) {

		// Without Play Services, the error is reported and no request is made.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			listener.onSignInError(new Exception("Google Play Services not available"));
			return;
		}

		listener.setLoading(false);

		GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption
				.Builder(context.getString(R.string.google_wsl_server_client_id))
				.setNonce(UUID.randomUUID().toString())
				.build();

		GetCredentialRequest request = new GetCredentialRequest.Builder()
				.addCredentialOption(googleIdOption)
				.build();

		CancellationSignal c = new CancellationSignal();
		// Cancelling through the signal has the same effect as a user cancellation in onError.
		c.setOnCancelListener(() -> notifyCancelled());

		credentialManager.getCredentialAsync(
			context,
			request,
			c,
			Runnable::run,
			new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
				@Override
				public void onResult(GetCredentialResponse response) {
					if (response == null) {
						listener.onSignInError(new Exception("Credential response was null"));
						return;
					}
					handleCredential(response);
				}

				@Override
				public void onError(GetCredentialException e) {
					// A user cancellation is not reported as an error; only the loading state
					// changes.
					if (e instanceof GetCredentialCancellationException) {
						AspApplication.logDebug("GoogleAuthManager", "Google Sign-In cancelled by user");
						listener.setLoading(true);
					} else {
						listener.onSignInError(e);
					}
				}
			}
		);
	}

	private void handleCredential(GetCredentialResponse response) {
		// Responses that are not Google ID token credentials are dropped without notifying the
		// listener.
		if (response.getCredential() instanceof CustomCredential) {
			CustomCredential credential = (CustomCredential) response.getCredential();
			if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
				GoogleIdTokenCredential googleCredential = GoogleIdTokenCredential.createFrom(credential.getData());
				String token = googleCredential.getIdToken();
				// The token is stored before the listener sees it, so a listener that reads the
				// store finds it there.
				tokenStore.saveGoogleToken(token, 86400L);
                listener.onTokenReceived(token);
            }
        }
    }

	private void notifyCancelled() {
		listener.setLoading(true);
	}
}
