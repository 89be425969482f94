package app.auth;

import app.content.UserSession;

import n0.p;

class LoginSuccessListener implements p.b_2 {
    final ReLoginSource reLoginSource;

    LoginSuccessListener(ReLoginSource reLoginSource) {
        this.reLoginSource = reLoginSource;
    }

    @Override
    public void a(Object response) {
        onSuccess((Boolean) response);
    }

    /**
     * UserSession.login runs before waiters are told of success.
     */
    public void onSuccess(Boolean response) {
        UserSession.login(false);
        reLoginSource.completeReLogin(true);
    }
}
