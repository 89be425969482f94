/*
 * Handles a failed login request from the login dialog. It reads the fragment, inputs and error
 * labels held by the LoginSubmitListener that created it. It then marks both the email and
 * password fields with server-side error messages, logs the error text and records a failed-login
 * analytics event.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

class LoginErrorCallback implements Response.ErrorListener {
    final LoginSubmitListener submitListener;

    LoginErrorCallback(LoginSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onErrorResponse(VolleyError apiError) {
        // The response can arrive after the dialog has been removed, and getActivity() and the
        // views would then belong to a detached fragment, so nothing is done.
        if (!this.submitListener.fragment.isAdded()) {
            return;
        }

        AspApplication.logInfo(LoginFragment2.TAG, String.format(Locale.US, "Authenticating- onError-%s", ServiceDataLoader.getErrorMessage(this.submitListener.fragment.getActivity(), apiError)));
        // The server error is not tied to one field, so both fields get an error label and an
        // error background.
        this.submitListener.emailErrorLabel.setText(R.string.user_login_login_serverside_error_email);
        this.submitListener.emailErrorLabel.setVisibility(View.VISIBLE);
        this.submitListener.emailInput.setBackgroundDrawable(ContextCompat.getDrawable(this.submitListener.fragment.getActivity(), R.drawable.bg_user_input_text_error));
        this.submitListener.passwordErrorLabel.setText(R.string.user_login_login_serverside_error_password);
        this.submitListener.passwordErrorLabel.setVisibility(View.VISIBLE);
        this.submitListener.passwordInput.setBackgroundDrawable(ContextCompat.getDrawable(this.submitListener.fragment.getActivity(), R.drawable.bg_user_input_text_error));
        // The failure event is sent only if the submit button was set in onCreateView; the
        // button's toString() is used as the event label.
        if (LoginFragment2.getSubmitButton(this.submitListener.fragment) != null) {
            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
            Bundle extras = new Bundle();
            extras.putString("label", LoginFragment2.getSubmitButton(this.submitListener.fragment).toString());
            extras.putString("error_message", ServiceDataLoader.getErrorMessage(this.submitListener.fragment.getActivity(), apiError));
            tracker.logEvent2(AnalyticsTracker.EventType.LOG_IN_FAILED, extras);
        }

    }
}
