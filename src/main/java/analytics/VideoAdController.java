/*
 * Adapts an ExoPlayer to the IMA SDK's VideoAdPlayer interface: the SDK calls loadAd, playAd,
 * pauseAd, stopAd and release on the object from getAdPlayer, and this class drives the player to
 * match. One Player.Listener turns player state changes into VideoAdPlayerCallback events for the
 * current ad. It is attached on the first load and detached on stop or release. While an ad plays,
 * a main-thread runnable reports progress every 250 ms and asks a StallDetector whether playback
 * is stuck; on a stall it raises an error and stops polling. currentAd is the shared state: when
 * it is null, listener events are dropped and progress is not ready.
 */
package analytics;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.lorbebex.android.AspApplication;

import app.ui2.StallDetector;

import java.util.ArrayList;
import java.util.List;

public class VideoAdController {
    /**
     * The ad being loaded or played. loadAd and playAd set it, stopAd and release clear it, and
     * every listener method and the progress loop check it.
     */
    private AdMediaInfo currentAd;
    private final VideoAdPlayer adPlayer;
    private final ExoPlayer player;
    /**
     * Filled by the SDK through addCallback, and every event goes to each callback in insertion
     * order. A callback added twice gets each event twice, and removeCallback removes one copy.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
    /**
     * Created by the first startProgressUpdates and bound to the main looper, so progress runs on
     * the main thread whichever thread starts it.
     */
    private Handler handler;
    /**
     * Keeps the listener from being added twice when loadAd runs for several ads in a row.
     */
    private boolean listenerAttached = false;
    private Runnable progressRunnable;
    /**
     * Created during field initialization, before the constructor body sets player. The listener
     * reads player only when events arrive, and by then player is set.
     */
    private final Player.Listener playerListener = createPlayerListener();
    private final StallDetector stallDetector = new StallDetector();

    public VideoAdController(ExoPlayer exoPlayer) {
        player = exoPlayer;
        adPlayer = createAdPlayer();
    }

    private Player.Listener createPlayerListener() {
        return new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Events can still arrive after stopAd or release has cleared currentAd, and they
                // are dropped here.
                if (currentAd == null) return;
                // Resume and pause are reported only while the player is READY. A change during
                // buffering sends nothing here; onPlaybackStateChanged reports it once READY is
                // reached.
                if (playWhenReady && player.getPlaybackState() == Player.STATE_READY) {
                    for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onResume(currentAd);
                    }
                } else if (!playWhenReady && player.getPlaybackState() == Player.STATE_READY) {
                    for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onPause(currentAd);
                    }
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (currentAd == null) return;
                switch (state) {
                    case Player.STATE_BUFFERING:
                        for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                            callback.onBuffering(currentAd);
                        }
                        break;
                    // READY with playWhenReady true means playback has begun. Otherwise loadAd's
                    // paused prepare has finished, and that is reported as onLoaded.
                    case Player.STATE_READY:
                        if (player.getPlayWhenReady()) {
                            for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                                callback.onPlay(currentAd);
                            }
                        } else {
                            for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                                callback.onLoaded(currentAd);
                            }
                        }
                        break;
                    // ENDED sends onEnded without stopping the progress loop, which runs until it
                    // is stopped or reports a stall. STATE_IDLE sends nothing.
                    case Player.STATE_ENDED:
                        for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                            callback.onEnded(currentAd);
                        }
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (currentAd == null) return;
                for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                    callback.onError(currentAd);
                }
            }
        };
    }

    private VideoAdPlayer createAdPlayer() {
        return new VideoAdPlayer() {
            // Replaces the player's media with the ad and prepares it paused, so the listener
            // reports onLoaded on READY. Playback waits for playAd.
            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                AspApplication.log("AdTag", "VideoAdPlayer.loadAd: " + adMediaInfo.getUrl());
                currentAd = adMediaInfo;
                if (!listenerAttached) {
                    player.addListener(playerListener);
                    listenerAttached = true;
                }
                MediaItem mediaItem = MediaItem.fromUri(adMediaInfo.getUrl());
                player.setMediaItem(mediaItem);
                player.setPlayWhenReady(false);
                player.prepare();
            }

            // Polling starts before playback. If the player is already READY, no playback-state
            // change will follow, so onPlay is sent here; otherwise the listener sends it when
            // READY is reached.
            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                AspApplication.log("AdTag", "VideoAdPlayer.playAd: " + adMediaInfo.getUrl());
                currentAd = adMediaInfo;
                startProgressUpdates();
                player.setPlayWhenReady(true);
                if (player.getPlaybackState() == Player.STATE_READY) {
                    for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onPlay(adMediaInfo);
                    }
                }
            }

            // Stops polling first, so no progress or stall error is sent for an ad that is gone.
            // It then stops the player and detaches the listener. Whatever ad is passed, the
            // current one is cleared.
            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                AspApplication.log("AdTag", "VideoAdPlayer.stopAd");
                stopProgressUpdates();
                if (player != null) {
                    player.stop();
                    if (listenerAttached) {
                        player.removeListener(playerListener);
                        listenerAttached = false;
                    }
                }
                currentAd = null;
            }

            // Only clears playWhenReady, and the listener turns that into onPause when the player
            // is READY. Progress polling keeps running while paused.
            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                AspApplication.log("AdTag", "VideoAdPlayer.pauseAd");
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }

            // Unlike stopAd, this neither stops nor releases the ExoPlayer; it only ends polling,
            // detaches the listener and clears the current ad.
            @Override
            public void release() {
                AspApplication.log("AdTag", "VideoAdPlayer.release");
                stopProgressUpdates();
                if (player != null && listenerAttached) {
                    player.removeListener(playerListener);
                    listenerAttached = false;
                }
                currentAd = null;
            }

            // Example: a player volume of 0.5 gives 50, and 1.0 gives 100.
            @Override
            public int getVolume() {
                if (player != null) {
                    return (int) (player.getVolume() * 100);
                }
                return 100;
            }

            // Until the duration is known, ExoPlayer reports a negative value (C.TIME_UNSET). That
            // value and a zero duration both map to VIDEO_TIME_NOT_READY.
            @Override
            public VideoProgressUpdate getAdProgress() {
                if (player == null || currentAd == null) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                long duration = player.getDuration();
                long position = player.getCurrentPosition();
                if (duration <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(position, duration);
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                callbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                callbacks.remove(callback);
            }
        };
    }

    public VideoAdPlayer getAdPlayer() {
        return adPlayer;
    }

    /**
     * Calls stopProgressUpdates first, so calling this twice leaves one loop, not two, and the
     * stall detector starts fresh.
     */
    public void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        stopProgressUpdates();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentAd != null && player != null) {
                    long position = player.getCurrentPosition();
                    // Buffering, paused and ended states all pass isPlaying false to the detector.
                    boolean isPlaying = player.getPlaybackState() == Player.STATE_READY
                            && player.getPlayWhenReady();
                    StallDetector.StallResult result =
                            stallDetector.update(position, isPlaying);
                    if (result == StallDetector.StallResult.STALL) {
                        // Report the stall as an ad error so playback moves on to the content.
                        AspApplication.logWarning(
                                "AdTag",
                                "Ad stalled at pos=" + position + "ms; raising error to skip to content");
                        for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback cb : callbacks) {
                            cb.onError(currentAd);
                        }
                        // Returns without reposting, which ends the loop. progressRunnable stays
                        // set until stopProgressUpdates clears it.
                        return;
                    }
                    // Unlike getAdProgress, this passes the player's duration even when it is
                    // still unknown.
                    VideoProgressUpdate update =
                            new VideoProgressUpdate(position, player.getDuration());
                    for (com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback cb : callbacks) {
                        cb.onAdProgress(currentAd, update);
                    }
                    // Reposting every 250 ms gives about four reports per second. Once currentAd
                    // becomes null the runnable does not repost, so the loop ends by itself.
                    handler.postDelayed(this, 250);
                }
            }
        };
        // The first run happens on a later main-looper pass, not within this call.
        handler.post(progressRunnable);
    }

    /**
     * Touches no handler if the loop never started. The detector is reset either way, so the next
     * ad starts stall tracking from scratch.
     */
    public void stopProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        stallDetector.reset();
    }
}
