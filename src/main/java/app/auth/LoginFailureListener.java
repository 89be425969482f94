package app.auth;

import n0.p;
import n0.u_2;

class LoginFailureListener implements p.a_2 {
    final ReLoginSource reLoginSource;

    LoginFailureListener(ReLoginSource reLoginSource) {
        this.reLoginSource = reLoginSource;
    }

    @Override
    public void a(u_2 response) {
        // The failure response is not inspected; any failure ends re-login as unsuccessful.
        reLoginSource.completeReLogin(false);
    }
}
