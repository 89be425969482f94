/*
 * Adapts an ExoPlayer to IMA's VideoStreamPlayer. IMA registers callbacks and calls loadUrl,
 * pause, resume and seek, which go straight to the player, and it reads progress and volume back.
 * Timed metadata from the stream is handed to every registered callback. Ad break start and end
 * flip the active flag, notify the Comscore tracker, and then notify the PlaybackCallback
 * listener. setSuspended must be called before IMA asks for a URL if that load is to be skipped.
 */
package analytics;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ExoPlayer as IMA's stream player for dynamic ad insertion: IMA hands it the stitched stream
 * URL, it passes the stream's timed metadata back to IMA and tells the ad player (through its
 * PlaybackCallback) when an ad break starts and stops. While suspended it loads nothing.
 */
public class StreamAdPlayer implements VideoStreamPlayer {

    private final ExoPlayer player;
    private final ComscoreTracker tracker;
    /**
     * Every callback IMA has added and not yet removed; each one receives every metadata text.
     */
    private final List<VideoStreamPlayerCallback> callbacks = new ArrayList<>();
    private PlaybackCallback listener;
    private boolean suspended;
    private boolean active;

    public StreamAdPlayer(ExoPlayer player, ComscoreTracker tracker) {
        this.player = player;
        this.tracker = tracker;
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** True while an ad break of the stream plays. */
    public boolean isActive() {
        return active;
    }

    /** ID3 / emsg text of the stream, which IMA reads its ad cues from. */
    public void onTimedMetadata(String text) {
        for (VideoStreamPlayerCallback callback : callbacks) {
            callback.onUserTextReceived(text);
        }
    }

    @Override
    public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        // A suspended player ignores the URL entirely; nothing keeps it for later.
        if (suspended) {
            return;
        }
        player.setMediaItem(MediaItem.fromUri(url));
        // Playback is requested before prepare, so the stream starts as soon as it is ready.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void resume() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void addCallback(VideoStreamPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoStreamPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onAdBreakStarted() {
        // The flag is set before anyone is told, so a listener that checks isActive already sees
        // the break.
        active = true;
        tracker.notifyComscorePause();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onAdBreakEnded() {
        active = false;
        tracker.notifyComscorePlay();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onAdPeriodStarted() {
    }

    @Override
    public void onAdPeriodEnded() {
    }

    @Override
    public void seek(long timeMs) {
        player.seekTo(timeMs);
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Until the player knows the duration, for example before anything is prepared, IMA is
        // told progress isn't ready instead of being given an unset time.
        if (player.getDuration() == C.TIME_UNSET) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
    }

    @Override
    public int getVolume() {
        // ExoPlayer's volume runs from 0 to 1 and IMA takes a percentage: 0.5 becomes 50.
        return (int) (player.getVolume() * 100);
    }
}
