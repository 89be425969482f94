/*
 * Volley error listener that ends the pending silent re-login as failed, whatever the error,
 * releasing the subscribers waiting on it.
 */
package app.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginFailureListener implements Response.ErrorListener {
    final ReLoginSource reLoginSource;

    LoginFailureListener(ReLoginSource reLoginSource) {
        this.reLoginSource = reLoginSource;
    }

    @Override
    public void onErrorResponse(VolleyError response) {
        reLoginSource.completeReLogin(false);
    }
}
