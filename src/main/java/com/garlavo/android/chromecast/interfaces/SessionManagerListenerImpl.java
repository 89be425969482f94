package com.garlavo.android.chromecast.interfaces;

import com.google.android.gms.cast.framework.d_2;
import com.google.android.gms.cast.framework.l;

/**
 * Every callback is left empty, so a subclass overrides only the session events it needs. None of
 * these methods does anything unless it is overridden.
 */
public class SessionManagerListenerImpl implements l<d_2> {
    @Override
    public void onSessionStarting(d_2 session) {
    }

    @Override
    public void onSessionStarted(d_2 session, String sessionId) {
    }

    @Override
    public void onSessionStartFailed(d_2 session, int error) {
    }

    @Override
    public void onSessionEnding(d_2 session) {
    }

    @Override
    public void onSessionEnded(d_2 session, int error) {
    }

    @Override
    public void onSessionResuming(d_2 session, String sessionId) {
    }

    @Override
    public void onSessionResumed(d_2 session, boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(d_2 session, int error) {
    }

    @Override
    public void onSessionSuspended(d_2 session, int reason) {
    }
}
