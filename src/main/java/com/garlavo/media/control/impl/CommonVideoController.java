/*
 * openMedia first tears down any earlier media. It then hands the request to a remote control when
 * the connection is enabled and gives one, or to the VideoView otherwise. Whichever side reports
 * prepared sets mPrepared, calls the onPrepared hook and starts playback; every MediaControl query
 * checks mRemoteControl first. Track lists come only from the local engine at preparation, and the
 * switch methods act on that engine alone; while the view is attached, a runnable refreshes the
 * seek bars found at inflation every 500 ms.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The media library's video player view. It plays a MediaRequest on its own engine (a VideoView
 * behind its inflated children), or, while its MediaConnection is enabled, through the remote
 * control that the connection gives. It keeps the stream's audio, subtitle and closed-caption
 * choices (a track's id is its index in the engine's track list; subtitle id 0 is Off), and
 * keeps its CommonPositionSeekBars at the playback position.
 */
public class CommonVideoController extends FrameLayout implements MediaControl, MediaConnection.Listener {

    private static final int PROGRESS_INTERVAL_MS = 500;

    /**
     * Added at index 0, so it draws beneath every child inflated from the layout.
     */
    private final VideoView mVideoView;
    private final MediaConfigurator mConfigurator = new MediaConfigurator();
    /**
     * Filled once by onFinishInflate; seek bars added in code afterwards are never updated.
     */
    private final List<CommonPositionSeekBar> mSeekBars = new ArrayList<>();

    private MediaConnection mMediaConnection;
    /**
     * Non-null exactly while a remote control plays; the queries and track methods branch on it.
     */
    private MediaConnection.AbstractRemoteControl mRemoteControl;
    /**
     * The engine's MediaPlayer from the prepared callback; it is null before that and after
     * closeMedia, and the track methods then leave the engine alone.
     */
    private MediaPlayer mPlayer;
    private MediaRequest mRequest;
    private MediaError mLastError;
    /**
     * Set by either prepared path and cleared by closeMedia; local position, duration and seeks
     * wait on it.
     */
    private boolean mPrepared;
    private boolean mFullScreen;
    /**
     * Index of the CEA-608 track in the engine's track list, or -1 when none was found; reset on
     * each open.
     */
    private int mClosedCaptionTrack = -1;

    /**
     * These start as empty lists, never null, so the getters and find work before any media is
     * prepared.
     */
    private List<DataType.IdLanguage> mSubtitles = Collections.emptyList();
    private List<DataType.IdLanguage> mAudios = Collections.emptyList();
    private DataType.IdLanguage mCurrentSubtitle;
    private DataType.IdLanguage mCurrentAudio;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            // Unavailable before preparation and for live streams, so the bars stay disabled for
            // those.
            VideoController.SeekState state = new VideoController.SeekState(mPrepared && !isLive(),
                    getCurrentPosition(), getDuration());
            for (CommonPositionSeekBar seekBar : mSeekBars) {
                seekBar.onStateChanged(state);
            }
            // Reposts itself, so the loop runs until onDetachedFromWindow removes it.
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public CommonVideoController(Context context) {
        this(context, null);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new VideoView(context);
        addView(mVideoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // mPlayer must be set before loadTracks, because loadTracks can reach
                // switchClosedCaption, which returns early while mPlayer is null.
                mPlayer = mp;
                loadTracks(mp);
                // Tracks are loaded before mPrepared and the hook, so an onPrepared override
                // already sees the lists; playback starts last.
                mPrepared = true;
                CommonVideoController.this.onPrepared();
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Keeps extra as the code and what in the message; returning false leaves
                // VideoView to carry on with its own error handling.
                mLastError = new MediaError(extra, "MediaPlayer error " + what);
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the seek bar search runs here.
        findSeekBars(this);
    }

    /**
     * Depth-first over the whole child tree; each bar found gets a listener that replaces any it
     * had.
     */
    private void findSeekBars(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CommonPositionSeekBar) {
                final CommonPositionSeekBar seekBar = (CommonPositionSeekBar) child;
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        // Seeks only when the finger lifts, so one drag gives one seek; progress
                        // is in ms, so lifting at 45000 seeks to 45 s.
                        seekTo(bar.getProgress());
                    }
                });
                mSeekBars.add(seekBar);
            } else if (child instanceof ViewGroup) {
                findSeekBars((ViewGroup) child);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first refresh runs right away; the runnable then reschedules itself.
        post(mProgressUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the runnable would keep rescheduling itself while detached.
        removeCallbacks(mProgressUpdater);
    }

    // ---- opening and playback ----

    public void setMediaConnection(MediaConnection connection) {
        // Used at the next openMedia; media already open keeps its engine.
        mMediaConnection = connection;
    }

    public MediaConnection getMediaConnection() {
        return mMediaConnection;
    }

    /** Opens the request, through the media connection while it is enabled. */
    public void openMedia(MediaRequest request) {
        // Runs even for a null request, so openMedia(null) just stops whatever was playing.
        closeMedia();
        // Stored before the check, so getMediaRequest reports the last request even when nothing
        // could open.
        mRequest = request;
        if (request == null || request.getDataSource() == null) {
            return;
        }
        if (mMediaConnection != null && mMediaConnection.isEnabled()) {
            mRemoteControl = mMediaConnection.getRemoteControl(this, request);
            // A null remote control falls through to local playback.
            if (mRemoteControl != null) {
                // The listener is set before prepareAsync, so no prepared event is missed.
                mRemoteControl.setListener(this);
                mRemoteControl.prepareAsync();
                return;
            }
        }
        // Preparation continues in the VideoView prepared listener.
        mVideoView.setVideoURI(Uri.parse(request.getDataSource()));
    }

    private void closeMedia() {
        mPrepared = false;
        mPlayer = null;
        mClosedCaptionTrack = -1;
        if (mRemoteControl != null) {
            // The listener is cleared before release, so events that the released control still
            // raises never reach this view.
            mRemoteControl.setListener(null);
            mRemoteControl.release();
            mRemoteControl = null;
        }
        // Runs in both modes, so the local engine is stopped even when a remote control was in
        // use.
        mVideoView.stopPlayback();
    }

    public void seekTo(long millis) {
        // Remote seeks go out at once; local seeks before preparation are dropped, and the local
        // engine takes an int.
        if (mRemoteControl != null) {
            mRemoteControl.seekTo(millis);
        } else if (mPrepared) {
            mVideoView.seekTo((int) millis);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // The hook fires only on a real change.
        if (mFullScreen != fullScreen) {
            mFullScreen = fullScreen;
            onFullScreenChanged(fullScreen);
        }
    }

    protected void onFullScreenChanged(boolean fullScreen) {
    }

    /**
     * An empty hook, called after preparation on both the local and the remote path.
     */
    protected void onPrepared() {
    }

    // ---- tracks ----

    private void loadTracks(MediaPlayer mp) {
        List<DataType.IdLanguage> audios = new ArrayList<>();
        List<DataType.IdLanguage> subtitles = new ArrayList<>();
        MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
        // A null track list counts as empty.
        for (int i = 0; tracks != null && i < tracks.length; i++) {
            String language = tracks[i].getLanguage();
            // The id is the track's index. Example: tracks video, audio "en", audio "fr" and timed
            // text "en" give audio ids 1 and 2 and subtitle id 3, and "fr" shows as "French".
            DataType.IdLanguage track = new DataType.IdLanguage(i, language,
                    new Locale(language).getDisplayLanguage(Locale.US));
            switch (tracks[i].getTrackType()) {
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                    audios.add(track);
                    break;
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                    MediaFormat format = tracks[i].getFormat();
                    // A CEA-608 track becomes the closed-caption track instead of a subtitle; if
                    // there are several, the last one wins.
                    if (format != null && MediaFormat.MIMETYPE_TEXT_CEA_608.equals(format.getString(MediaFormat.KEY_MIME))) {
                        mClosedCaptionTrack = i;
                    } else {
                        subtitles.add(track);
                    }
                    break;
                default:
                    break;
            }
        }
        // The engine's -1 matches no id, so the current audio becomes null.
        onAudioStreamLoaded(audios, mp.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        int subtitle = mp.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
        // No selection, or the caption track selected, maps to 0, the Off id.
        onSubtitleLoaded(subtitles, subtitle < 0 || subtitle == mClosedCaptionTrack ? 0 : subtitle);
        if (mClosedCaptionTrack >= 0) {
            // The configured caption default is applied only when a caption track exists.
            onClosedCaptionDetected(1);
        }
    }

    /**
     * An override that skips super leaves the list and the current choice unchanged; a null list
     * becomes an empty one.
     */
    protected void onSubtitleLoaded(List<DataType.IdLanguage> subtitles, int currentSubtitleId) {
        mSubtitles = subtitles == null ? Collections.<DataType.IdLanguage>emptyList() : subtitles;
        mCurrentSubtitle = find(mSubtitles, currentSubtitleId);
    }

    protected void onAudioStreamLoaded(List<DataType.IdLanguage> audios, int currentAudioId) {
        mAudios = audios == null ? Collections.<DataType.IdLanguage>emptyList() : audios;
        mCurrentAudio = find(mAudios, currentAudioId);
    }

    /**
     * Linear search by id; returns null when no track has it.
     */
    private static DataType.IdLanguage find(List<DataType.IdLanguage> tracks, int id) {
        for (DataType.IdLanguage track : tracks) {
            if (track.id == id) {
                return track;
            }
        }
        return null;
    }

    /** Shows the subtitle; null or id 0 turns subtitles off. */
    public void switchSubtitle(DataType.IdLanguage subtitle) {
        // The choice is stored even in remote mode or before preparation, where the engine is left
        // as it is.
        mCurrentSubtitle = subtitle;
        if (mPlayer == null || mRemoteControl != null) {
            return;
        }
        // Off deselects the selected subtitle and timed-text tracks but never the caption track,
        // which only switchClosedCaption controls.
        if (subtitle == null || subtitle.id == 0) {
            int selected = mPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
            if (selected >= 0 && selected != mClosedCaptionTrack) {
                mPlayer.deselectTrack(selected);
            }
            int timedText = mPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
            if (timedText >= 0 && timedText != mClosedCaptionTrack) {
                mPlayer.deselectTrack(timedText);
            }
        } else if (find(mSubtitles, subtitle.id) != null) {
            mPlayer.selectTrack(subtitle.id);
        }
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        return mCurrentSubtitle;
    }

    public List<DataType.IdLanguage> getSubtitles() {
        return mSubtitles;
    }

    public void switchAudioStream(DataType.IdLanguage audio) {
        mCurrentAudio = audio;
        // Same rules as switchSubtitle: the choice is always stored, and it reaches the engine
        // only in local mode and for a known id.
        if (mPlayer != null && mRemoteControl == null && audio != null && find(mAudios, audio.id) != null) {
            mPlayer.selectTrack(audio.id);
        }
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return mCurrentAudio;
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return mAudios;
    }

    public boolean isMultiAudioStreams() {
        return mAudios.size() > 1;
    }

    /** The stream has closed captions: they take the configured default. */
    protected void onClosedCaptionDetected(int cc) {
        // cc is not read; the configured default decides, and the default 0 hides captions.
        switchClosedCaption(mConfigurator.getDefaultClosedCaption());
    }

    /** 1 shows closed captions, 0 hides them. */
    public void switchClosedCaption(int closedCaption) {
        // Remote mode returns here, so captions that a remote control detects change nothing on
        // the engine.
        if (mPlayer == null || mRemoteControl != null || mClosedCaptionTrack < 0) {
            return;
        }
        // Any value other than 1 hides captions.
        if (closedCaption == 1) {
            mPlayer.selectTrack(mClosedCaptionTrack);
        } else if (mPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) == mClosedCaptionTrack) {
            mPlayer.deselectTrack(mClosedCaptionTrack);
        }
    }

    // ---- MediaControl ----

    @Override
    public MediaRequest getMediaRequest() {
        return mRequest;
    }

    @Override
    public MediaConfigurator getConfigurator() {
        return mConfigurator;
    }

    @Override
    public boolean isLive() {
        if (mRemoteControl != null) {
            return mRemoteControl.isLive();
        }
        // Without a request, or for any type but 2, the local stream counts as not live.
        return mRequest != null && mRequest.getDataSourceType() == 2;
    }

    @Override
    public boolean isPlaying() {
        return mRemoteControl != null ? mRemoteControl.isPlaying() : mVideoView.isPlaying();
    }

    @Override
    public boolean isMediaConnectionEnabled() {
        // True only while a remote control exists, not merely while the connection is enabled.
        return mRemoteControl != null;
    }

    @Override
    public long getCurrentPosition() {
        if (mRemoteControl != null) {
            return mRemoteControl.getCurrentPosition();
        }
        // 0 until prepared; the engine's int is widened.
        return mPrepared ? mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        if (mRemoteControl != null) {
            return mRemoteControl.getDuration();
        }
        return mPrepared ? mVideoView.getDuration() : 0;
    }

    /** The engine plays one rendition and doesn't tell which: null. */
    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return null;
    }

    /** The engine measures no bandwidth: 0. */
    @Override
    public long getBandwidth() {
        return 0;
    }

    /** The engine counts no dropped frames: 0. */
    @Override
    public int getDropFrameCount() {
        return 0;
    }

    @Override
    public MediaError getLastError() {
        return mLastError;
    }

    /** The engine loads from one CDN and counts no bytes: null. */
    @Override
    public String getMultiCDNBytesString() {
        return null;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        // An empty map, never null.
        return Collections.emptyMap();
    }

    // ---- MediaConnection.Listener: the remote control's events ----

    @Override
    public void onPrepared(MediaConnection.AbstractRemoteControl control) {
        // Mirrors the local prepared path: flag, hook, then start.
        mPrepared = true;
        onPrepared();
        control.start();
    }

    @Override
    public void onStatusUpdated(MediaConnection.AbstractRemoteControl control) {
    }

    @Override
    public void onSeekCompleted(MediaConnection.AbstractRemoteControl control) {
    }

    @Override
    public void onCompletion(MediaConnection.AbstractRemoteControl control) {
    }

    @Override
    public void onError(MediaConnection.AbstractRemoteControl control, int type, int code, String message) {
        // type is dropped; code becomes the error's extra.
        mLastError = new MediaError(code, message);
    }

    @Override
    public void onVideoSizeChanged(MediaConnection.AbstractRemoteControl control, int width, int height) {
    }

    @Override
    public void onBufferingStatusChanged(MediaConnection.AbstractRemoteControl control, boolean buffering) {
    }

    @Override
    public void onClosedCaptionDetected(MediaConnection.AbstractRemoteControl control, boolean detected) {
        // A false report is ignored, so captions are not switched off.
        if (detected) {
            onClosedCaptionDetected(1);
        }
    }
}
