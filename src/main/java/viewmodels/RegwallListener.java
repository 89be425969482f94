/*
 * Implemented by the welcome screen's host; VideoModel2 calls each method from one button.
 */
package viewmodels;

/**
 * What the welcome (regwall) screen's buttons ask its host to do.
 */
public interface RegwallListener {
    void showLoginDialog();

    void showSignupDialog();

    void onContinueAsGuest();
}
