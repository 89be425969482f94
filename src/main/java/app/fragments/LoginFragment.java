/*
 * Shows a sign-in landing screen whose icon and headings depend on an integer "source" argument,
 * and opens child dialogs for login, sign-up, forgotten password and password reset. Those dialogs
 * report back through the listener methods here. Each success path gets a UserSession, restored if
 * one exists and otherwise created by login, and passes it to onAuthenticated, which greets the
 * user and routes by source. A null session instead shows an invalid-token toast and a fresh
 * HomeFragment. Activation and reset codes arriving in the arguments are consumed once, from
 * onResume.
 */
package app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsTracker;
import analytics.DrawerController;
import analytics.ServiceDataLoader;
import analytics.ToastHelper;
import analytics.UserPrefs;
import analytics.WslSnackbar;

import app.common.HttpRequests;
import app.common.UiUtils;
import app.content.FavoriteAthletes;
import app.content.UserSession;
import app.ui2.BrazeHelper;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.LogoutHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Implements four dialog listener interfaces so the login, forgot-password, sign-up and reset
 * dialogs can all call back into this one fragment, which owns the routing after authentication.
 */
public class LoginFragment extends BaseFragment implements LoginFragment2.LoginListener, ForgotPasswordDialog.ForgotPasswordListener, SignUpDialogFragment.SignUpListener, ResetPasswordDialogFragment.ResetPasswordListener {

    /**
     * Seeded in onCreate from saved preferences and replaced by onCredentialsSubmitted; the login
     * dialog is pre-filled only when this and password are both non-null.
     */
    private String email;
    private String password;
    private SingleActivity activity;
    /**
     * Read from the arguments in onCreateView; the default 0 matches no case below, so it takes
     * the default header and the default route home.
     */
    private int source = 0;
    private String contentId;
    private boolean showSignupForm = false;
    private boolean showLoginForm = false;
    /**
     * Taken from the "pc" argument; when true, setupActionBar returns without touching the action
     * bar.
     */
    private boolean isTablet = false;

    /**
     * Forwards each login-dialog callback to the method of the same name on this fragment.
     */
    private final LoginFragment2.LoginListener loginListener = new LoginFragment2.LoginListener() {
        @Override
        public void onDismissRequested() {
            LoginFragment.this.onDismissRequested();
        }

        @Override
        public void onSignInSuccess() {
            LoginFragment.this.onSignInSuccess();
        }

        @Override
        public void onForgotPasswordRequested() {
            LoginFragment.this.onForgotPasswordRequested();
        }
    };

    /**
     * Forwards each sign-up-dialog callback to the method of the same name on this fragment.
     */
    private final SignUpDialogFragment.SignUpListener signupListener = new SignUpDialogFragment.SignUpListener() {
        @Override
        public void onSignedUp() {
            LoginFragment.this.onSignedUp();
        }

        @Override
        public void onCredentialsSubmitted(String email, String password) {
            LoginFragment.this.onCredentialsSubmitted(email, password);
        }

        @Override
        public void onDismissed() {
            LoginFragment.this.onDismissed();
        }
    };

    @Override
    public String getLogTag() {
        return "UserLoginFragment";
    }

    public boolean showsBottomNavigation() {
        return false;
    }

    public boolean showsProfileAction() {
        return false;
    }

    public boolean showsCastAction() {
        return false;
    }

    public boolean showsSearchAction() {
        return false;
    }

    public boolean shouldHandleBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so remembered credentials are already set when the login form
        // is opened there.
        email = UserPrefs.getEmail(getActivity());
        password = UserPrefs.getPassword(getActivity());
        // Cached so the network callbacks below can navigate without looking the activity up
        // again.
        activity = getSingleActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);

        final View wavePattern = view.findViewById(R.id.wave_pattern);
        if (UiUtils.isTablet(getActivity())) {
            wavePattern.setBackgroundResource(R.drawable.bg_welcome_wave_pattern_tablet);
        } else {
            wavePattern.setBackgroundResource(R.drawable.bg_welcome_wave_pattern_phone);
        }

        SlyTextView contextTitle = (SlyTextView) view.findViewById(R.id.login_context_title);
        SlyTextView contextSubtitle = (SlyTextView) view.findViewById(R.id.login_context_subtitle);

        ImageView contextIcon = (ImageView) view.findViewById(R.id.login_context_icon);

        // Arguments are read here rather than in onCreate, so source and the form flags are only
        // valid once the view exists; getPageName, called further down, sees these values.
        Bundle args = getArguments();
        if (args != null) {
            this.source = args.getInt("source", 0);
            this.contentId = args.getString("contentId", null);
            this.showSignupForm = args.getBoolean("showSignupForm", false);
            this.showLoginForm = args.getBoolean("showLoginForm", false);
            this.isTablet = args.getBoolean("pc", false);
        }
        // Cases 4 and 5 share the same icon and text, case 6 hides the icon, and any unlisted
        // value such as 0 falls to the default header.
        switch (this.source) {
            case 3:
                contextIcon.setImageResource(R.drawable.welcome_icon_athletes);
                contextTitle.setText(getString(R.string.user_login_favorite_athletes));
                contextSubtitle.setText(getString(R.string.user_login_favorite_athletes_subtitle));
                break;
            case 2:
                contextIcon.setImageResource(R.drawable.welcome_tablet_icon_bookmark);
                contextTitle.setText(getString(R.string.user_login_save_for_later));
                contextSubtitle.setText(getString(R.string.user_login_save_for_later_subtitle));
                break;
            case 4:
                contextIcon.setImageResource(R.drawable.welcome_tablet_icon_fantasy);
                contextTitle.setText(getString(R.string.user_login_fantasy));
                contextSubtitle.setText(getString(R.string.user_login_fantasy_subtitle));
                break;
            case 5:
                contextIcon.setImageResource(R.drawable.welcome_tablet_icon_fantasy);
                contextTitle.setText(getString(R.string.user_login_fantasy));
                contextSubtitle.setText(getString(R.string.user_login_fantasy_subtitle));
                break;
            case 6:
                contextIcon.setVisibility(View.GONE);
                contextTitle.setText(getString(R.string.live_chat_login_prompt_title));
                contextSubtitle.setText(getString(R.string.live_chat_login_prompt_subtitle));
                break;
            default:
                contextIcon.setImageResource(R.drawable.ic_wsl_rectangular_logo);
                contextTitle.setText(getString(R.string.user_login_make_it_your_asp));
                contextSubtitle.setText(getString(R.string.user_login_make_it_your_asp_subtitle));
        }

        // The login button opens a new LoginFragment2 on each tap via onLoginRequested.
        view.findViewById(R.id.user_login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginFragment.this.onLoginRequested();
            }
        });

        // Each tap builds a fresh sign-up dialog and tells it whether the source is 4 or 5.
        view.findViewById(R.id.user_login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getChildFragmentManager();
                SignUpDialogFragment dialog = new SignUpDialogFragment();
                Bundle args = new Bundle();
                args.putBoolean("isFantasyContext", isFantasySource());
                dialog.setArguments(args);
                dialog.setListener(LoginFragment.this);
                dialog.show(fm, "signup_dialog");
            }
        });

        // On recreation, no new dialog is opened; this fragment is set again as listener on
        // dialogs the child fragment manager restored under the tags "signup_dialog" and
        // "login_dialog". The showSignupForm and showLoginForm flags therefore act only on first
        // creation.
        if (savedInstanceState != null) {
            if (getChildFragmentManager().findFragmentByTag("signup_dialog") instanceof SignUpDialogFragment) {
                ((SignUpDialogFragment) getChildFragmentManager().findFragmentByTag("signup_dialog")).setListener(this);
            }
            if (getChildFragmentManager().findFragmentByTag("login_dialog") instanceof LoginFragment2) {
                ((LoginFragment2) getChildFragmentManager().findFragmentByTag("login_dialog")).setListener(this);
            }
        } else if (this.showSignupForm) {
            FragmentManager fm = getChildFragmentManager();
            SignUpDialogFragment dialog = new SignUpDialogFragment();
            Bundle args2 = new Bundle();
            args2.putBoolean("isFantasyContext", isFantasySource());
            dialog.setArguments(args2);
            dialog.setListener(new WeakReference<>(this).get());
            dialog.show(fm, "signup_dialog");
        } else if (this.showLoginForm) {
            FragmentManager fm = getChildFragmentManager();
            LoginFragment2 dialog = new LoginFragment2();
            // Credentials are passed only as a pair; if either one is null the dialog gets no
            // arguments.
            if (email != null && password != null) {
                Bundle args2 = new Bundle();
                args2.putString("email", email);
                args2.putString("password", password);
                dialog.setArguments(args2);
            }
            dialog.setListener(new WeakReference<>(this).get());
            dialog.show(fm, "login_dialog");
        }

        // Runs after the arguments are read, so the tracked page name reflects the real source.
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), null, null);

        SlyTextView tos = (SlyTextView) view.findViewById(R.id.user_login_tos);
        // The terms view may be absent from the inflated layout, hence the null check.
        if (tos != null) {
            LogoutHelper.setTermsText(getActivity(), tos);
        }

        View buttonsContainer = view.findViewById(R.id.login_buttons_container);
        if (buttonsContainer != null) {
            EdgeToEdgeHelper.applyNavigationBarInsets(buttonsContainer);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Separate argument keys from the ones read in onCreateView; if both are true, both
        // dialogs are shown, one after the other.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getBoolean("SHOW_LOGIN_DIALOG", false)) {
                FragmentManager fm = getChildFragmentManager();
                LoginFragment2 dialog = new LoginFragment2();
                dialog.show(fm, "login_dialog");
            }
            if (args.getBoolean("SHOW_SIGNUP_DIALOG", false)) {
                FragmentManager fm = getChildFragmentManager();
                SignUpDialogFragment dialog = new SignUpDialogFragment();
                Bundle args2 = new Bundle();
                args2.putBoolean("isFantasyContext", isFantasySource());
                dialog.setArguments(args2);
                dialog.setListener(this);
                dialog.show(fm, "signup_dialog");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the drawer stays disabled even after returning from another
        // screen.
        AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());
        this.activity.setDrawerEnabled(false);
        // The reset code is looked at only when no activation request was started; both methods
        // clear their code from the arguments, so each code is handled once.
        if (!checkActivationCode()) {
            showPasswordReset();
        }
    }

    @Override
    public void setupActionBar() {
        // On tablets the action bar is left exactly as the host set it.
        if (this.isTablet) {
            return;
        }
        UiUtils.setUpActionBarHome(activity);
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        Drawable background = getResources().getDrawable(R.drawable.asp_actionbar);
        // Alpha 0 makes the action bar background fully transparent while keeping the drawable in
        // place.
        background.setAlpha(0);
        actionBar.setBackgroundDrawable(background);
        UiUtils.setHomeIndicator(activity, R.drawable.welcome_icon_back);
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    @Override
    public void onLoginRequested() {
        FragmentManager fm = getChildFragmentManager();
        LoginFragment2 dialog = new LoginFragment2();
        if (this.email != null && this.password != null) {

            Bundle args = new Bundle();
            args.putString("email", this.email);
            args.putString("password", this.password);
            dialog.setArguments(args);
        }
        dialog.setListener(this);
        dialog.show(fm, "login_dialog");
    }

    @Override
    public void onForgotPasswordRequested() {
        // The forgot-password dialog reports back to this fragment through its listener interface.
        FragmentManager fm = getChildFragmentManager();
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.setListener(new WeakReference<>(this).get());
        dialog.show(fm, "forgot_password_dialog");
    }

    @Override
    public void onSignInSuccess() {
        // The device registration is cleared before a session is resolved.
        UserPrefs.clearDeviceRegistration(getContext());
        // An existing stored session is restored; otherwise login(true) is called, and a null
        // result means neither worked.
        UserSession user = UserSession.hasSession(getActivity()) ? UserSession.restoreSession(getActivity()) : UserSession.login(true);

        // The session call above may outlast the fragment; once detached, nothing touches the UI.
        if (!isAdded()) {
            return;
        }
        if (user != null) {
            BrazeHelper.setUser(user);
            this.onAuthenticated(user);
        } else {
            showTokenInvalid();
        }
    }

    /**
     * Closing the login dialog leaves this screen only when it was opened straight into the login
     * form; otherwise the landing screen stays.
     */
    @Override
    public void onDismissRequested() {
        if (this.showLoginForm) {
            this.activity.popBackStack();
        }
    }

    @Override
    public void onSignedUp() {
        socialLogin();
    }

    @Override
    public void onCredentialsSubmitted(String email, String password) {
        this.email = email;
        this.password = password;
        UserSession.saveCredentials(getContext(), email, password);
        UserSession.saveReloginMode(getContext(), "rEmail");
        UserSession user = UserSession.hasSession(getActivity()) ? UserSession.restoreSession(getActivity()) : UserSession.login(true);

        if (!isAdded()) {
            return;
        }

        AspApplication.logInfo("UserRegistrationWebViewFragment", "AspUSer: " + user);
        if (user != null) {
            BrazeHelper.setUser(user);
            UserPrefs.setCredentials(getActivity(), email, password);

            // A user with zero favorites outside sources 4 and 5 is sent to
            // RegistrationWebFragment with auth_type 2 and the same source; for example, source 4
            // with zero favorites skips it and goes straight to onAuthenticated.
            if (user.getFavoriteCount() == 0 && !isFantasySource()) {
                AspApplication.logInfo("UserRegistrationWebViewFragment", "getRegStep1Complete: " + user.getFavoriteCount());
                Bundle bundle = new Bundle();
                bundle.putInt("auth_type", 2);
                bundle.putInt("source", source);
                RegistrationWebFragment fragment = new RegistrationWebFragment();
                fragment.setArguments(bundle);
                activity.showFragment(fragment);
            } else {
                onAuthenticated(user);
            }
        } else {
            showTokenInvalid();
        }
    }

    @Override
    public void openLogin() {
        onLoginRequested();
    }

    @Override
    public void onDismissed() {
        if (this.showSignupForm) {
            this.activity.popBackStack();
        }
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        // Sources 4 and 5 are checked first, so a source of 4 with showSignupForm still reports
        // FANTASY_LOGIN_SIGN_UP.
        if (this.source == 5 || this.source == 4) {
            return AnalyticsTracker.PageName.FANTASY_LOGIN_SIGN_UP;
        } else if (this.showSignupForm) {
            return AnalyticsTracker.PageName.SIGN_UP;
        } else {
            return AnalyticsTracker.PageName.LOG_IN;
        }
    }

    /**
     * The notification load works as a post-sign-up step; its success continues into
     * onCredentialsSubmitted, while failure only shows an error toast.
     */
    protected void socialLogin() {

        if (this.isDetached()) {
            AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Authenticated- But fragment not attached!!"));
            return;
        }

        ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
        loader.loadSiteNotifications(new HttpRequests.ResponseCallbacks<Boolean>(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                AspApplication.logInfo(getLogTag(), String.format(Locale.US, "Authenticated- User Logged In"));

                if (!isAdded()) {
                    return;
                }

                // The fields are read when the response arrives, so any credentials stored after
                // the request was sent are the ones submitted.
                String email = LoginFragment.this.email;
                String password = LoginFragment.this.password;
                LoginFragment.this.onCredentialsSubmitted(email, password);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError apiError) {
                AspApplication.logInfo(getLogTag(), String.format(Locale.US, "SocialLogin- onError"));

                ToastHelper.showErrorToast(activity, R.string.user_login_social_login_error);
                isAdded();
            }
        }));
    }

    /**
     * Clears the back stack before showing HomeFragment, so back does not return into the login
     * flow.
     */
    private void showTokenInvalid() {

        Toast toast = Toast.makeText(activity, this.getString(R.string.auth_token_invalid), Toast.LENGTH_LONG);
        toast.show();
        this.activity.clearBackStack();
        this.activity.showFragment(new HomeFragment());
    }

    private void onAuthenticated(UserSession user) {

        // Falls back to the email address when the first name is null or empty, for the welcome
        // toast.
        String first = user.getFirstName();
        if (first == null || first.isEmpty()) {
            first = user.getEmailAddress();
        }
        Bundle args = this.getArguments();
        Toast.makeText(activity, this.getString(R.string.user_login_welcome, first), Toast.LENGTH_SHORT).show();
        this.activity.onUserLoggedIn();

        // Routes by source: 3 follows an athlete, 2 saves content, 4 opens the fantasy screen on a
        // cleared stack, 5 only pops, and anything else resets to home.
        switch (this.source) {
            case 3:
                String athleteId = args.getString("athleteId", null);
                activity.clearBackStack();
                if (athleteId != null) {
                    // The follow is fire-and-forget: success logs ATHLETE_FOLLOW_PRESS with the
                    // athlete id and failure is ignored.
                    FavoriteAthletes.addAthlete(activity, athleteId, true, new FavoriteAthletes.FavoriteCallback() {
                        @Override
                        public void onSuccess() {
                            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                            Bundle favBundle = new Bundle();
                            favBundle.putString("athlete_ids", athleteId);
                            tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_FOLLOW_PRESS, favBundle);
                        }

                        @Override
                        public void onError() {
                        }
                    });

                    // Home opens the athlete at once through its deep link, so the follow's answer
                    // opens no screen of its own.
                    Bundle bundle = new Bundle();
                    bundle.putString("dlc", AthleteFragment.class.getName());
                    bundle.putString("athleteId", athleteId);
                    HomeFragment home = new HomeFragment();
                    home.setArguments(bundle);
                    activity.showFragment(home);
                } else {
                    // Unlike the default route, returnHome keeps the back stack that was just
                    // cleared above.
                    returnHome();
                }
                break;
            case 2:
                // With a content id, success and failure both pop back to the screen that asked
                // for the save; without one, the bookmarks screen is shown instead.
                AspApplication.logInfo(getLogTag(), "Will save the content for the user: " + contentId);
                ServiceDataLoader dataService = AspApplication.getInstance().getAppComponent();
                if (contentId != null) {
                    dataService.addSavedContent(activity, user, contentId, new HttpRequests.ResponseCallbacks<>(new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            AspApplication.logInfo(getLogTag(), "Added to watch later");
                            activity.popBackStack();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AspApplication.logInfo(getLogTag(), "Unable to add to watch later");
                            activity.popBackStack();
                        }
                    }));
                } else {
                    activity.showFragment(new BookmarksFragment());
                }
                break;
            case 4:
                // Clearing first makes the fantasy screen the new root.
                activity.clearBackStack();
                activity.showFragment(new SiGamingFantasyFragment());
                break;
            case 5:
                AspApplication.logInfo(getLogTag(), "join group - popping backstack");
                // Pops back to the screen that sent the user here, with no new fragment.
                activity.popBackStack();
                break;
            default:
                activity.clearBackStack();
                activity.showFragment(new HomeFragment());
        }

        // The drawer user section is refreshed after routing, and skipped when the activity has no
        // drawer controller.
        DrawerController drawerController = this.activity.getDrawerController();
        if (drawerController != null) {
            drawerController.getFragment().updateUserSection();
        }
    }

    private void returnHome() {

        activity.showFragment(new HomeFragment());

    }

    @Override
    public void onPasswordReset(String newPassword) {
        UserSession user = UserSession.login(true);
        if (user == null) {
            showTokenInvalid();
            return;
        }
        UserSession.saveCredentials(getContext(), user.getEmailAddress(), newPassword);
        UserSession.saveReloginMode(getContext(), "rEmail");
        UserPrefs.setSignupFlag(getContext(), true);
        // Credentials stored in preferences are cleared, but the session store keeps the email and
        // new password.
        UserPrefs.clearCredentials(getContext());
        ToastHelper.showToast(getContext(), R.string.user_login_reset_password_success);
        onAuthenticated(user);
    }

    /**
     * Sources 4 and 5 are the two that share fantasy wording, page name and sign-up context.
     */
    private boolean isFantasySource() {
        return this.source == 4
                || this.source == 5;
    }

    /**
     * Returns true as soon as a confirmation request is sent, not when it succeeds; false when
     * there are no arguments or the code is null or empty.
     */
    private boolean checkActivationCode() {

        Bundle args = this.getArguments();
        if (args == null) {
            return false;
        }

        String code = args.getString("confirmCode", null);
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Nulling the code in the arguments keeps later resumes from sending the same confirmation
        // again.
        args.putString("confirmCode", null);
        AspApplication application = AspApplication.getInstance();
        ServiceDataLoader loader = application.getAppComponent();
        loader.confirmActivation(code, new HttpRequests.ResponseCallbacks<Boolean>(
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        if (!isAdded()) {
                            return;
                        }
                        AspApplication.logInfo("UserLoginFragment", "Authenticated with activation code.");

                        Bundle params = new Bundle();
                        AspApplication.getInstance().getTracker().logEvent2(AnalyticsTracker.EventType.SIGN_UP_SIGN_UP, params);
                        Bundle signupBundle = new Bundle();
                        AnalyticsTracker.getInstance().logEventWithUser("auth_activate_confirm_success", signupBundle);

                        // Relogin mode is "rEmail" only when both remembered values are non-empty;
                        // otherwise it is "rModeIneligible" and no credentials are saved.
                        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                            UserSession.saveCredentials(getContext(), email, password);
                            UserSession.saveReloginMode(getContext(), "rEmail");
                        } else {
                            UserSession.saveReloginMode(getContext(), "rModeIneligible");
                        }

                        // A fresh login follows activation; a null session ends in the
                        // invalid-token path instead of onAuthenticated.
                        UserSession user = UserSession.login(true);
                        if (user == null) {
                            showTokenInvalid();
                            return;
                        }
                        UserPrefs.setSignupFlag(getContext(), true);
                        UserPrefs.clearCredentials(getContext());
                        onAuthenticated(user);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only reports the error to analytics and shows a snackbar; the user stays
                // on this screen.
                if (!isAdded()) {
                    return;
                }
                AspApplication.logInfo("UserLoginFragment", "YO " + error.getMessage());

                Bundle params = new Bundle();
                params.putString("error", error.getMessage());
                AnalyticsTracker.getInstance().logEventWithUser("auth_activate_confirm_error", params);
                WslSnackbar.showError(getContext(), getString(R.string.user_login_signup_serverside_error), Toast.LENGTH_SHORT);
            }
        }));
        return true;
    }

    /**
     * Opens the reset dialog with the code under the key "code"; returns false when there are no
     * arguments or the code is empty.
     */
    private boolean showPasswordReset() {

        Bundle args = this.getArguments();
        if (args == null) {
            return false;
        }

        String code = args.getString("resetCode", null);
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // Consumes the code so that a later resume does not open a second reset dialog.
        args.putString("resetCode", null);
        FragmentManager fm = getChildFragmentManager();
        ResetPasswordDialogFragment dialog = new ResetPasswordDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        dialog.setArguments(arguments);
        dialog.setListener(new WeakReference<>(this).get());
        dialog.show(fm, "password_reset_dialog");
        return true;
    }
}
