/*
 * Dialog that lets the user set a new password using a reset code passed as the "code" argument.
 * Every edit of the password field runs validatePassword, which sets the strength, message and
 * colour, then calls updateErrorLabel to display them. Submit validates again and sends the code
 * and the trimmed password through the app component's resetPassword. On success it hands the
 * password to the ResetPasswordListener; on failure it logs an analytics event and shows an error
 * toast. The login link dismisses the dialog and asks the listener to open the login screen. Both
 * callbacks are skipped when no listener has been set with setListener.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.ToastHelper;

import app.common.HttpRequests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyEditText;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/** Dialog for setting a new password with a reset code. */
public class ResetPasswordDialogFragment extends DialogFragment {

    public final static String TAG = "p3";

    /**
     * Set to 0 or 3 by validatePassword. updateErrorLabel treats any value above 1 as a valid
     * password.
     */
    private int strength = 0;
    private int errorColor = 0;
    private String errorMessage;
    /**
     * Holds the outcome of the last validatePassword call. Submit uses that method's return value
     * instead.
     */
    private boolean passwordValid;

    private ResetPasswordListener listener;
    protected TextView showPasswordButton;
    private SlyEditText passwordField;

    private void togglePasswordVisibility(View v) {
        // The current transformation method decides the direction: masked text becomes visible,
        // and visible text becomes masked again.
        if (passwordField.getTransformationMethod() instanceof PasswordTransformationMethod) {
            showPasswordButton.setText("Hide");
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPasswordButton.setText("Show");
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text after the transformation method is swapped.
        passwordField.setSelection(passwordField.getText().length());
    }

    protected void updateErrorLabel() {
        // Relies on the dialog's view already being created, which holds because this is only
        // reached from validation after onCreateView.
        View view = getView();
        SlyTextView errorLabel = view.findViewById(R.id.user_login_reset_password_error_label);
        // Returns early when the same message is already shown. Typing within one state therefore
        // neither restarts the fade nor changes the field's valid or error styling.
        if (errorLabel.getText().toString().equals(errorMessage)) {
            return;
        }
        // The label starts transparent and fades to full opacity over 300 ms.
        errorLabel.setAlpha(0);
        errorLabel.setText(errorMessage);
        errorLabel.setTextColor(errorColor);
        if (strength > 1) {
            passwordField.showValidState();
        } else {
            passwordField.showErrorState();
        }
        errorLabel.animate().alpha(1).setDuration(300);
    }

    public void setListener(ResetPasswordListener listener) {
        this.listener = listener;
    }

    protected boolean validatePassword() {
        // Trimmed, so spaces at either end do not count toward the length. For example, "  Ab1!xy
        // " counts as 6 characters.
        String password = passwordField.getText().toString().trim();
        View view = getView();
        SlyTextView errorLabel = view.findViewById(R.id.user_login_reset_password_error_label);
        // Lengths from 6 to 32 inclusive pass this check; anything else produces the length error.
        if (password.length() < 6 || password.length() > 32) {
            strength = 0;
            errorMessage = getString(R.string.user_signup_reset_password_length_error);
            errorColor = ResourcesCompat.getColor(getResources(),R.color
                .asp_error_red, null);
            updateErrorLabel();
            passwordValid = false;
            return false;
        } else {
            // String.matches must match the whole string, hence the leading and trailing ".*". For
            // example, "Abcde1!" passes all four tests, while "abcdef1!" lacks an uppercase letter
            // and gets the character error.
            boolean containsUpper = password.matches(".*[A-Z].*");
            boolean containsLower = password.matches(".*[a-z].*");
            boolean containsDigit = password.matches(".*[0-9].*");
            // Characters outside this class, such as a space or a backtick, do not count as
            // special.
            String specialCharactersRegex = ".*[!@#$%^&*()_+\\-=\\[\\]{}|;':\",./<>?~].*";
            boolean containsSpecial = password.matches(specialCharactersRegex);
            if (containsUpper && containsLower && containsDigit && containsSpecial) {
                strength = 3;
                errorMessage = getString(R.string.user_signup_reset_password_valid);
                errorColor = ResourcesCompat.getColor(getResources(),R.color
                    .password_strong, null);
                passwordValid = true;
                updateErrorLabel();
                return true;
            } else {
                strength = 0;
                errorMessage = getString(R.string.user_signup_reset_password_character_error);
                errorColor =  ResourcesCompat.getColor(getResources(),R.color
                    .asp_error_red, null);
                updateErrorLabel();
                passwordValid = false;
                return false;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_reset_password_form, container);
        passwordField = view.findViewById(R.id.user_login_new_password);
        /* Show/hide password */
        showPasswordButton = (TextView) view.findViewById(R.id.user_login_reset_show_password);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility(v);
            }
        });
        SlyTextView errorLabel = view.findViewById(R.id.user_login_reset_password_error_label);
        // The error label is made visible up front; its text and colour come only from validation.
        errorLabel.setVisibility(View.VISIBLE);
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Revalidates after every edit, so the label follows the text as the user types.
                validatePassword();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        /* Log in with existing credentials */
        view.findViewById(R.id.user_login_reset_password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while a fragment manager is attached, and allows state loss so
                // the dismissal still works after the state has been saved.
                if (getFragmentManager() != null) {
                    /* Close the user resetting password form */
                    dismissAllowingStateLoss();
                }
                /* Use the callback for opening the login screen */
                if (listener != null) {
                    listener.openLogin();
                }
            }
        });
        /* Submit to reset the password */
        view.findViewById(R.id.user_login_reset_password_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = passwordField.getText().toString().trim();
                Bundle arguments = getArguments();
                // The reset code is read at submit time, from arguments that must have been set on
                // the dialog.
                final String resetPasswordCode = arguments.getString("code", null);
                // A missing password or code is only logged. The user gets no message in that
                // case.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(resetPasswordCode)) {
                    AspApplication.logError(TAG, "No submitting without new password or reset code");
                    return;
                }
                // Validating again here shows the matching error label and blocks the request for
                // an invalid password.
                if (!validatePassword()) {
                    return;
                }
                ServiceDataLoader spidClient = AspApplication.getInstance().getAppComponent();
                HttpRequests.ResponseCallbacks<Boolean> responseCallbacks = new HttpRequests.ResponseCallbacks<Boolean>(new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        // Ignores the response if the dialog is no longer attached.
                        if (!isAdded()) {
                            return;
                        }
                        AspApplication.logInfo(TAG, "Password successfully reset");
                        Bundle bundle = new Bundle();
                        AnalyticsTracker.getInstance().logEventWithUser("auth_password_reset_success", bundle);
                        /* Hand the new password to the listener */
                        if (listener != null) {
                            // The dialog is not dismissed in this callback; the listener receives
                            // the password that was just set.
                            listener.onPasswordReset(password);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        AspApplication.logInfo(TAG, "Error: " + error.getMessage());
                        Bundle bundle = new Bundle();
                        // The server error message is attached to the analytics event before the
                        // toast is shown.
                        bundle.putString("error", error.getMessage());
                        AnalyticsTracker.getInstance().logEventWithUser("auth_password_reset_error", bundle);
                        ToastHelper.showErrorToast(getContext(), R.string.user_login_reset_password_error);
                    }
                });
                spidClient.resetPassword(resetPasswordCode, password, responseCallbacks);

            }
        });
        return view;
    }

    /**
     * Callbacks of the password reset dialog.
     */
    public interface ResetPasswordListener {
        /**
         * Called when the password was successfully reset.
         * @param password The new password
         */
        void onPasswordReset(String password);

        /**
         * Called when the user wants to log in with existing credentials.
         */
        void openLogin();
    }
}
