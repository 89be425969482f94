/*
 * Logs each cast session lifecycle callback at info level with its arguments, as well as playback
 * status changes and video changes. Before logging, playback status codes and the manager's idle
 * reason are turned into readable names by two private lookup methods.
 */
package com.garlavo.android.chromecast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastLogger;

class NLCastLoggerListener implements SessionManagerListener<CastSession>, OnCastPlaybackStatusChangeListener, OnCastVideoChangeListener {

    private static final CastLogger LOGGER = CastLogger.create(NLCastLoggerListener.class);

    @Override
    public void onSessionStarting(CastSession castSession) {
        LOGGER.info("onSessionStarting(castSession:{})", castSession);
    }

    @Override
    public void onSessionStarted(CastSession castSession, String s) {
        LOGGER.info("onSessionStarted(castSession:{}, s:{})", castSession, s);
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int i) {
        LOGGER.info("onSessionStartFailed(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        LOGGER.info("onSessionEnding(castSession:{})", castSession);
    }

    @Override
    public void onSessionEnded(CastSession castSession, int i) {
        LOGGER.info("onSessionEnded(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionResuming(CastSession castSession, String s) {
        LOGGER.info("onSessionResuming(castSession:{}, s:{})", castSession, s);
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean b) {
        LOGGER.info("onSessionResumed(castSession:{}, b:{})", castSession, b);
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int i) {
        LOGGER.info("onSessionResumeFailed(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int i) {
        LOGGER.info("onSessionSuspended(castSession:{}, i:{})", castSession, i);
    }

    @Override
    public void onPlaybackStatusChange(int status) {
        // Reads the idle reason and media info from the shared manager, which creates the manager
        // if nothing has yet. The content id is logged only when media info exists; otherwise null
        // is logged.
        LOGGER.info("onPlaybackStatusChange[status:{}, idleReason:{}, mediaInfo:{}]",
                getStatus(status), getIdleReason(NLCast.getManager().getIdleReason()), NLCast.getManager().getMediaInfo() == null ? null : NLCast.getManager().getMediaInfo().getContentId());
    }

    @Override
    public void onVideoChange(NLCastProvider newMedia, NLCastProvider oldMedia) {
        LOGGER.info("onVideoChange[newMedia:{}, oldMedia:{}]", newMedia, oldMedia);
    }

    /**
     * Maps idle reason codes 0 to 4 to names. Any other value, for example 7, is reported as
     * IDLE_REASON_NONE, the same as 0.
     */
    private static String getIdleReason(int state) {
        switch (state) {
            case 0:
                return "IDLE_REASON_NONE";

            case 1:
                return "IDLE_REASON_FINISHED";

            case 2:
                return "IDLE_REASON_CANCELED";

            case 3:
                return "IDLE_REASON_INTERRUPTED";

            case 4:
                return "IDLE_REASON_ERROR";

            default:
                return "IDLE_REASON_NONE";
        }
    }

    /**
     * Maps player state codes 0 to 4 to names. Anything outside that range reads as
     * PLAYER_STATE_UNKNOWN, like 0.
     */
    private static String getStatus(int state) {
        switch (state) {
            case 0:
                return "PLAYER_STATE_UNKNOWN";

            case 1:
                return "PLAYER_STATE_IDLE";

            case 2:
                return "PLAYER_STATE_PLAYING";

            case 3:
                return "PLAYER_STATE_PAUSED";

            case 4:
                return "PLAYER_STATE_BUFFERING";

            default:
                return "PLAYER_STATE_UNKNOWN";
        }
    }
}
