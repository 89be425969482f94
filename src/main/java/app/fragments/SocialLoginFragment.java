package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.credentials.CredentialManager;
import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsTracker;
import analytics.CredentialSignInManager;
import analytics.SecureTokenStore;
import analytics.ServiceDataLoader;
import analytics.ToastHelper;
import analytics.UserPrefs;

import app.common.HttpRequests;
import app.content.UserSession;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Fragment responsible for handling social login functionality
 */
public abstract class SocialLoginFragment extends DialogFragment implements CredentialSignInManager.SignInListener {

    /**
     * Log tag used for every message from this class.
     */
    private static final String TAG = "e3";

    private CallbackManager callbackManager;
    private CredentialSignInManager googleAuthManager;
    private AuthMode loginMode;
    private LoginProvider loginProvider;

    private CredentialManager credentialManager;
    private SecureTokenStore tokenManager;

    /**
     * Enum for different authentication providers
     */
    public enum LoginProvider {
        FACEBOOK, GOOGLE
    }

    /**
     * Enum for authentication modes (sign in or sign up)
     */
    public enum AuthMode {
        SIGN_UP, SIGN_IN
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwards the result to the Facebook SDK, which then calls the FacebookCallback
        // registered in setupFacebookButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        credentialManager = androidx.credentials.CredentialManager.create(requireContext());

        // If this fails, tokenManager stays null. The token calls in this class check for null, so
        // login continues without stored tokens.
        try {
            tokenManager = new SecureTokenStore(requireContext());
        } catch (Exception e) {
            AspApplication.logError(TAG, "Failed to initialize SecureTokenManager: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a Google attempt clears its tokens when the fragment is destroyed. Facebook tokens
        // are left in place.
        if (loginProvider == LoginProvider.GOOGLE && tokenManager != null) {
            tokenManager.clearTokens("google");
        }
    }

    /**
     * Setup social buttons for the given auth type
     */
    public void setupSocialButtons(View view, AuthMode loginMode) {
        // The field is read later by the success and error handlers to choose analytics events.
        this.loginMode = loginMode;

        // Setup the Facebook login button
        View facebookButton = view.findViewById(R.id.user_login_button_facebook);
        setupFacebookButton(facebookButton, this.loginMode);

        // Setup the Google login button
        View gplusButton = view.findViewById(R.id.user_login_button_gplus);
        setupGoogleButton(gplusButton, this.loginMode);
    }

    /**
     * Sets up the Facebook login.
     *
     * @param viewById The facebook login button clicked to start the Facebook log-in.
     */
    private void setupFacebookButton(View viewById, AuthMode loginMode) {
        if (viewById == null) {
            AspApplication.logError(TAG, "Facebook button not found in the layout view");
            return;
        }

        callbackManager = CallbackManager.Factory.create();

        final List<String> permissionNeeds = Arrays.asList("public_profile", "email");

        // Use the web-only login
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult success) {
                AccessToken accessToken = success.getAccessToken();
                Profile profile = Profile.getCurrentProfile();

                if (accessToken != null && !accessToken.isExpired()) {
                    // The relogin mode is saved before the server has accepted the token.
                    UserSession.saveReloginMode(requireContext(), "rFacebook");

                    // Store the token
                    if (tokenManager != null) {
                        // Date.getTime() gives the expiry as epoch milliseconds.
                        tokenManager.saveFacebookToken(accessToken.getToken(), accessToken.getExpires().getTime());
                    }

                    // Log event for analytics
                    Bundle params = new Bundle();
                    // For example, SIGN_IN is logged as "sign_in".
                    params.putString("login_type", SocialLoginFragment.this.loginMode.toString().toLowerCase());
                    params.putString("user_id", accessToken.getUserId());
                    AnalyticsTracker.getInstance().logEventWithUser("facebook_login_success", params);

                    // Send the access token to the server
                    HttpRequests.ResponseCallbacks callbacks = createLoginCallback();
                    AspApplication.getInstance().getAppComponent().loginWithFacebook(accessToken.getToken(), callbacks);
                } else {
                    onFacebookInvalidToken();
                }
            }

            @Override
            public void onCancel() {
                // Log cancellation for analytics
                Bundle params = new Bundle();
                AnalyticsTracker.getInstance().logEventWithUser("facebook_login_canceled", params);

                // A cancel re-enables the buttons and shows no error.
                setViewsClickable((ViewGroup) getView(), true);
            }

            @Override
            public void onError(FacebookException exception) {
                onFacebookError(exception);
            }
        });

        viewById.setOnClickListener((view) -> startFacebookLogin(permissionNeeds, view));

        // For signup, change the button text
        if (loginMode.equals(AuthMode.SIGN_UP)) {
            // Load the signup string with the html href
            Spanned htmlString = Html.fromHtml(getString(R.string.user_login_facebook_sign_up));
            TextView textView = (TextView) viewById.findViewById(R.id.user_login_button_facebook_text);
            textView.setText(htmlString);
        }
    }

    /**
     * Sets up the Google login button.
     *
     * @param viewById The Google login button clicked to start the Google log-in.
     */
    private void setupGoogleButton(View viewById, AuthMode loginMode) {
        if (viewById == null) {
            AspApplication.logError(TAG, "Google button not found in the layout");
            return;
        }

        try {
            googleAuthManager = new CredentialSignInManager(
                    requireContext(),
                    credentialManager,
                    tokenManager,
                    loginMode,
                    this);
        } catch (Exception e) {
            AspApplication.logError(TAG, "Failed to initialize GoogleAuthManager: " + e.getMessage());
            return;
        }

        // The lambda captures this method's loginMode, not the field.
        viewById.setOnClickListener(view -> startGoogleLogin(loginMode, view));

        // For googleAuthManager signup, change the button text
        if (loginMode == AuthMode.SIGN_UP) {
            // Load the signup string with the html href
            Spanned htmlString = Html.fromHtml(getString(R.string.user_login_gplus_sign_up));
            TextView textView = (TextView) viewById.findViewById(R.id.user_login_button_gplus_text);
            textView.setText(htmlString);
        }
    }

    /**
     * Set the clickable state of all buttons inside the given view group
     *
     * @param viewParent
     * @param clickable
     */
    private void setViewsClickable(ViewGroup viewParent, boolean clickable) {
        // A null parent, such as a fragment without a view, is a no-op. The method recurses into
        // nested groups, and only Button children change state.
        if (viewParent != null) {
            viewParent.setClickable(true);
            final int childCount = viewParent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewParent.getChildAt(i);

                if (child instanceof ViewGroup) {
                    setViewsClickable((ViewGroup) child, clickable);
                }

                if (child instanceof Button) {
                    child.setClickable(clickable);
                }
            }
        }
    }

    /**
     * Creates a {@link HttpRequests.ResponseCallbacks} for facebook and google logins.
     *
     * @return A callbacks for the login requests.
     */
    private HttpRequests.ResponseCallbacks createLoginCallback() {
        // Facebook and Google share this callback pair. They are told apart later by
        // loginProvider.
        return new HttpRequests.ResponseCallbacks(aBoolean -> onLoginSuccess((Boolean) aBoolean),
                error -> onLoginError(error));
    }

    /**
     * Handle Facebook login error
     */
    private void onFacebookError(Exception exception) {
        AspApplication.logError(TAG, "Facebook login error: " + exception.getMessage());
        // Log error for analytics
        Bundle params = new Bundle();
        params.putString("error_message", exception.getMessage());
        params.putString("error_type", exception.getClass().getSimpleName());
        AnalyticsTracker.getInstance().logEventWithUser("facebook_login_error", params);

        // Clear any stored tokens on error
        if (tokenManager != null) {
            tokenManager.clearTokens("facebook");
        }
        showErrorToastOnUi();

        setViewsClickable((ViewGroup) getView(), true);

    }

    /**
     * Handle the case when the received Facebook token is invalid or expired
     */
    private void onFacebookInvalidToken() {
        AspApplication.logError(TAG, "Invalid or expired Facebook token");
        // Clear any stored tokens on error
        if (tokenManager != null) {
            tokenManager.clearTokens("facebook");
        }

        showErrorToastOnUi();

        setViewsClickable((ViewGroup) getView(), true);
    }


    /**
     * Show error toast on the UI thread
     */
    private void showErrorToastOnUi() {
        if (isAdded() && getView() != null) {
            // Facebook and credential callbacks may run off the main thread, and a Toast needs the
            // UI thread. Nothing is shown once the view is gone.
            requireActivity().runOnUiThread(() -> showErrorToast());
        }
    }

    /**
     * Show error toast with resource ID
     */
    private void showErrorToast() {
        Toast.makeText(requireContext(), R.string.user_login_social_login_error,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Initiates the google login.
     *
     * @param loginMode The log-in mode.
     * @param view The button clicked
     */
    private void startGoogleLogin(AuthMode loginMode, View view) {
        // Store the login provider
        loginProvider = LoginProvider.GOOGLE;
        // Start the Google sign-in
        boolean filterByAuthorizedAccounts = loginMode == AuthMode.SIGN_IN;
        googleAuthManager.requestSignIn(filterByAuthorizedAccounts);

    }

    /**
     * Initiates the facebook login.
     *
     * @param permissionNeeds The permissions requested from Facebook
     */
    private void startFacebookLogin(List<String> permissionNeeds, View view) {

        AspApplication.logInfo(TAG, "Facebook Login");

        // Store the login provider
        loginProvider = LoginProvider.FACEBOOK;
        // Start the Facebook sign-in
        try {
            LoginManager loginManager = LoginManager.getInstance();
            // A synchronous failure takes the same path as an error reported by the SDK.
            loginManager.logInWithReadPermissions(this, callbackManager, permissionNeeds);
        } catch (Exception e) {
            onFacebookError(e);
        }
    }


    /**
     * Handle a failed login request and show the error message
     */
    private void onLoginError(VolleyError error) {
        AspApplication.logInfo(TAG, String.format(Locale.US,
                "SocialLogin- onError"));

        // The message is logged first, so it is recorded even when the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // Only failed sign-ups are reported to analytics. Their labelId names the provider, and it
        // is omitted if no provider is set.
        if (AuthMode.SIGN_UP.equals(loginMode)) {
            Bundle params = new Bundle();
            if (LoginProvider.FACEBOOK.equals(loginProvider)) {
                params.putInt("labelId", R.string.user_login_facebook_sign_up);
            } else if (LoginProvider.GOOGLE.equals(loginProvider)) {
                params.putInt("labelId", R.string.user_login_gplus_sign_up);
            }
            params.putString("error_message", ServiceDataLoader.getErrorMessage(getActivity(), error));
            AnalyticsTracker.getInstance().logEvent2(AnalyticsTracker.EventType.SIGN_UP_FAILED, params);
        }

        setViewsClickable((ViewGroup) getView(), true);

        ToastHelper.showErrorToast(getActivity(),
                R.string.user_login_social_login_error);
    }

    /**
     * Show login error message
     */
    private void showLoginErrorMessage(VolleyError error) {
        AspApplication.logInfo(TAG, "SocialLogin- onError");

        if (!isAdded()) {
            return;
        }

        // Show error toast
        ToastHelper.showErrorToast(getActivity(),
                R.string.user_login_social_login_error);
    }

    /**
     * Complete the login flow after social authentication is successful
     */
    private void completeLogin() {
        // This checks isDetached, not isAdded. The caller has already checked isAdded.
        if (isDetached()) {
            AspApplication.logInfo(TAG, "Authenticated- But fragment not attached!!");
            return;
        }

        // Order: clear the device registration, mark the session as logged in, then load site
        // notifications. The dialog closes only when that load succeeds, in onAuthenticated.
        UserPrefs.clearDeviceRegistration(getContext());

        UserSession.login(true);

        AspApplication.getInstance().getAppComponent().loadSiteNotifications(
                new HttpRequests.ResponseCallbacks(aBoolean -> onAuthenticated((Boolean) aBoolean),
                        error -> showLoginErrorMessage(error)));
    }

    /**
     * Handle successful social login
     */
    private void onLoginSuccess(Boolean modelChanged) {
        AspApplication.logInfo(TAG, String.format(Locale.US,
                "SocialLogin- Successful Response"));

        // completeLogin only starts the notifications load. The buttons are re-enabled and
        // analytics logged without waiting for it.
        if (isAdded()) {
            completeLogin();
            setViewsClickable((ViewGroup) getView(), true);
            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
            Bundle params = new Bundle();
            if (AuthMode.SIGN_IN.equals(loginMode)) {
                if (LoginProvider.FACEBOOK.equals(loginProvider)) {
                    // The relogin mode is written again here for each provider, after the server
                    // has accepted the login.
                    UserSession.saveReloginMode(getContext(), "rFacebook");

                    params.putString("label", getString(R.string.user_login_facebook_sign_in));
                    params.putInt("labelId", R.string.user_login_facebook_sign_in);
                } else if (LoginProvider.GOOGLE.equals(loginProvider)) {
                    UserSession.saveReloginMode(getContext(), "rGoogle");

                    params.putString("label", getString(R.string.user_login_gplus_sign_in));
                    params.putInt("labelId", R.string.user_login_gplus_sign_in);
                }

                tracker.logEvent2(AnalyticsTracker.EventType.LOG_IN_LOG_IN, params);

            } else if (AuthMode.SIGN_UP.equals(loginMode)) {
                if (LoginProvider.FACEBOOK.equals(loginProvider)) {
                    UserSession.saveReloginMode(getContext(), "rFacebook");

                    params.putString("label", getString(R.string.user_login_facebook_sign_up));
                    params.putInt("labelId", R.string.user_login_facebook_sign_up);
                } else if (LoginProvider.GOOGLE.equals(loginProvider)) {
                    UserSession.saveReloginMode(getContext(), "rGoogle");

                    params.putString("label", getString(R.string.user_login_gplus_sign_up));
                    params.putInt("labelId", R.string.user_login_gplus_sign_up);
                }
                tracker.logEvent2(AnalyticsTracker.EventType.SIGN_UP_SIGN_UP, params);
            }
        }
    }

    /**
     * After successful authentication, show the proper page
     */
    private void onAuthenticated(Boolean modelChanged) {
        AspApplication.logInfo(TAG, "Authenticated- User Logged In");

        if (!isAdded()) {
            return;
        }

        // Close the dialog if it is attached to a fragment manager
        if (getFragmentManager() != null) {
            // The response can arrive after the state is saved. There, dismiss() would throw
            // IllegalStateException, so the state-loss variant is used.
            dismissAllowingStateLoss();
        }

        onSocialLoginSuccess();
    }

    /**
     * Called when social login is successful - to be overridden by subclasses
     */
    public void onSocialLoginSuccess() {
        // The base version only logs. Subclasses override it to go on after login.
        AspApplication.logError(TAG, "Unimplemented onSocialLoginSuccess!");
    }


    @Override
    public void setLoading(boolean isLoading) {
        setViewsClickable((ViewGroup) getView(), isLoading);
    }

    @Override
    public void onSignInError(Exception e) {
        AspApplication.logError(TAG, "Google Sign In failed: " + e.getMessage());
        // Log error for analytics
        Bundle params = new Bundle();
        params.putString("error_message", e.getMessage());
        AnalyticsTracker.getInstance().logEventWithUser("google_login_error", params);

        // Show error message to user
        showErrorToastOnUi();

        // Clear any stored tokens on error
        if (tokenManager != null) {
            tokenManager.clearTokens("google");
        }
    }

    @Override
    public void onTokenReceived(String idToken) {
        // As with Facebook, the relogin mode is saved before the server confirms the token.
        UserSession.saveReloginMode(requireContext(), "rGoogle");

        // Send the token to the server
        HttpRequests.ResponseCallbacks callbacks = createLoginCallback();
        AspApplication.getInstance().getAppComponent().loginWithGoogle(idToken, callbacks);
    }
}
