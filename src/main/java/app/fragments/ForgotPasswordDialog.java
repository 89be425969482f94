/*
 * A dialog that asks for an email address to start a password reset. The submit button checks the
 * field, sends the address to forgotPassword, and then either shows a confirmation toast and
 * clears the field or shows the server's error message. The login link dismisses the dialog and
 * calls the registered listener so the host can open its login form. onResume gives the window a
 * fixed width, centers it and logs the page.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.ToastHelper;

import app.common.HttpRequests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyEditText;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public class ForgotPasswordDialog extends DialogFragment {

    /**
     * Used as the log tag and as the screen name for tracking.
     */
    public static final String TAG = "j3";
    /**
     * Optional host callback; when it is null, the login link only dismisses the dialog.
     */
    private ForgotPasswordListener listener;

    public AnalyticsTracker.PageName getPageType() {
        return AnalyticsTracker.PageName.FORGOT_PASSWORD;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.user_forgot_password_form, container);

        root.findViewById(R.id.user_login_forgot_password_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final SlyEditText emailEdit = (SlyEditText) root.findViewById(R.id.user_login_forgot_password_email);

                // Invalid input sends nothing; it is only logged.
                if (emailEdit.isValid()) {
                    final String email = emailEdit.getText().toString();

                    Response.Listener listener = new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            // Casts the result to Boolean and forwards it; the value itself is not
                            // checked.
                            onResponse((Boolean) response);
                        }

                        public void onResponse(Boolean response) {

                            // The reply may arrive after the dialog is gone; skipping then keeps
                            // getActivity and getString from being used while the fragment is
                            // detached.
                            if (!isAdded()) {
                                return;
                            }
                            AspApplication.logInfo(TAG, String.format(Locale.US, "Forgot Password- onResponse"));

                            // The submitted address is formatted into the confirmation text.
                            Toast.makeText(getActivity(), getString(R.string.user_login_forgot_password_confirmation_message, email), Toast.LENGTH_LONG).show();

                            // Clear fields
                            emailEdit.clearText();

                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) {
                                return;
                            }
                            // The message shown is derived from the VolleyError.
                            ToastHelper.showErrorMessage(getActivity(), ServiceDataLoader.getErrorMessage(getActivity(), error));
                        }
                    };

                    AspApplication.getInstance().getAppComponent().forgotPassword(email, new HttpRequests.ResponseCallbacks(listener, errorListener));

                } else {
                    AspApplication.logInfo(TAG, "Form not valid for submit for forgot password");
                }
            }
        });

        root.findViewById(R.id.user_login_forgot_password_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismisses first, then tells the host, so the login form does not open under this
                // dialog.
                ForgotPasswordDialog.this.dismiss();
                if (listener != null) {
                    listener.onLoginRequested();
                }
            }

        });

        return root;
    }

    @Override
    public void onResume() {

        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageType());

        Window window = getDialog().getWindow();
        // The width comes from a dimension, rounded to whole pixels; the height wraps the content.
        // It is set here because the dialog's window exists by then.
        window.setLayout(Math.round(getResources().getDimension(R.dimen.user_login_form_dialog_width)), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        AspApplication.getInstance().getTracker().trackPageView(getPageType(), null, null);

    }

    public void setListener(ForgotPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host that should open the login form.
     */
    public static interface ForgotPasswordListener {
        void onLoginRequested();
    }

}
