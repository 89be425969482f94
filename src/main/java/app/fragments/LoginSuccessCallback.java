/*
 * On a successful login response, saves the entered email and password through UserSession and
 * hands over to the fragment's completeLogin. It reaches the fragment and inputs through the
 * LoginSubmitListener that created it.
 */
package app.fragments;

import app.content.UserSession;

import com.android.volley.Response;
import com.lorbebex.android.AspApplication;

import java.util.Locale;

class LoginSuccessCallback implements Response.Listener {
    final LoginSubmitListener submitListener;

    LoginSuccessCallback(LoginSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onResponse(Object response) {
        handleSuccess((Boolean) response);
    }

    public void handleSuccess(Boolean success) {
        // The log comes before the isAdded check, so a response is recorded even when the fragment
        // is already gone.
        AspApplication.logInfo(LoginFragment2.TAG, String.format(Locale.US, "Authenticated- Successful Response"));
        if (!this.submitListener.fragment.isAdded()) {
            return;
        }

        // The credentials are read from the inputs when the response arrives, not when the form
        // was submitted.
        UserSession.saveCredentials(this.submitListener.fragment.getActivity(), this.submitListener.emailInput.getText().toString(), this.submitListener.passwordInput.getText().toString());
        this.submitListener.fragment.completeLogin();
    }
}
