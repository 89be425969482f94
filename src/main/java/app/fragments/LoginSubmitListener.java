/*
 * Handles a click on the login submit button. It keeps the fragment's inputs, error labels and
 * root view, so the LoginSuccessCallback and LoginErrorCallback it creates can use the same views.
 * If both inputs are valid it sends the login request; otherwise it only shows the error labels.
 */
package app.fragments;

import android.view.View;

import analytics.ServiceDataLoader;

import app.common.HttpRequests;

import com.ixlerex.views.SlyEditText;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

class LoginSubmitListener implements View.OnClickListener {
    final LoginFragment2 fragment;
    final SlyEditText emailInput;
    final SlyEditText passwordInput;
    final View root;
    final SlyTextView emailErrorLabel;
    final SlyTextView passwordErrorLabel;

    LoginSubmitListener(LoginFragment2 fragment, SlyEditText emailInput, SlyEditText passwordInput, View root,
                        SlyTextView emailErrorLabel, SlyTextView passwordErrorLabel) {
        this.fragment = fragment;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.root = root;
        this.emailErrorLabel = emailErrorLabel;
        this.passwordErrorLabel = passwordErrorLabel;
    }

    @Override
    public void onClick(View v) {
        // Clearing focus fires the fields' focus-loss listeners, which run validateField and set
        // the specific error text before validity is checked below.
        this.emailInput.clearFocus();
        this.passwordInput.clearFocus();
        LoginFragment2.setSubmitting(this.fragment, true);
        // Validity is read from the SlyEditText views themselves, not from validateField.
        boolean emailValid = this.emailInput.isValid();
        boolean passwordValid = this.passwordInput.isValid();
        if (!emailValid) {
            // The label is looked up again through the root and made visible; it shows whatever
            // text was last set on it.
            this.root.findViewById(R.id.user_login_login_email_error_label).setVisibility(View.VISIBLE);
        }

        if (!passwordValid) {
            this.root.findViewById(R.id.user_login_login_password_error_label).setVisibility(View.VISIBLE);
        }

        if (emailValid && passwordValid) {
            AspApplication.logInfo(LoginFragment2.TAG, "Will submit for login");
            ServiceDataLoader serviceDataLoader = AspApplication.getInstance().getAppComponent();
            HttpRequests.ResponseCallbacks cb = new HttpRequests.ResponseCallbacks(new LoginSuccessCallback(this), new LoginErrorCallback(this));
            // An exception thrown while starting the request is only logged: no error is shown and
            // the form is left as is.
            try {
                serviceDataLoader.login(this.emailInput.getText().toString(), this.passwordInput.getText().toString(), cb);
            } catch (Exception e) {
                AspApplication.logInfo(LoginFragment2.TAG, "Auth Login Exception: " + e.getMessage());
            }
        } else {
            AspApplication.logInfo(LoginFragment2.TAG, "Form not valid for submit for login");
        }

    }
}
