/*
 * Reads the stored session on every call, so a sign-in or sign-out takes effect with the next
 * request.
 */
package com.lorbebex.android;

import app.content.UserSession;

/**
 * The visitor id that video ad requests carry: the signed-in user's id, or null when no one is
 * signed in (the request then goes without one).
 */
public final class VisitorIds {

    /**
     * Offers only a static helper and is never instantiated.
     */
    private VisitorIds() {
    }

    public static String getVisitorId() {
        UserSession session = UserSession.restoreSession(AspApplication.getInstance());
        return session == null ? null : session.getUserId();
    }
}
