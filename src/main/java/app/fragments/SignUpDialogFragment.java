/*
 * Runs a full-screen sign-up dialog that collects email, first name, last name and password,
 * checks each field as it loses focus, and sends the values to the app component's register call
 * once the terms box is ticked. The validators share boolean validity flags and a password
 * message, strength and colour that the submit handler and updatePasswordMessage read. Success,
 * back presses and closing are passed to an optional SignUpListener, which may be null throughout.
 * A login button swaps this dialog for a LoginFragment2, and the social login buttons come from
 * the SocialLoginFragment base in sign-up mode.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.ToastHelper;
import analytics.UserPrefs;

import app.common.HttpRequests;
import app.ui2.DialogTransitions;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyEditText;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/**
 * Dialog fragment whose views are bound in onCreateView, so the validators and
 * togglePasswordVisibility must only run after that method has filled the view fields.
 */
public class SignUpDialogFragment extends SocialLoginFragment {

  /**
   * Callbacks to the host: a form sign-up reports only onCredentialsSubmitted, while onSignedUp is
   * called only after a social login succeeds.
   */
  public interface SignUpListener {
    void onSignedUp();
    void onDismissed();

    void onCredentialsSubmitted(String email, String password);
  }

  /**
   * Used both as the log tag and as the screen name passed to logScreenView.
   */
  public static final String TAG = "x3";

  /**
   * Set through setListener; every call site checks it for null, so the dialog also works with no
   * listener.
   */
  private SignUpListener listener;

  protected SlyEditText emailInput;
  protected SlyEditText firstNameInput;
  protected SlyEditText lastNameInput;
  protected SlyTextView emailErrorLabel;
  protected SlyTextView firstNameErrorLabel;
  protected SlyTextView lastNameErrorLabel;
  protected SlyEditText passwordInput;
  protected TextView showPasswordButton;
  protected SlyTextView passwordErrorLabel;
  protected SlyTextView passwordSuggestionLabel;
  private FrameLayout submitButton;
  /**
   * Last outcome of each field's check; all start false, and a failed check made while the field
   * has focus leaves the previous value in place.
   */
  private boolean emailValid;
  private boolean firstNameValid;
  private boolean lastNameValid;
  private boolean passwordValid;
  /**
   * Password results written by validatePassword and read by updatePasswordMessage: strength is 0
   * for a rejected length and 3 for an accepted one.
   */
  private String passwordMessage;
  private int passwordStrength = 0;
  private int passwordColor = 0;
  /**
   * Turned on by the first submit and never turned off here; after that, empty name fields and a
   * rejected password also call showErrorState on their inputs.
   */
  private boolean showErrors = false;
  private boolean submitAttempted = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // DialogFragment applies the style when it builds the dialog, so it has to be set here, before
    // onCreateDialog runs.
    setStyle(STYLE_NO_TITLE, R.style.Theme_MediaRouter_Light_DarkControlPanel);
  }

  @Override
  public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Window features must be requested before the dialog's content is set, which is why this
    // happens as the dialog is created rather than in onCreateView.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Every view lookup below assumes these ids exist in this layout; a missing one gives a null
    // field and a later NullPointerException.
    View view = inflater.inflate(R.layout.user_signup_form, container);
    emailInput = (SlyEditText) view.findViewById(R.id.user_login_signup_email);
    firstNameInput = (SlyEditText) view.findViewById(R.id.user_login_signup_first_name);
    lastNameInput = (SlyEditText) view.findViewById(R.id.user_login_signup_last_name);
    emailErrorLabel = (SlyTextView) view.findViewById(R.id.user_login_signup_email_error_label);
    firstNameErrorLabel = (SlyTextView) view.findViewById(R.id.user_login_signup_first_name_error_label);
    lastNameErrorLabel = (SlyTextView) view.findViewById(R.id.user_login_signup_last_name_error_label);
    passwordInput = (SlyEditText) view.findViewById(R.id.user_login_signup_password);
    showPasswordButton = (TextView) view.findViewById(R.id.user_login_signup_show_password);
    passwordErrorLabel = (SlyTextView) view.findViewById(R.id.user_login_signup_password_error_label);
    passwordSuggestionLabel = (SlyTextView) view.findViewById(R.id.user_login_signup_password_suggestion_label);

    ImageButton closeButton = view.findViewById(R.id.user_login_signup_dialog_close_button);
    closeButton.setOnClickListener(this::onCloseClicked);

    // Check if this is from fantasy context based on arguments
    boolean isFromFantasyContext = getArguments() != null && getArguments().getBoolean("isFantasyContext", false);

    // Hide step counter for fantasy context
    TextView stepCounter = view.findViewById(R.id.step_counter);
    LinearLayout stepProgressContainer = view.findViewById(R.id.step_progress_container);
    TextView signupHeader = view.findViewById(R.id.signup_header);

    // When the fantasy-context argument is true, the step indicators are hidden, and the header's
    // layout rule is changed so it no longer aligns its baseline with another view.
    if (isFromFantasyContext) {
      // Hide both step counter and progress indicators
      stepCounter.setVisibility(View.GONE);
      stepProgressContainer.setVisibility(View.GONE);

      RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) signupHeader.getLayoutParams();
      // Drop the header's baseline alignment rule
      layoutParams.removeRule(RelativeLayout.ALIGN_BASELINE);
      // Reassigning the params makes the RelativeLayout lay out again with the removed rule.
      signupHeader.setLayoutParams(layoutParams);
    } else {
      // Setup step counter with colored text for standard sign-up flow
      String fullText = "Step 1 of 3";
      SpannableString spannable = new SpannableString(fullText);

      // Color "of 3" in inactive color
      int activeColor = ResourcesCompat.getColor(getResources(), R.color.user_signup_inactive_step, null);
      ForegroundColorSpan ofColorSpan = new ForegroundColorSpan(activeColor);
      // Offsets 7 to 11 cover "of 3" in "Step 1 of 3" (S=0, "1"=5, "o"=7, "3"=10), so changing the
      // text means changing these offsets too.
      spannable.setSpan(ofColorSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      stepCounter.setText(spannable);
    }

    // Setup focus listeners for validation
    setupFocusValidation(emailInput, emailErrorLabel, "email");
    setupFocusValidation(firstNameInput, firstNameErrorLabel, "firstName");
    setupFocusValidation(lastNameInput, lastNameErrorLabel, "lastName");

    showPasswordButton.setOnClickListener(this::togglePasswordVisibility);
    // Unlike the other fields, the password is checked on every edit, so its message and colour
    // track typing live.
    passwordInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

          @Override
          public void afterTextChanged(Editable editable) {
            validatePassword();
          }
        }
    );

    submitButton = (FrameLayout) view.findViewById(R.id.user_login_signup_submit);

    CheckBox tosCheckbox = (CheckBox) view.findViewById(R.id.tos_checkbox);
    TextView tosErrorLabel = (TextView) view.findViewById(R.id.user_login_signup_tos_error_label);
    SlyTextView tosText = (SlyTextView) view.findViewById(R.id.tos_text);
    tosCheckbox.setOnCheckedChangeListener(
        (buttonView, isChecked) -> {
          // Ticking the box hides the terms error; unticking it does not show the error again
          // until the next submit.
          if (isChecked) {
            tosErrorLabel.setVisibility(View.GONE);
          }
        }
    );

    tosText.setText(buildTosText());
    // Without LinkMovementMethod, taps on the ClickableSpans in the terms text would not reach
    // their onClick.
    tosText.setMovementMethod(LinkMovementMethod.getInstance());

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clear all focus to trigger focus change listeners
        emailInput.clearFocus();
        firstNameInput.clearFocus();
        lastNameInput.clearFocus();
        passwordInput.clearFocus();

        // The validators mark a field invalid only when it has no focus, so focus is cleared above
        // first, and each validator is then called directly so every flag is refreshed before the
        // check below.
        showErrors = true;
        submitAttempted = true;
        validateEmail();
        validateFirstName();
        validateLastName();
        validatePassword();

        // The terms check comes after the field checks, so field errors still appear when the box
        // is unticked, but no request is sent.
        if (!tosCheckbox.isChecked()) {
          tosErrorLabel.setText(R.string.user_login_signup_require_tos);
          tosErrorLabel.setVisibility(View.VISIBLE);

          return;
        }

        // Names are sent untrimmed in the register call, although their checks trim them; a name
        // of only spaces fails its check and blocks this branch.
        if (emailValid && firstNameValid && lastNameValid && passwordValid) {
          HttpRequests.ResponseCallbacks signupCallback = new HttpRequests.ResponseCallbacks(
              new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                  AspApplication.logInfo(TAG, "Signup- onResponse");
                  // The response may arrive after the fragment is detached; isAdded guards
                  // getView, and the Boolean payload is not read, so reaching this callback counts
                  // as success.
                  if (isAdded()) {
                    TextView emailInput = (TextView) getView().findViewById(R.id.user_login_signup_email);
                    TextView passwordInput = (TextView) getView().findViewById(R.id.user_login_signup_password);
                    String email = emailInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                    Bundle bundle = new Bundle();
                    bundle.putString("label", submitButton.toString());
                    tracker.logEvent2(AnalyticsTracker.EventType.SIGN_UP_SIGN_UP, bundle);

                    if (listener != null) {
                      listener.onCredentialsSubmitted(email, password);
                    }
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws if
                    // state has already been saved by the time the response arrives.
                    if (getFragmentManager() != null) {
                      dismissAllowingStateLoss();
                    }
                  }
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  // getActivity can be null once detached, and both the error-message lookup and
                  // the toast need it.
                  if (!isAdded()) {
                    return;
                  }

                  AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                  Bundle bundle = new Bundle();
                  bundle.putString("error_message", ServiceDataLoader.getErrorMessage(getActivity(), error));
                  tracker.logEvent2(AnalyticsTracker.EventType.SIGN_UP_FAILED, bundle);
                  AspApplication.logInfo(TAG, "Signup- onError");

                  // send error with toast
                  ToastHelper.showErrorToast(getActivity(), R.string.user_login_signup_serverside_error);
                }
              }
          );

          // Reads the live text of each input when submit is pressed; the result comes back on
          // signupCallback.
          AspApplication.getInstance().getAppComponent().register(
              emailInput.getText().toString(),
              passwordInput.getText().toString(),
              firstNameInput.getText().toString(),
              lastNameInput.getText().toString(),
              signupCallback
          );
        } else {
          AspApplication.logInfo(TAG, "Form not valid for submit for signup");
        }
      }
    });

    // Setup social login buttons for signup mode
    setupSocialButtons(view, AuthMode.SIGN_UP);

    // Apply status bar insets
    View toolbar = view.findViewById(R.id.toolbar);
    if (toolbar != null) {
      EdgeToEdgeHelper.applyStatusBarInsets(toolbar);
    }

    // Setup login button and dialog swap
    View loginButtonOutlined = view.findViewById(R.id.login_button_outlined);
    loginButtonOutlined.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Create LoginFragment2 and swap dialogs
        FragmentManager fragmentManager = getParentFragmentManager();
        // The new login dialog gets the parent fragment as its listener only if the parent
        // implements LoginListener; otherwise it starts with none.
        LoginFragment2 loginFragment = new LoginFragment2();

        // Set listener if parent implements LoginListener
        if (getParentFragment() instanceof LoginFragment2.LoginListener) {
          loginFragment.setListener((LoginFragment2.LoginListener) getParentFragment());
        }

        // Switch from this dialog to the login dialog
        DialogTransitions.swapDialogs(SignUpDialogFragment.this, loginFragment, fragmentManager);
      }
    });

    return view;
  }

  /**
   * Attaches one focus listener per field; fieldType selects which validator runs when the field
   * loses focus.
   */
  private void setupFocusValidation(SlyEditText input, SlyTextView errorLabel, String fieldType) {
    input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the error straight away, while the check itself waits for focus
        // loss, so no error shows while the user is typing.
        if (hasFocus) {
          // When regaining focus, reset to normal state immediately
          errorLabel.setVisibility(View.GONE);
          input.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text));
          input.clearErrorState();
        } else {
          // Only validate when losing focus (blur)
          switch (fieldType) {
            // An unknown fieldType matches no case and nothing is checked.
            case "email":
              validateEmail();
              break;
            case "firstName":
              validateFirstName();
              break;
            case "lastName":
              validateLastName();
              break;
          }
        }
      }
    });
  }

  private void togglePasswordVisibility(View clickedView) {
    // The transformation method itself is the state: a password transformation means hidden, so
    // the tap reveals the text and the label offers to hide it.
    if (passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
      showPasswordButton.setText("Hide");
      passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      showPasswordButton.setText("Show");
      passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    // Puts the cursor back at the end of the text after the transformation is swapped.
    passwordInput.setSelection(passwordInput.getText().length());
  }

  /**
   * Builds the terms sentence with two tappable ranges, each opening WebViewActivity with a page
   * address in the "url" extra.
   */
  private SpannableString buildTosText() {
    SpannableString spannable = new SpannableString(getString(R.string.user_login_signup_tos));

    ClickableSpan termsSpan = new ClickableSpan() {
      @Override
      public void onClick(View textView) {
        Intent intent = new Intent(requireActivity(), WebViewActivity.class);
        intent.putExtra("url", "https://www.sports-app.example/pages/terms-of-use?noHeader=1");
        requireActivity().startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(requireContext(), R.color.user_login_blue));
        ds.setUnderlineText(false);
      }
    };

    ClickableSpan privacySpan = new ClickableSpan() {
      @Override
      public void onClick(View textView) {
        Intent intent = new Intent(requireActivity(), WebViewActivity.class);
        intent.putExtra("url", "https://www.sports-app.example/pages/privacy-policy?noHeader=1");
        requireActivity().startActivity(intent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(requireContext(), R.color.user_login_blue));
        ds.setUnderlineText(false);
      }
    };

    // Offsets 14–27 and 31–46 must fall on the terms and privacy phrases of the
    // user_login_signup_tos string; if that string is shorter than 46 characters, setSpan throws
    // IndexOutOfBoundsException.
    spannable.setSpan(termsSpan, 14, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannable.setSpan(privacySpan, 31, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  public AnalyticsTracker.PageName getAnalyticsScreen() {
    return AnalyticsTracker.PageName.SIGN_UP;
  }

  @Override
  public void onResume() {
    super.onResume();
    AspApplication.getInstance().getTracker().logScreenView(TAG, getAnalyticsScreen());

    Dialog dialog = getDialog();
    Window window = dialog.getWindow();

    // Stretches the window to full screen with a transparent background, so only the layout's own
    // drawing shows; this is repeated on every resume.
    if (window != null) {
      WindowManager.LayoutParams attrs = window.getAttributes();
      attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
      attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(attrs);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setGravity(Gravity.CENTER);
    }

    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Calls onDismissed on back presses; returning false keeps the normal back handling, so
        // the dialog still closes.
        if (listener != null && keyCode == KeyEvent.KEYCODE_BACK) {
          listener.onDismissed();
        }

        return false;
      }
    });

    AspApplication.getInstance().getTracker().trackPageView(getAnalyticsScreen(), null, null);
  }

  /**
   * Can be called before or after the dialog is shown, since the listener is read only when an
   * event fires.
   */
  public void setListener(SignUpListener listener) {
    this.listener = listener;
  }

  protected void validateEmail() {
    String email = emailInput.getText().toString();
    if (email.matches("^[A-Za-z0-9\\.\\_%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}$")) {
      emailValid = true;
      emailErrorLabel.setVisibility(View.GONE);
      emailInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text));
      emailInput.clearErrorState();
    } else if (!emailInput.hasFocus()) {
      // A failed email check shows the error state at once, whereas the name checks call
      // showErrorState only after a submit.
      emailValid = false;
      emailErrorLabel.setText(R.string.user_login_signup_error_email);
      emailErrorLabel.setVisibility(View.VISIBLE);
      emailInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text_error));
      emailInput.showErrorState();
    }
  }

  protected void validateFirstName() {
    // Trimmed first, so "  " counts as empty and fails while "Al " passes.
    String firstName = firstNameInput.getText().toString().trim();
    if (!firstName.isEmpty()) {
      firstNameValid = true;
      firstNameErrorLabel.setVisibility(View.GONE);
      firstNameInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text));
      firstNameInput.clearErrorState();
    } else if (!firstNameInput.hasFocus()) {
      firstNameValid = false;
      firstNameErrorLabel.setText(R.string.user_login_signup_error_first_name);
      firstNameErrorLabel.setVisibility(View.VISIBLE);
      firstNameInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text_error));
      // Before any submit, only the label and the error background appear; the input's own error
      // state waits for showErrors.
      if (showErrors) {
        firstNameInput.showErrorState();
      }
    }
  }

  protected void validateLastName() {
    String lastName = lastNameInput.getText().toString().trim();
    // Same rule as the first name: any non-blank trimmed text is accepted.
    if (!lastName.isEmpty()) {
      lastNameValid = true;
      lastNameErrorLabel.setVisibility(View.GONE);
      lastNameInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text));
      lastNameInput.clearErrorState();
    } else if (!lastNameInput.hasFocus()) {
      lastNameValid = false;
      lastNameErrorLabel.setText(R.string.user_login_signup_error_last_name);
      lastNameErrorLabel.setVisibility(View.VISIBLE);
      lastNameInput.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_user_input_text_error));
      if (showErrors) {
        lastNameInput.showErrorState();
      }
    }
  }

  /**
   * The password check is length only, 6 to 32 characters inclusive; unlike the name fields, it
   * does not depend on focus.
   */
  protected void validatePassword() {
    String password = passwordInput.getText().toString();

    // Always reset the suggestion label text and use password_suggestion color
    passwordSuggestionLabel.setText(getString(R.string.user_signup_reset_password_character_suggestion));
    passwordSuggestionLabel.setTextColor(ResourcesCompat.getColor(getResources(), R.color.password_suggestion, null));

    // Check length requirements (6 to 32 characters)
    if (password.length() < 6 || password.length() > 32) {
      // For example, "abcde" (length 5) or a 33-character password reaches this branch with
      // strength 0 and the error colour, and both labels are shown.
      passwordStrength = 0;
      passwordMessage = getString(R.string.user_signup_reset_password_length_error);
      passwordColor = ResourcesCompat.getColor(getResources(), R.color.asp_error_red, null);
      // The null check covers both labels although only passwordErrorLabel is tested; the
      // suggestion label is assumed to be bound at the same time.
      if (passwordErrorLabel != null) {
        passwordErrorLabel.setVisibility(View.VISIBLE);
        passwordSuggestionLabel.setVisibility(View.VISIBLE);
      }
      updatePasswordMessage();
      passwordValid = false;
      return;
    }

    // Password is valid if it's 6 to 32 characters
    passwordStrength = 3;
    // For example, "abcdef" (length 6) gets strength 3, the valid message and the strong colour,
    // and both labels are hidden.
    passwordMessage = getString(R.string.user_signup_reset_password_valid);
    passwordColor = ResourcesCompat.getColor(getResources(), R.color.password_strong, null);
    passwordValid = true;

    if (passwordErrorLabel != null) {
      passwordErrorLabel.setVisibility(View.GONE);
      passwordSuggestionLabel.setVisibility(View.GONE);
    }
    updatePasswordMessage();
  }

  protected void updatePasswordMessage() {
    // If the label already shows this message, nothing is done, so typing more characters that
    // keep the same outcome does not restart the fade or change the input's error state again.
    if (passwordErrorLabel.getText().toString().equals(passwordMessage)) {
      return;
    }

    passwordErrorLabel.setAlpha(0);
    passwordErrorLabel.setText(passwordMessage);
    passwordErrorLabel.setTextColor(passwordColor);

    // With only 0 and 3 assigned, this clears the error state for an accepted length and shows it
    // for a rejected one once a submit has happened.
    if (passwordStrength > 1) {
      passwordInput.clearErrorState();
    } else if (showErrors) {
      passwordInput.showErrorState();
    }

    // The label is made transparent above before its text changes, so each new message fades in
    // over 300 ms.
    passwordErrorLabel.animate().alpha(1).setDuration(300);
  }

  @Override
  public void onSocialLoginSuccess() {
    // Device registration is cleared before the listener is told, so any listener work runs after
    // the stored registration is reset.
    UserPrefs.clearDeviceRegistration(getContext());
    if (listener != null) {
      listener.onSignedUp();
    }
  }

  /**
   * Tells the listener before dismiss, so a listener that reacts to onDismissed still sees the
   * dialog attached.
   */
  private void onCloseClicked(View clickedView) {
    if (listener != null) {
      listener.onDismissed();
    }
    dismiss();
  }
}
