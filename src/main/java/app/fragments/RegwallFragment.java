/*
 * Registration wall shown before the app's content, with login, sign-up, forgot-password and guest
 * choices. onCreateView fills a VideoModel2 from the data reader, binds it to the layout and keeps
 * the root invisible. onResume picks a video or image background, hides the player and navigation
 * bar, and starts the consent manager. The view appears either when consent calls back or after
 * five seconds, whichever comes first. Dialogs opened here report back through the listener
 * interfaces this class implements; signing in, signing up or continuing as a guest shows the
 * navigation bar again and opens the landing screen.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsTracker;
import analytics.ConsentManager;
import analytics.SurfDataReader;
import analytics.UserPrefs;

import app.content.UserSession;
import app.ui.binding.VideoBaseBinding;
import app.ui2.BrazeHelper;
import app.ui2.EdgeToEdgeHelper;
import app.ui2.DeepLinkRouter;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.HqGifVideoView;

import player.VideoPlayer;

import video.VideoModel2;

import viewmodels.RegwallListener;

public class RegwallFragment
        extends BaseFragment
        implements RegwallListener,
                   LoginFragment2.LoginListener,
                   ForgotPasswordDialog.ForgotPasswordListener,
                   SignUpDialogFragment.SignUpListener {
    /**
     * Used as the log tag and as the screen name for tracking.
     */
    public static final String TAG = "j2";
    private String loginEmail;
    private String loginPassword;
    /**
     * Shared with data binding; its listener is set to this fragment in onResume.
     */
    private VideoModel2 regwallViewModel = new VideoModel2();
    /**
     * Holds the pending reveal; cancelRevealTimer and onDestroyView remove everything posted to
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps the reveal from running twice when both the consent callback and the timer fire.
     */
    private boolean contentShown = false;

    public boolean isDrawerEnabled() {
        return false;
    }

    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean isTopLevel() {
        return false;
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.WELCOME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regwall, container, false);

        SurfDataReader surfDataReader = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();

        // Set values
        regwallViewModel.title = surfDataReader.getRegwallTitle();
        regwallViewModel.subtitle = surfDataReader.getRegwallSubtitle();
        regwallViewModel.imageUrl = surfDataReader.getRegwallImageUrl();
        regwallViewModel.videoUrl = surfDataReader.getRegwallVideoUrl();
        regwallViewModel.regwallEnabled.set(surfDataReader.isRegwallEnabled());

        VideoBaseBinding binding = DataBindingUtil.bind(view);
        binding.setModel(regwallViewModel);

        View contentContainer = view.findViewById(R.id.content_container);
        if (contentContainer != null) {
            EdgeToEdgeHelper.applyNavigationBarInsets(contentContainer);
        }

        // Stays hidden until consent calls back or the timer runs out.
        view.setVisibility(View.INVISIBLE);

        // Reset so a newly created view can be revealed again by the same instance.
        contentShown = false;

        return view;
    }

    private void cancelRevealTimer() {
        // Drops the pending five-second reveal and shows the content at once.
        mainHandler.removeCallbacksAndMessages(null);
        revealContent();
    }

    private void revealContent() {
        if (!contentShown) {
            contentShown = true;
            View root = getView();
            // The view may already be gone; the flag is still set, so later calls do nothing.
            if (root != null) {
                root.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending reveal so it cannot run after the view is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();

        AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
        tracker.logScreenView(TAG, getPageName());

        AspApplication.logInfo(TAG, "onResume");

        // Read again from preferences on every resume; onCredentialsSubmitted overwrites them.
        loginEmail = UserPrefs.getEmail(getContext());
        loginPassword = UserPrefs.getPassword(getContext());

        regwallViewModel.listener = this;

        // A video takes priority over the image; with neither URL, neither is made visible.
        if (!TextUtils.isEmpty(regwallViewModel.videoUrl)) {
            HqGifVideoView videoView = getView().findViewById(R.id.video_view);
            videoView.loadVideo(regwallViewModel.videoUrl);

            regwallViewModel.videoVisible.set(true);
        } else if (!TextUtils.isEmpty(regwallViewModel.imageUrl)) {
            regwallViewModel.imageVisible.set(true);
        }

        VideoPlayer videoPlayerCurrent =
                getSingleActivity().getVideoPlayer(VideoPlayer.PlayerType.CURRENT);

        if (videoPlayerCurrent != null) {
            videoPlayerCurrent.hide();
        }

        // Hidden while the wall is shown; onContinueAsGuest and onSignInSuccess show it again.
        getSingleActivity().getNavigationBar().hide();

        getSingleActivity().getNavigationBar().hideMarquee();

        tracker.trackPageView(getPageName(), null, new Bundle());
        ConsentManager.getInstance().start();
        // Consent finishing cancels the timer and reveals the wall at once.
        ConsentManager.getInstance().setListener(this::cancelRevealTimer);
        // Fallback: reveals after 5000 ms if consent has not called back.
        mainHandler.postDelayed(this::revealContent, 5_000L);

    }

    @Override
    public void setupActionBar() {
        ActionBar actionBar = getSingleActivity().getSupportActionBar();
        // The wall is shown with no action bar.
        actionBar.hide();
    }

    @Override
    public void onForgotPasswordRequested() {

        // The child fragment manager ties the dialog to this fragment.
        FragmentManager fm = getChildFragmentManager();
        ForgotPasswordDialog forgotDialogFragment = new ForgotPasswordDialog();
        // The dialog's login link then calls onLoginRequested here, which opens the login dialog.
        forgotDialogFragment.setListener(this);
        forgotDialogFragment.show(fm, "forgot_password_dialog");
    }

    @Override
    public void onLoginRequested() {
        showLoginDialog();
    }

    @Override
    public void onContinueAsGuest() {

        // Continuing as a guest still sets the sign-up flag to true.
        UserPrefs.setSignupFlag(getContext(), true);

        getSingleActivity().getNavigationBar().show();

        openLandingScreen();
    }

    @Override
    public void showLoginDialog() {

        FragmentManager fm = getChildFragmentManager();
        LoginFragment2 loginFragment = new LoginFragment2();
        loginFragment.setListener(this);
        loginFragment.show(fm, "login_dialog");
    }

    @Override
    public void showSignupDialog() {
        FragmentManager fm = getChildFragmentManager();
        SignUpDialogFragment dialog = new SignUpDialogFragment();
        dialog.setListener(this);
        dialog.show(fm, "signup_dialog");
    }

    @Override
    public void onSignedUp() {
        onSignInSuccess();
    }

    @Override
    public void onDismissRequested() { }

    @Override
    public void onDismissed() { }

    @Override
    public void onCredentialsSubmitted(String email, String password) {

        loginEmail = email;
        loginPassword = password;

        // Credentials and the "rEmail" relogin mode are stored before the user is treated as
        // signed in.
        UserSession.saveCredentials(getContext(), loginEmail, loginPassword);
        UserSession.saveReloginMode(getContext(), "rEmail");

        onSignInSuccess();
    }

    @Override
    public void onSignInSuccess() {


        // Device registration is cleared before the session is set up.
        UserPrefs.clearDeviceRegistration(getContext());

        // Create/Restore a session
        UserSession session;
        // Reuses a stored session when one exists; otherwise calls login(true).
        if (UserSession.hasSession(getActivity())) {
            session = UserSession.restoreSession(getActivity());
        } else {
            session = UserSession.login(true);
        }

        // Stops here if the fragment was detached, before the activity is used.
        if (!isAdded()) {
            return;
        }

        SingleActivity activity = (SingleActivity)getActivity();
        activity.updateLoginState();
        activity.refreshMenu();

        getSingleActivity().getNavigationBar().show();

        openLandingScreen();

        if(session != null) {
            // Without a first name, use the email address
            String name = TextUtils.isEmpty(session.getFirstName()) ? session.getEmailAddress() : session.getFirstName();

            // Example: with an empty first name, the welcome toast greets the user by email
            // address.
            Toast.makeText(getActivity(), getString(R.string.user_login_welcome, name), Toast.LENGTH_SHORT).show();

            BrazeHelper.setUser(session);
        }
    }

    private void openLandingScreen() {
        SingleActivity activity = getSingleActivity();
        Intent launchIntent = activity.getIntent();

        SingleActivityFragment landingFragment;
        // With a launch intent, DeepLinkRouter picks the landing fragment from it.
        if (launchIntent != null) {
            landingFragment = DeepLinkRouter.fragmentFor(getContext(), launchIntent);
        } else {
            // Without an intent, the home fragment opens with its drawer shown.
            Bundle args = new Bundle();
            args.putBoolean("showDrawer", true);
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setArguments(args);
            landingFragment = homeFragment;
        }

        activity.showFragment(landingFragment);
    }
}
