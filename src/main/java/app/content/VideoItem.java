package app.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.SurfDataReader;

import app.fragments.EventFragment;
import app.fragments.LiveBroadcastVideoFragment;
import app.fragments.SingleActivityFragment;

import player.VideoPlayer;

import app.ui2.PlayerSourceMapper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Video type and live state are read once at construction. Everything else is read from the data
 * store on demand.
 */
public class VideoItem extends Content {

    public enum VideoType {
        EVENT_BROADCAST,
        SOCIAL,
        STUDIO_SHOW,
        MISC,
        REPLAY,
    }

    public enum LiveState {
        OFF,
        LIVE,
        OVER,
    }

    private VideoType videoType;
    private LiveState liveState;
    private SurfDataReader dataStore;

    /**
     * Creates a new VideoItem object that references the given content id, reading its video type
     * and live state right away.
     */
    public VideoItem(String id) {
        super(id);
        this.dataStore = (SurfDataReader)AspApplication.getInstance().getAppComponent().getSurfDataReader();
        // Stored values are upper-cased with Locale.US so the enum lookup does not depend on the
        // device locale. A null or unmatched value throws from the constructor.
        this.videoType = VideoType.valueOf(this.dataStore.getContentLiveVideoType(id).toUpperCase(Locale.US));
        this.liveState = LiveState.valueOf(this.dataStore.getContentLiveVideoStatus(id).toUpperCase(Locale.US));
    }

    /**
     * Returns the stream id for the user's locale, falling back to this video's own locale.
     */
    @Override
    public String getProviderVideoId() {
        /* Look for the requested user locale. */
        String title = getTitleFor(UserSession.getUserLocale(AspApplication.getInstance().getApplicationContext()));
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        /* Look for the native locale. */
        title = getTitleFor(this.getLocale());
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return null;
    }

    public List getLocales() {
        List result = new ArrayList();
        for (String language : (List<String>)this.getLocaleCodes()) {
            result.add(new Locale(language));
        }
        return result;
    }

    /**
     * Gets the languages that are supported by this video.
     */
    public List getLocaleCodes() {
        return this.dataStore.getContentLiveVideoLanguages(this.getId());
    }

    public SingleActivityFragment createFragment() {
        Bundle extras = new Bundle();
        SingleActivityFragment result = null;
        List events;
        // Event broadcasts open the event screen. Every other type opens the live broadcast video
        // screen.
        if (VideoType.EVENT_BROADCAST.equals(this.getVideoType())) {
            String eventId = this.getEventId();

            /* Without a featured event id, the event comes from the related models. */
            boolean fullscreen = TextUtils.isEmpty(eventId);

            events = new ArrayList();
            if (!fullscreen) {
                extras.putString("eventId", eventId);
                extras.putString("eventId", eventId);
            } else {
                events = this.getModelsOfType(ContentItem2.ItemType.EVENT);
                for (ContentItem2 item : (List<ContentItem2>)events) {
                    Event event = (Event)item;
                    extras.putString("eventId", event.getId());
                    extras.putString("eventId", event.getId());
                    break;
                }
            }

            // Returns null when no event can be found. open() then decides whether to use a web
            // view.
            if (fullscreen && events.size() == 0) {
                VideoPlayer.Image.YOUTUBE.equals(getVideoSource(getLocale()));
                return null;
            }

            // The event screen is always opened without autoplay.
            extras.putBoolean("autoPlay", false);

            /* Pull up the live event screen. */
            EventFragment fragment = new EventFragment();
            fragment.setArguments(extras);
            result = fragment;

        } else {
            /* Other video types open the live broadcast video screen. */
            extras.putString("videoId", this.getId());
            LiveBroadcastVideoFragment fragment = new LiveBroadcastVideoFragment();
            fragment.setArguments(extras);
            result = fragment;
        }
        return result;
    }
    /**
     * Returns the identifier of the featured event for this live stream.
     */
    public String getEventId() {
        String featured = dataStore.getContentLiveVideoFeaturedEventId(this.getId());
        return featured;
    }

    /**
     * The featured event of this live stream; null when it has none.
     */
    public Event getEvent() {
        String eventId = getEventId();
        return TextUtils.isEmpty(eventId) ? null : new Event(eventId);
    }

    /**
     * Returns the state (live, off, over) of this video.
     */
    public LiveState getLiveState() {
        return this.liveState;
    }

    /**
     * Returns the type of this live video.
     */
    public VideoType getVideoType() {
        return this.videoType;
    }

    /**
     * Returns the stream id for the given locale (or this video's own locale when null): the
     * embed id when the embed player is enabled, else the AWS id, else the YouTube id.
     */
    public String getTitleFor(Locale locale) {
        String language = "";
        String token;

        // A null locale means the video's own locale.
        if (locale == null) {
            locale = this.getLocale();
        }

        language = locale.getLanguage();
        // Only Locale.JAPANESE (language "ja", no country) is mapped to "jp". A locale such as
        // ja_JP keeps "ja".
        if (Locale.JAPANESE.equals(locale)) {
            language = "jp";
        }

        // Lookup order is the embed id (only when the embed player is enabled), then the AWS id,
        // then the YouTube id. Null is returned if all are empty.
        boolean isEmbedPlayerEnabled = dataStore.isEmbedPlayerEnabled();
        token = this.dataStore.getContentLiveVideoEmbedStreamId(this.getId(), language);
        if (isEmbedPlayerEnabled && !TextUtils.isEmpty(token)) {
            return token;
        }

        // Try AWS ID first.
        token = this.dataStore.getContentLiveVideoAwsStreamId(this.getId(), language);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        // Need YouTube ID now.
        token = this.dataStore.getContentYoutubeStreamId(this.getId(), language);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        return null;
    }

    /**
     * Find the type of video to show for the language.
     */
    public VideoPlayer.Image getVideoSource(Locale locale) {
        return PlayerSourceMapper.toSourceType(getPlayerType(locale));
    }

    public boolean hasMultipleLocales() {
        List locales = getLocaleCodes();
        // True only with more than one language code. A null list counts as false.
        return (locales != null && locales.size() > 1);
    }

    /** Does this support a specific locale? **/
    public boolean supportsLocale(Locale locale) {
        for (Locale local : (List<Locale>)this.getLocales()) {
            // Only the language is compared, so a video in "en" supports en_US and en_GB alike.
            if (local.getLanguage().equals(locale.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens this video in the given activity, falling back to a web view for YouTube broadcasts
     * without a screen of their own.
     */
    public boolean open(SingleActivity view) {
        SingleActivityFragment fragment = createFragment();
        if (fragment != null) {
            view.showFragment(fragment);
            return true;
        }
        // Reached only when createFragment() returned null. A YouTube source for the video's own
        // locale opens the watch page in a web view using getProviderVideoId().
        if (VideoType.EVENT_BROADCAST.equals(this.getVideoType())) {
            boolean fullscreen = TextUtils.isEmpty(this.getEventId());
            List models = new ArrayList();
            if (fullscreen && models.size() == 0) {
                VideoPlayer.Image image = getVideoSource(getLocale());
                if (VideoPlayer.Image.YOUTUBE.equals(image)) {
                    Intent intent = new Intent(view, WebViewActivity.class);
                    intent.putExtra("url", String.format("https://www.youtube.com/watch?v=%s", getProviderVideoId()));
                    view.startActivity(intent);
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
