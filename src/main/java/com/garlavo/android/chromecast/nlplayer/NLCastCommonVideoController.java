/*
 * Extends the common video controller so that, while a cast connection is active, media opening,
 * closed captions, subtitles and audio tracks go to the cast manager instead of the local player.
 * updateRemoteData rebuilds the remote track lists from the manager's media tracks when the view
 * attaches, when playback is prepared while connected, and when the remote client reports a status
 * or metadata update. Each IdLanguage list has a matching NLCastMediaTrack list with the same
 * indexes, so a chosen entry can be mapped back to its track. A connection listener, registered
 * while the view is attached, adds or removes the remote client listener. The last chosen subtitle
 * id is stored in shared preferences and restored in onPrepared.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonControlBar;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NLCastCommonVideoController extends CommonVideoController {

    /**
     * Panel found at inflate time. When it exists and the request carries a provider, openMedia
     * hands the cast to it and delays the local open until its play callback.
     */
    private CastControllerConnectionView mCastConnectionView;
    /**
     * Holds the media route button, which is marked supported only in full screen.
     */
    private CommonControlBar mCastBtnContainer;

    public NLCastCommonVideoController(Context context) {
        super(context);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLCastCommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup may give null if the layout lacks the id, which is why later code checks
        // both fields for null.
        mCastConnectionView = (CastControllerConnectionView) findViewById(com.garlavo.android.chromecast.R.id.m_connection_panel);
        mCastBtnContainer = (CommonControlBar) findViewById(com.garlavo.android.chromecast.R.id.m_controller_cast_btn_panel);
        // Must run after the lookups above, because it needs mCastBtnContainer.
        addCastButton();
    }

    /**
     * Does nothing without a manager or a container. The supported flag starts from the current
     * full-screen state, and onFullScreenChanged keeps it in step afterwards.
     */
    protected void addCastButton() {
        NLCastManager manager = NLCast.getManager();
        if (manager == null || mCastBtnContainer == null) {
            return;
        }
        mCastBtnContainer.setSupported(isFullScreen());
        manager.addMediaRouterButton(getContext(), mCastBtnContainer);
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        if (mCastBtnContainer != null) {
            mCastBtnContainer.setSupported(fullScreen);
        }
    }

    @Override
    public void setMediaConnection(MediaConnection connection) {
        MediaConnection oldConnection = getMediaConnection();
        // Only a cast connection is destroyed on replacement, and it is released before the base
        // class stores the new one.
        if (oldConnection != null && oldConnection instanceof NLCastMediaConnection) {
            ((NLCastMediaConnection) oldConnection).destroy();
        }
        super.setMediaConnection(connection);
    }

    @Override
    public void openMedia(final MediaRequest request) {
        NLCastManager manager = NLCast.getManager();
        // With no manager, a null request or no connection, the request goes to the base player
        // unchanged.
        if (manager == null || request == null || !manager.isConnected()) {
            open(request);
            return;
        }

        // Default data source while casting
        if (request.getDataSource() == null) {
            request.setDataSource("NLChromecast");
        }

        final NLCastProvider provider = (NLCastProvider) request.getParam(NLCastProvider.KEY);
        // forcePlay is read as a string, so a missing param or any text other than "true" gives
        // false.
        boolean forcePlay = Boolean.parseBoolean((String) request.getParam("forcePlay"));

        MediaConfigurator configurator = getConfigurator();

        if (provider != null) {
            // Only when the captions preference is enabled does the provider's cc608 flag follow
            // the default closed caption, which counts as on only when it equals 1.
            if (manager.getCastConfiguration() != null
                    && manager.getCastConfiguration().isEnableCaptionsPreference()
                    && configurator != null) {
                provider.setCc608(1 == configurator.getDefaultClosedCaption());
            }

            if (mCastConnectionView != null) {
                // The connection view decides when playback starts; the local open runs only from
                // its onPlay callback.
                mCastConnectionView.cast(provider, forcePlay, new OnPlayNowListener() {
                    @Override
                    public boolean onPlay() {
                        open(request);
                        return true;
                    }
                });
                return;
            }
        }

        // Reached when there is no provider or no connection view, so the media opens locally even
        // though the cast data source may already have been filled in above.
        open(request);
    }

    /**
     * Calls the base openMedia directly, skipping the cast routing in the override; calling
     * this.openMedia here would loop back into the cast path.
     */
    protected void open(MediaRequest request) {
        super.openMedia(request);
    }

    @Override
    protected void onClosedCaptionDetected(int cc) {
        super.onClosedCaptionDetected(cc);
        NLCastManager manager = NLCast.getManager();
        if (manager == null || !manager.isConnected()) {
            return;
        }
        // A null result means no remote caption state is known, so the locally detected state is
        // left as it is.
        Boolean enable = manager.isEnableCC608();
        if (enable != null) {
            switchClosedCaption(enable ? 1 : 0);
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();

        NLCastManager manager = NLCast.getManager();
        // Read before the connection check, because the local branch needs it too.
        int lastSubtitleId = getLastSubtitleId();

        if (manager == null || !manager.isConnected()) {
            // Locally, a saved id of 0 means subtitles were turned off, so the Off entry (id 0) is
            // selected again.
            if (lastSubtitleId == 0) {
                switchSubtitle(new DataType.IdLanguage(0, "Off", "Off"));
            }
            return;
        }

        Boolean enable = manager.isEnableCC608();
        if (enable != null) {
            switchClosedCaption(enable ? 1 : 0);
        }

        // The remote lists are rebuilt first. While connected, onAudioStreamLoaded ignores its
        // arguments and reports mRemoteAudios and mRemoteCurrentAudio instead.
        updateRemoteData();
        onAudioStreamLoaded(mRemoteAudios, -1);

        // A saved subtitle id replaces the track the receiver reports as enabled, but only when an
        // entry with that id exists.
        if (lastSubtitleId != 0 && mRemoteSubtitles != null) {
            for (DataType.IdLanguage subtitle : mRemoteSubtitles) {
                if (lastSubtitleId == subtitle.id) {
                    mRemoteCurrentSubtitle = subtitle;
                    break;
                }
            }
        }

        // With no match and no enabled track, Off with id 0 is used, the same as
        // S_ID_TEXT_DEFAULT.
        if (mRemoteCurrentSubtitle == null) {
            mRemoteCurrentSubtitle = new DataType.IdLanguage(0, "Off", "Off");
        }

        onSubtitleLoaded(mRemoteSubtitles, mRemoteCurrentSubtitle.id);
        // Also sends the matching track to the receiver and saves the id again.
        switchSubtitle(mRemoteCurrentSubtitle);
    }

    @Override
    public void switchClosedCaption(final int closedCaption) {
        NLCastManager manager = NLCast.getManager();
        if (manager == null || !manager.isConnected()) {
            super.switchClosedCaption(closedCaption);
            return;
        }

        boolean enableCC608 = closedCaption == 1;
        // The UI is switched before the remote request answers. The callback then keeps the choice
        // on success or sets the opposite value on failure. For example, asking for 1 shows 1 and
        // falls back to 0 if the request fails; asking for any value other than 1 falls back to 1.
        super.switchClosedCaption(closedCaption);
        manager.setEnableCC608(enableCC608, new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status result) {
                if (result == null || !result.isSuccess()) {
                    NLCastCommonVideoController.super.switchClosedCaption(closedCaption == 1
                            ? 0
                            : 1);
                } else {
                    NLCastCommonVideoController.super.switchClosedCaption(closedCaption);
                }
            }
        });
    }

    /**
     * Current remote selections and lists. For each i, mRemoteSubtitles.get(i) was built from
     * mRemoteSubtitlesMediaTracks.get(i), and the same holds for the audio pair.
     */
    private DataType.IdLanguage mRemoteCurrentSubtitle, mRemoteCurrentAudio;
    private List<DataType.IdLanguage> mRemoteSubtitles, mRemoteAudios;
    private List<NLCastMediaTrack> mRemoteSubtitlesMediaTracks, mRemoteAudiosMediaTracks;
    /**
     * Reported as the current subtitle id when none is selected, matching the Off entry.
     */
    private static final int S_ID_TEXT_DEFAULT = 0;// Disable
    /**
     * Reported as the current audio id when none is selected; buildId also returns it for a null
     * track.
     */
    private static final int S_ID_AUDIO_DEFAULT = -1;// Unknown

    /**
     * Role values that name a track's purpose rather than a language; getDisplayName skips the
     * role when it is one of these.
     */
    private static final Set<String> S_ROLE_FILTER = new HashSet<>(
            Arrays.asList("caption", "subtitle", "main", "alternate", "supplementary", "commentary", "dub")
    );

    /**
     * Two-letter ISO 639 codes from Locale. A role equal to one of them is shown as that
     * language's English name.
     */
    private static final Set<String> S_AVAILABLE_LANGUAGE_CODE = new HashSet<>(
            Arrays.asList(
                    Locale.getISOLanguages()
            )
    );

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NLCastManager manager = NLCast.getManager();
        if (manager == null) {
            return;
        }
        // Stays registered for the whole attached period and is removed in onDetachedFromWindow.
        manager.addConnectionChangeListener(mCastConnectionChangeListener);
        if (manager.isConnected()) {
            // Covers a connection that already exists when the view attaches.
            addRemoteListener();
        }
        // updateRemoteData calls NLCast.getManager() without a null check, so it depends on the
        // check above.
        updateRemoteData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (NLCast.getManager() != null) {
            NLCast.getManager().removeConnectionChangeListener(mCastConnectionChangeListener);
            removeRemoteListener();
        }
    }

    @Override
    protected void onSubtitleLoaded(List<DataType.IdLanguage> subtitles, int currentSubtitleId) {
        // While connected, the caller's list and id are replaced by the remote ones; with no
        // current subtitle the id falls back to 0 (Off).
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            subtitles = mRemoteSubtitles;
            currentSubtitleId = mRemoteCurrentSubtitle == null ? S_ID_TEXT_DEFAULT : mRemoteCurrentSubtitle.id;
        }
        super.onSubtitleLoaded(subtitles, currentSubtitleId);
    }

    @Override
    public void switchSubtitle(DataType.IdLanguage subtitle) {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            mRemoteCurrentSubtitle = subtitle;
            // Off, or an id missing from the remote list, gives a null track, and that null is
            // passed on to setSubtitle.
            NLCast.getManager().setSubtitle(getMediaTrack(subtitle, mRemoteSubtitles, mRemoteSubtitlesMediaTracks));
        }
        // Runs in both modes so the base controller records the choice.
        super.switchSubtitle(subtitle);

        // Save the subtitle
        if (subtitle != null) {
            // Saved in local and cast modes alike; onPrepared reads it back through
            // getLastSubtitleId.
            saveSelectedSubtitle(subtitle.id);
        }
    }

    @Override
    public DataType.IdLanguage getCurrentSubtitle() {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            return mRemoteCurrentSubtitle;
        }
        return super.getCurrentSubtitle();
    }

    @Override
    public List<DataType.IdLanguage> getSubtitles() {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            return mRemoteSubtitles;
        }
        return super.getSubtitles();
    }

    @Override
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> audios, int currentAudioId) {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            audios = mRemoteAudios;
            currentAudioId = mRemoteCurrentAudio == null ? S_ID_AUDIO_DEFAULT : mRemoteCurrentAudio.id;
        }
        super.onAudioStreamLoaded(audios, currentAudioId);
    }

    @Override
    public boolean isMultiAudioStreams() {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            // Only two or more remote audio tracks count as multiple; a null list or a single
            // track gives false.
            return mRemoteAudios != null && mRemoteAudios.size() > 1;
        }
        return super.isMultiAudioStreams();
    }

    @Override
    public void switchAudioStream(DataType.IdLanguage audio) {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            mRemoteCurrentAudio = audio;
            NLCast.getManager().setAudio(getMediaTrack(audio, mRemoteAudios, mRemoteAudiosMediaTracks));
        }
        super.switchAudioStream(audio);
    }

    /**
     * Finds the first entry whose id equals current.id and returns the track at the same index.
     * For example, ids [a, b] with tracks [t0, t1] and current id b gives t1. Ids come from
     * buildId, so two tracks with the same language share an id and the first one wins.
     */
    private NLCastMediaTrack getMediaTrack(DataType.IdLanguage current, List<DataType.IdLanguage> languages, List<NLCastMediaTrack> mediaTracks) {
        if (current == null || languages == null || languages.isEmpty() || mediaTracks == null || mediaTracks.isEmpty()) {
            return null;
        }
        for (int i = 0; i < languages.size(); i++) {
            if (current.id == languages.get(i).id) {
                // Guards against the two lists differing in length; then the result is null.
                if (i < mediaTracks.size()) {
                    return mediaTracks.get(i);
                }
                break;
            }
        }
        return null;
    }

    @Override
    public DataType.IdLanguage getCurrentAudioStream() {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            return mRemoteCurrentAudio;
        }
        return super.getCurrentAudioStream();
    }

    @Override
    public List<DataType.IdLanguage> getAudioStreams() {
        if (NLCast.getManager() != null && NLCast.getManager().isConnected()) {
            return mRemoteAudios;
        }
        return super.getAudioStreams();
    }

    /**
     * Each list is rebuilt only when the manager returns a non-empty track list; otherwise both
     * lists of that kind become null, and the current selection is left untouched.
     */
    protected void updateRemoteData() {
        // audio stream
        List<NLCastMediaTrack> audios = NLCast.getManager().getAudios();
        if (audios != null && audios.size() > 0) {
            mRemoteAudiosMediaTracks = new ArrayList<>(audios.size());
            mRemoteAudios = new ArrayList<>(audios.size());
            // Reset before the loop. The last enabled track becomes current, and if no track is
            // enabled the selection stays null.
            mRemoteCurrentAudio = null;

            for (int i = 0; i < audios.size(); i++) {
                NLCastMediaTrack audio = audios.get(i);
                // A null track is skipped for both lists together, which keeps their indexes
                // aligned.
                if (audio == null) {
                    continue;
                }
                DataType.IdLanguage audioStream = new DataType.IdLanguage(
                        buildId(audio), audio.getLanguage(), getDisplayName(audio)
                );
                mRemoteAudios.add(audioStream);
                mRemoteAudiosMediaTracks.add(audio);

                if (audio.isEnabled()) {
                    mRemoteCurrentAudio = audioStream;
                }
            }
        } else {
            mRemoteAudios = null;
            mRemoteAudiosMediaTracks = null;
        }

        // subtitle
        List<NLCastMediaTrack> subtitles = NLCast.getManager().getSubtitles();
        if (subtitles != null && subtitles.size() > 0) {
            mRemoteSubtitlesMediaTracks = new ArrayList<>(subtitles.size());
            mRemoteSubtitles = new ArrayList<>(subtitles.size());
            mRemoteCurrentSubtitle = null;
            for (int i = 0; i < subtitles.size(); i++) {
                NLCastMediaTrack subtitle = subtitles.get(i);
                if (subtitle == null) {
                    continue;
                }
                DataType.IdLanguage remoteTrack = new DataType.IdLanguage(
                        buildId(subtitle),
                        subtitle.getLanguage(),
                        getDisplayName(subtitle)
                );
                mRemoteSubtitles.add(remoteTrack);
                mRemoteSubtitlesMediaTracks.add(subtitle);
                if (subtitle.isEnabled()) {
                    mRemoteCurrentSubtitle = remoteTrack;
                }
            }
        } else {
            mRemoteSubtitles = null;
            mRemoteSubtitlesMediaTracks = null;
        }
    }

    /**
     * The id is the language code's hashCode when the code is non-empty. For example, "en" gives
     * 101*31+110 = 3241. Otherwise it is the hashCode of name + role + language joined as strings,
     * where a null part joins as "null".
     */
    private int buildId(NLCastMediaTrack track) {
        if (track == null) {
            return S_ID_AUDIO_DEFAULT;
        }

        if (!TextUtils.isEmpty(track.getLanguage())) {
            return track.getLanguage().hashCode();
        }
        return (track.getName() + track.getRole() + track.getLanguage()).hashCode();
    }

    /**
     * Picks the first usable label: a name that is not a number, then a role that is not a purpose
     * word (an ISO code is turned into its English language name), and finally the English name of
     * the language code.
     */
    private String getDisplayName(NLCastMediaTrack track) {
        if (track == null) {
            return null;
        }

        // A non-numeric name is used as is
        String language = track.getName();
        if (!TextUtils.isEmpty(language)) {
            // A result other than the -6000 default means the name parsed as a number, so the role
            // is tried instead.
            if (CastUtil.parseInt(language, -6000) == -6000) {
                return language;
            }
        }

        language = track.getRole();
        if (!TextUtils.isEmpty(language) && !S_ROLE_FILTER.contains(language)) {
            if (S_AVAILABLE_LANGUAGE_CODE.contains(language)) {
                // For example, role "fr" becomes "French". A role such as "forced", found in
                // neither set, is returned as written.
                language = new Locale(language).getDisplayLanguage(Locale.US);
            }
            return language;
        }

        // For example, language "es" gives "Spanish". A null language is replaced by an empty
        // code, for which Locale gives an empty display name.
        return new Locale(track.getLanguage() == null ? "" : track.getLanguage()).getDisplayLanguage(Locale.US);
    }

    private final OnCastConnectionChangeListener mCastConnectionChangeListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean connected) {
            // Does nothing while the remote client is null, so the remote listener is then added
            // only on the next attach or connection change.
            if (NLCast.getManager().getRemoteMediaClient() == null) {
                return;
            }
            if (connected) {
                addRemoteListener();
            } else {
                removeRemoteListener();
            }
        }
    };

    private void addRemoteListener() {
        if (NLCast.getManager().getRemoteMediaClient() != null) {
            // This makes the same call as removeRemoteListener before adding. Both onAttachedToWindow
            // and a connection change can reach this point.
            NLCast.getManager().getRemoteMediaClient().removeListener(mCastRemoteListener);
            NLCast.getManager().getRemoteMediaClient().addListener(mCastRemoteListener);
        }
    }

    private void removeRemoteListener() {
        if (NLCast.getManager().getRemoteMediaClient() != null) {
            NLCast.getManager().getRemoteMediaClient().removeListener(mCastRemoteListener);
        }
    }

    /**
     * Each status or metadata update only rebuilds the stored remote lists; the loaded callbacks
     * are not called from here.
     */
    private final CastRemoteListenerImpl mCastRemoteListener = new CastRemoteListenerImpl() {
        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            updateRemoteData();
        }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            updateRemoteData();
        }
    };

    /**
     * Defaults to 0, the Off id, when no context exists or nothing has been saved.
     */
    private int getLastSubtitleId() {
        if (getContext() == null) {
            return 0;
        }
        return getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE).getInt("subtitle", 0);
    }

    private void saveSelectedSubtitle(int id) {
        if (getContext() == null) {
            return;
        }
        // commit writes synchronously on the calling thread.
        getContext().getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE)
                .edit()
                .putInt("subtitle", id)
                .commit();
    }
}
