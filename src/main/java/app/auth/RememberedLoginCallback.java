/*
 * Consumes the Boolean from the silent re-login that TokenSource starts, and finishes the original
 * token request with it. On success the token stored in the restored session is emitted. On
 * failure any saved session is logged out and the request falls back to a client credentials
 * token, so the subscriber still gets either a token or that request's error.
 */
package app.auth;

import android.content.Context;

import app.content.UserSession;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

class RememberedLoginCallback implements Consumer {
    final TokenSource tokenSource;
    final Context context;
    final ObservableEmitter emitter;

    RememberedLoginCallback(TokenSource tokensource, Context context, ObservableEmitter emitter) {
        this.tokenSource = tokensource;
        this.context = context;
        this.emitter = emitter;
    }

    public void onSilentResult(Boolean success) {
        if (success) {
            tokenSource.restoreStoredToken(context, emitter);
        } else {
            if (UserSession.restoreSession(context) != null) {
                // Logout and fall back to client credentials token (anonymous mode)
                UserSession.restoreSession(context).logout(context, true);
            }
            tokenSource.requestClientCredentialsToken(emitter);
        }
    }

    @Override
    public void accept(Object aBoolean) {
        onSilentResult((Boolean) aBoolean);
    }
}
