/*
 * Volley success listener for the re-login server call: it marks the user session as logged in,
 * then completes the pending re-login as successful so the waiting subscribers receive true.
 */
package app.auth;

import app.content.UserSession;

import com.android.volley.Response;

class LoginSuccessListener implements Response.Listener {
    final ReLoginSource reLoginSource;

    LoginSuccessListener(ReLoginSource reLoginSource) {
        this.reLoginSource = reLoginSource;
    }

    @Override
    public void onResponse(Object response) {
        onSuccess((Boolean) response);
    }

    /**
     * UserSession.login runs before completeReLogin, so whatever it sets up is in place by the
     * time waiters receive true.
     */
    public void onSuccess(Boolean response) {
        UserSession.login(false);
        reLoginSource.completeReLogin(true);
    }
}
