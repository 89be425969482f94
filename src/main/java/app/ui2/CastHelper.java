/*
 * Answers Cast session queries for the rest of the app. Every query first fetches the current
 * CastSession from the shared CastContext. If that lookup fails, the exception is logged and null
 * comes back, so callers get null or false instead of an exception. No state is kept between
 * calls.
 */
package app.ui2;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lorbebex.android.AspApplication;

public abstract class CastHelper {
    public static final String TAG = "h";

    public static void reset() {

    }

    /**
     * Catching Exception lets a failing CastContext lookup end as null rather than propagate to
     * the caller.
     */
    private static CastSession getCurrentCastSession() {
        try {
            CastContext castContext = CastContext.getSharedInstance(AspApplication.getInstance().getApplicationContext());
            return castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            AspApplication.logError(TAG, e.getMessage());
            return null;
        }
    }

    public static RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = getCurrentCastSession();
        return castSession == null ? null : castSession.getRemoteMediaClient();
    }

    public static boolean isConnected() {
        Session castSession = getCurrentCastSession();
        if (castSession == null) {
            return false;
        }
        return castSession.isConnected();
    }

    /**
     * True only when there is a session, it has a RemoteMediaClient and that client has a current
     * queue item; the loaded item's content id is logged.
     */
    public static boolean isRemoteMediaLoaded() {
        CastSession castSession = getCurrentCastSession();
        if (castSession == null) {
            return false;
        }
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        boolean isRemoteMediaLoaded = false;
        if (remoteMediaClient != null) {
            isRemoteMediaLoaded = remoteMediaClient.getCurrentItem() != null;
            AspApplication.logInfo(TAG, "isRemoteMediaLoaded: " + (isRemoteMediaLoaded ? "yes" : "no"));
            if (isRemoteMediaLoaded) {
                AspApplication.logInfo(TAG, "isRemoteMediaLoaded: " + remoteMediaClient.getCurrentItem().getMedia().getContentId());
            }
        }
        return isRemoteMediaLoaded;
    }
}
