/*
 * Shows a full-screen login dialog whose onCreateView wires the email and password inputs, the
 * show/hide password toggle, prefilled values from the arguments, the submit, forgot-password,
 * social and sign-up buttons. Submitting goes through LoginSubmitListener, whose success callback
 * saves the credentials and then calls completeLogin. completeLogin loads site notifications, and
 * only when that request succeeds does it notify the LoginListener, log the event and dismiss. The
 * host learns of every outcome through the LoginListener, which is cleared in onDestroy so late
 * callbacks reach no host.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsTracker;
import analytics.UserPrefs;

import app.common.HttpRequests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyEditText;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public class LoginFragment2 extends SocialLoginFragment {
    public static final String TAG = "n3";
    /**
     * Set in onCreateView and read by the login callbacks as an analytics label; it stays null
     * until the view is created, which is why they check it.
     */
    private FrameLayout submitButton;
    private LoginListener listener;
    private boolean submitting = false;

    /**
     * These static accessors let LoginSubmitListener and LoginErrorCallback, which are separate
     * classes in the same package, reach the private fields.
     */
    static FrameLayout getSubmitButton(LoginFragment2 fragment) {
        return fragment.submitButton;
    }

    static void setSubmitting(LoginFragment2 fragment, boolean submitting) {
        fragment.submitting = submitting;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_MediaRouter_Light_DarkControlPanel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must be called before the dialog gets its content, so it is done
        // here on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_login_form, container);
        final SlyEditText emailInput = view.findViewById(R.id.user_login_login_email);
        final SlyEditText passwordInput = view.findViewById(R.id.user_login_login_password);
        SlyTextView emailErrorLabel = view.findViewById(R.id.user_login_login_email_error_label);
        SlyTextView passwordErrorLabel = view.findViewById(R.id.user_login_login_password_error_label);
        TextView showPasswordButton = view.findViewById(R.id.show_password);

        // Gaining focus resets a field to its normal look, and losing focus runs validateField on
        // it.
        setupFocusListener(emailInput, emailErrorLabel, "email");
        setupFocusListener(passwordInput, passwordErrorLabel, "password");

        ((ImageButton) view.findViewById(R.id.user_login_login_dialog_close_button)).setOnClickListener(this::onCloseClicked);
        showPasswordButton.setOnClickListener(v -> {
            // If the password is masked it is revealed and the button reads "Hide"; otherwise it
            // is masked again and the button reads "Show".
            if (passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
                showPasswordButton.setText("Hide");
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                showPasswordButton.setText("Show");
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordInput.setSelection(passwordInput.getText().length()); // Move cursor to the end
        });

        // The arguments can prefill both inputs; a missing key gives an empty string, and with no
        // arguments the fields are left as inflated.
        Bundle args = this.getArguments();
        if (args != null) {
            emailInput.setText(args.getString("email", ""));
            passwordInput.setText(args.getString("password", ""));
        }

        submitButton = view.findViewById(R.id.user_login_login_submit);
        // View.findViewById returns the view itself when the id matches, so the listener is
        // attached to submitButton.
        submitButton.findViewById(R.id.user_login_login_submit).setOnClickListener(new LoginSubmitListener(this, emailInput, passwordInput, view, emailErrorLabel, passwordErrorLabel));

        View forgotPassword = view.findViewById(R.id.user_login_login_forgot_password);
        // With hideForgotPassword set, the link is hidden. Otherwise the click dismisses this
        // dialog first and then tells the listener, so the listener starts its flow after this
        // dialog is gone.
        if (args != null && args.getBoolean("hideForgotPassword", false)) {
            forgotPassword.setVisibility(View.GONE);
        } else {
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginFragment2.this.dismiss();
                    if (LoginFragment2.this.listener != null) {
                        LoginFragment2.this.listener.onForgotPasswordRequested();
                    }
                }
            });
        }
        setupSocialButtons(view, AuthMode.SIGN_IN);

        View toolbar = view.findViewById(R.id.toolbar);
        // The layout may have no toolbar, so status bar insets are only applied when one is found.
        if (toolbar != null) {
            app.ui2.EdgeToEdgeHelper.applyStatusBarInsets(toolbar);
        }

        view.findViewById(R.id.signup_button_outlined).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = LoginFragment2.this.getParentFragmentManager();
                SignUpDialogFragment fragment = new SignUpDialogFragment();

                // isFantasyContext is true only when the parent fragment's arguments have source 4
                // or 5. With no parent, no arguments or no source key (default 0), it is false.
                Bundle existingArgs = LoginFragment2.this.getParentFragment() != null ? LoginFragment2.this.getParentFragment().getArguments() : null;
                boolean isFantasy = existingArgs != null && (existingArgs.getInt("source", 0) == 4 || existingArgs.getInt("source", 0) == 5);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFantasyContext", isFantasy);
                fragment.setArguments(bundle);

                // The new sign-up dialog gets the parent as its listener only if the parent
                // implements SignUpListener; otherwise it has no listener.
                if (LoginFragment2.this.getParentFragment() instanceof SignUpDialogFragment.SignUpListener) {
                    fragment.setListener((SignUpDialogFragment.SignUpListener) LoginFragment2.this.getParentFragment());
                }

                app.ui2.DialogTransitions.swapDialogs(LoginFragment2.this, fragment, fm);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener here means responses that arrive later find null and skip the host
        // callbacks.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView(TAG, getScreenName());
        final Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            // The transparent background lets the layout draw the whole screen. This assumes the
            // fragment is shown as a dialog, because getDialog() is used without a null check.
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowAttributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }

        // Back tells the listener before anything else. Returning false leaves the key unconsumed,
        // so the dialog still handles it in the normal way.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (LoginFragment2.this.listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    LoginFragment2.this.listener.onDismissRequested();
                }

                return false;
            }
        });
        AspApplication.getInstance().getTracker().trackPageView(getScreenName(), null, null);
    }

    /**
     * Called by LoginSuccessCallback after the credentials are saved. The sign-in only counts as
     * complete once the site-notifications request succeeds; if the fragment is detached, it just
     * logs.
     */
    protected void completeLogin() {
        if (isDetached()) {
            AspApplication.logInfo(TAG, String.format(Locale.US, "Authenticated- But fragment not attached!!"));
        } else {
            Response.Listener loginSuccess = new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((Boolean) response);
                }

                public void handleResponse(Boolean success) {
                    AspApplication.logInfo(TAG, String.format(Locale.US, "Authenticated- User Logged In"));
                    // The response can arrive after the fragment is removed; in that case the
                    // listener is not notified and nothing is dismissed.
                    if (LoginFragment2.this.isAdded()) {
                        if (LoginFragment2.this.listener != null) {
                            LoginFragment2.this.listener.onSignInSuccess();
                        }

                        if (submitButton != null) {
                            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                            Bundle extras = new Bundle();
                            extras.putString("label", submitButton.toString());
                            tracker.logEvent2(AnalyticsTracker.EventType.LOG_IN_LOG_IN, extras);
                        }

                        // dismissAllowingStateLoss is used because the response may come after the
                        // state was saved, when a plain dismiss would throw.
                        if (LoginFragment2.this.getFragmentManager() != null) {
                            LoginFragment2.this.dismissAllowingStateLoss();
                        }
                    }
                }
            };
            // A failure is only logged: the dialog stays open and the listener is not told.
            Response.ErrorListener loginError = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError apiError) {
                    if (!LoginFragment2.this.isAdded()) {
                        return;
                    }
                    AspApplication.logInfo(TAG, String.format(Locale.US, "SocialLogin- onError"));
                }
            };
            AspApplication.getInstance().getAppComponent().loadSiteNotifications(new HttpRequests.ResponseCallbacks(loginSuccess, loginError));
        }
    }

    @Override
    public void onSocialLoginSuccess() {
        // Unlike completeLogin, this path loads no notifications and does not dismiss the dialog
        // itself; the listener is left to react.
        UserPrefs.clearDeviceRegistration(getContext());

        if (listener != null) {
            listener.onSignInSuccess();
        }
    }

    public AnalyticsTracker.PageName getScreenName() {
        return AnalyticsTracker.PageName.LOG_IN;
    }

    private void setupFocusListener(SlyEditText field, SlyTextView errorLabel, String fieldType) {
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    errorLabel.setVisibility(View.GONE);
                    field.setBackgroundDrawable(ContextCompat.getDrawable(LoginFragment2.this.getActivity(), R.drawable.bg_user_input_text));
                    field.clearErrorState();
                } else {
                    LoginFragment2.this.validateField(field, errorLabel, fieldType);
                }

            }
        });
    }

    private void validateField(SlyEditText field, SlyTextView errorLabel, String fieldType) {
        String value = field.getText().toString().trim();
        if (fieldType.equals("email")) {
            if (!value.matches("^[A-Za-z0-9\\.\\_%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}$")) {
                errorLabel.setText(R.string.user_login_error_email);
                errorLabel.setVisibility(View.VISIBLE);
                field.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text_error));
                field.showErrorState();
                return;
            }
        } else if (fieldType.equals("password") && value.isEmpty()) {
            errorLabel.setText(R.string.user_login_error_password);
            errorLabel.setVisibility(View.VISIBLE);
            field.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text_error));
            field.showErrorState();
        }

    }

    /**
     * The listener is told before the dialog is dismissed.
     */
    private void onCloseClicked(View v) {
        if (this.listener != null) {
            this.listener.onDismissRequested();
        }
        this.dismiss();
    }

    /**
     * Callbacks to the host for closing, successful sign-in and the forgot-password link; every
     * call site checks for a null listener.
     */
    public interface LoginListener {
        void onDismissRequested();
        void onSignInSuccess();
        void onForgotPasswordRequested();
    }
}
