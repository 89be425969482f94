/*
 * Turns player state changes into Comscore streaming notifications and app analytics events for
 * one video at a time. The owner sets the ids, name, live flag and extra attributes, then calls
 * prepareContentMetadata. After that, the AnalyticsListener callbacks drive one shared state
 * machine. Ready and playing logs the start once, logs a resume and starts a one-second ticker on
 * the main looper. Ready and paused logs a pause, and ended logs completion. The ticker emits live
 * milestones, or on-demand percentage and play-time events, while the flags startTracked,
 * resumeTrackPending and completed stop events from repeating until reset clears them for the next
 * video.
 */
package analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.AdvertisementType;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.ContentType;
import com.comscore.streaming.StreamingAnalytics;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lorbebex.android.AspApplication;

import app.ui2.CastHelper;

import app.feed.ContentItem2;
import player.VideoPlayer;

import app.content.Content;
import app.content.ContentItem;
import app.content.PlaylistVideo;
import app.content.UserSession;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComscoreTracker implements AnalyticsListener {

	public static final String TAG = "w0";

	/**
	 * Counts ticker seconds during which content actually played, not the media position; reset
	 * returns it to 0.
	 */
	long elapsedSeconds = 0L;
	/**
	 * Last tenth reported by the ticker, kept so the same percentage is never sent twice in a row.
	 */
	int lastPercentage = 0;
	/**
	 * Both intervals are measured in ticker seconds, so a live milestone fires every 60 counted
	 * seconds and a VOD timing every 15.
	 */
	int liveMilestoneInterval = 60;
	int vodTimingInterval = 15;
	StreamingAnalytics analytics;
	/**
	 * Player position in milliseconds, refreshed on each counted tick.
	 */
	double playerPosition = 0d;
	/**
	 * Built by prepareContentMetadata and null until then; also attached to ad metadata as the
	 * related content.
	 */
	ContentMetadata contentMetadata = null;
	VideoPlayer player;
	String mediaId;
	String videoName;
	String contentId;
	String programId;
	boolean isLive = false;
	/**
	 * Set by trackPaused and cleared by trackResume, so each pause is paired with at most one
	 * resume event.
	 */
	private boolean resumeTrackPending = false;
	/**
	 * Set once completion is reported; it blocks pause events, and a later seek uses it to open a
	 * new playback session.
	 */
	private boolean completed = false;
	/**
	 * Ensures the start event is logged only once per video, until reset.
	 */
	private boolean startTracked = false;
	Map extraAttributes;
	/**
	 * Bound to the main looper, so the ticker always runs on the main thread whatever thread posts
	 * it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Self-rescheduling one-second loop; the listener callbacks start it with postDelayed and stop
	 * it with removeCallbacks.
	 */
	private Runnable progressTicker = new Runnable() {

		@Override
		public void run() {

			// While paused or during an ad, the loop keeps polling every second but counts
			// nothing.
			if(player.isPlaying() && !player.isAdActive()) {
				try {
					// If neither check holds, the player is hidden and the loop ends, because it
					// returns without reposting itself.
					if(AspApplication.getInstance().isInForeground() || CastHelper.isConnected()) {

						elapsedSeconds++;
						playerPosition = player.getPlaybackPosition();

						// Live streams only count toward milestones, with no percentage, since no
						// fixed duration is used.
						if(isLive && elapsedSeconds % liveMilestoneInterval == 0) {
							trackLiveMilestone();
						} else if(!isLive) {
							float totalSeconds = (float)player.getDuration() / 1000F;
							float positionSeconds = (float) playerPosition / 1000F;
							// For a 120000 ms video at 36000 ms this gives round(36 / 120 * 100) =
							// 30, a multiple of 10, so 30 is reported; at 37000 ms it gives 31 and
							// nothing is sent.
							int percentage = Math.round((positionSeconds / totalSeconds) * 100F);
							if(lastPercentage != percentage && percentage > 0 && percentage <= 100) {
								if(percentage % 10 == 0) {
									lastPercentage = percentage;
									trackOnDemandPlayPercentage(percentage);
								}
							}
							// With the interval of 15, reports go out at 15, 30, 45 counted
							// seconds, and so on.
							if(elapsedSeconds % vodTimingInterval == 0) {
								trackVodSecondsWatched((int)elapsedSeconds);
							}
						}
					} else {
						player.hide();
						return;
					}
				} catch(Exception e) {
					// Any failure during a tick hides the player and stops the loop without
					// rescheduling.
					AspApplication.logError(TAG, "Player active runner error: " + e.getMessage());
					player.hide();
					return;
				}

				handler.postDelayed(progressTicker, 1000);
			} else {
				handler.postDelayed(progressTicker, 1000);

			}
		}
	};

	public ComscoreTracker(VideoPlayer player) {
		this.player = player;
		analytics = new StreamingAnalytics();

		// Only an AdVideoPlayer gets its class name and a fixed version string reported to
		// Comscore.
		if(this.player instanceof AdVideoPlayer) {
			AdVideoPlayer videoPlayer = (AdVideoPlayer) this.player;
			String name = videoPlayer.getClass().getName();
			analytics.setMediaPlayerName(name);
			analytics.setMediaPlayerVersion("2.13.3");
		}
	}

	/**
	 * Builds a fresh map on every call, so callers can add keys without affecting other events.
	 */
	private Map buildAttributes() {

		Map attrs = new HashMap();
		attrs.put("media_id", getMediaId());
		attrs.put("video_name", getVideoName());
		final String contentId = getContentId();
		if(!TextUtils.isEmpty(contentId)) {
			attrs.put("content_id", contentId);
			// For contentId "42" this yields slug "content-42"; when the id is empty, both keys
			// are left out.
			attrs.put("slug", String.format(Locale.US, "content-%s", contentId));
		}
		attrs.put("video_bitrate", TextUtils.isEmpty(player.getVideoBitrate()) ? "Auto" : player.getVideoBitrate());
		attrs.put("autoplay", player.isAutoPlay() ? "true" : "false");
		attrs.put("stream_method", CastHelper.isConnected() ? "Chromecast" : "Standard");
		attrs.put("video_type", isLive ? "livestream" : "vod");

		// Extra attributes are added after the defaults, so they override keys such as video_type.
		if(extraAttributes != null) {
			attrs.putAll(extraAttributes);
		}

		// user_id is added last and therefore wins over an extra attribute with the same key.
		final UserSession session = UserSession.restoreSession(AspApplication.getInstance());
		if(session != null) {
			attrs.put("user_id", session.getUserId());
		}
		return attrs;
	}

	/**
	 * Chooses the Comscore ad type from the current ad token and wraps the ad with the content
	 * metadata.
	 */
	private AdvertisementMetadata buildAdMetadata(double duration) {

		AdvertisementMetadata.Builder builder = new AdvertisementMetadata.Builder();
		builder.relatedContentMetadata(contentMetadata);
		builder.uniqueId("0");
		builder.length((long) duration);

		final AuthToken token = player.getCurrentAdToken();
		// Without a token the metadata is built with no media type.
		if(token == null) {
			return builder.build();
		}

		// Comscore advertisement types: pre-roll, post-roll, live, mid-roll
		if (token.expiry == 0) {
			builder.mediaType(AdvertisementType.ON_DEMAND_PRE_ROLL);
		} else if (token.expiry == player.getDuration()) {
			builder.mediaType(AdvertisementType.ON_DEMAND_POST_ROLL);
		} else if(isLive) {
			builder.mediaType(AdvertisementType.LIVE);
		} else {
			builder.mediaType(AdvertisementType.ON_DEMAND_MID_ROLL);
		}
		return builder.build();
	}

	private String getContentId() {
		return contentId;
	}

	private String getMediaId() {
		return mediaId;
	}

	private String getVideoName() {
		return videoName;
	}

	/**
	 * Unlike buildAttributes, this always puts content_id, even when it is empty.
	 */
	protected void trackVodSecondsWatched(int seconds) {
		Map attrs = buildAttributes();
		attrs.put("vod_playtime", seconds);
		attrs.put("video_name", videoName);
		attrs.put("content_id", contentId);
		AnalyticsTracker.getInstance().logEventMap("vod_timings", attrs);
		AspApplication.logDebug(TAG, "trackOnDemandSecondsWatched -- attrs: " + attrs);
	}

	protected void trackPaused() {
		if(!startTracked) {
			return;
		}
		// A pause is reported once, and only when playback has not completed; a second pause
		// before a resume is ignored.
		if(!completed && !resumeTrackPending) {
			resumeTrackPending = true;
			AnalyticsTracker.getInstance().trackPause(
				videoName,
				contentId,
				buildAttributes(),
				isLive
			);
			notifyComscorePause();
		}
	}

	protected void trackPrepared() {

		// The guard makes repeated READY callbacks harmless; only the first one after reset logs a
		// start.
		if(startTracked) {
			return;
		}

		startTracked = true;

		if(isLive) {
			trackGoLive();
		}

		String event = "";
		Map attrs = buildAttributes();

		// Cast sessions use the external-stream event names, and their live offset comes from the
		// remote client instead of the local player.
		if(CastHelper.isConnected()) {
			event = isLive ? "live_external_stream_video_start" : "on_demand_external_stream_video_start";
			if(isLive) {
				RemoteMediaClient client = CastHelper.getRemoteMediaClient();
				if (client != null) {
					// The position is in milliseconds, so 125000 gives 125 seconds and then 2
					// minutes after integer division.
					long elapsedSeconds = Math.round(client.getApproximateStreamPosition() / 1000L);
					attrs.put("seconds_from_start", elapsedSeconds);
					long elapsedMinutes = Math.round(elapsedSeconds / 60L);
					attrs.put("minutes_from_start", elapsedMinutes);
				}
			}
		} else {
			event = isLive ? "livestream_video_start" : "on_demand_video_start";
			if(isLive) {
				long elapsedSeconds = Math.round(player.getPlaybackPosition() / 1000L);
				attrs.put("seconds_from_start", elapsedSeconds);
				long elapsedMinutes = Math.round(elapsedSeconds / 60L);
				attrs.put("minutes_from_start", elapsedMinutes);
			}
		}
		attrs.put("event", event);
		AnalyticsTracker.getInstance().logEventMap(event, attrs);
		AspApplication.logDebug(TAG, "trackPrepared " + " -- event: " + event + ", attrs: " + attrs);
	}

	protected void trackResume() {

		AspApplication.logDebug(TAG, "trackResume");
		// Comscore is told about play on every call, but the app-side resume event is sent only
		// after a recorded pause.
		notifyComscorePlay();
		if(!resumeTrackPending) {
			return;
		}
		resumeTrackPending = false;
		AnalyticsTracker.getInstance().trackPlayAfterPause(videoName, contentId, buildAttributes(), isLive);
	}

	/**
	 * Both seek methods are called from onPositionDiscontinuity once the direction is known.
	 */
	protected void trackSeekBackward() {
		String event = isLive ? "livestream_player_action" : "vod_player_action";
		Map attributes = buildAttributes();
		attributes.put("action", "Seek Backward Custom");
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		AnalyticsTracker.getInstance().logEventMap(event, attributes);
		AspApplication.logDebug(TAG, "trackSeekBackward " + " -- event: " + event + ", attrs: " + attributes);
	}

	protected void trackSeekForward() {
		String event = isLive ? "livestream_player_action" : "vod_player_action";
		Map attributes = buildAttributes();
		attributes.put("action", "Seek Forward Custom");
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		AnalyticsTracker.getInstance().logEventMap(event, attributes);
		AspApplication.logDebug(TAG, "trackSeekForward " + " -- event: " + event + ", attrs: " + attributes);
	}

	public void prepareContentMetadata() {

		// Without a content id no metadata is built, so contentMetadata stays null and
		// updateMetadata passes null.
		if(TextUtils.isEmpty(contentId)) {
			AspApplication.logError(TAG, "Cannot build comscore content metadata");
			return;
		}

		final ContentMetadata.Builder builder = new ContentMetadata.Builder();
		final StringBuffer sb = new StringBuffer();

		// The same values are mirrored into sb so that a debug dialog can show exactly what was
		// sent.
		builder.uniqueId(contentId)
			.stationTitle("Coastal Sports Network (CSN)")
			.publisherName("CSN")
			.genreName("Sports")
			.carryTvAdvertisementLoad(false)
			.classifyAsCompleteEpisode(true)
			.classifyAsAudioStream(false);

		sb.append(String.format(Locale.US, "uniqueId:\n%s\n\n", contentId));
		sb.append(String.format(Locale.US, "stationTitle:\n%s\n\n", "Coastal Sports Network (CSN)"));
		sb.append(String.format(Locale.US, "publisherName:\n%s\n\n", "CSN"));
		sb.append(String.format(Locale.US, "genreName:\n%s\n\n", "Sports"));

		final SurfDataReader repository = (SurfDataReader) AspApplication.getInstance().getDataManager().getReader();

		Content content = null;
		ContentItem2 item = null;

		// A program id means the video is looked up as a playlist entry of that program; otherwise
		// the content id itself is looked up.
		if(!TextUtils.isEmpty(programId)) {
			final Content _content = new Content(programId, repository);
			item = new PlaylistVideo(repository, programId, contentId);
			content = _content.getFeatureParent();
		} else {
			final Content _content = new Content(contentId, repository);
			item = new ContentItem(_content);
			content = _content.getFeatureParent();
		}

		// Air date
		Date airingDate = item.getDate();
		if(airingDate != null) {
			final GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(airingDate);
			// Calendar.MONTH is zero-based, so one is added to get the calendar month.
			builder.dateOfDigitalAiring(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			sb.append(String.format(Locale.US, "dateOfDigitalAiring:\n%d-%d-%d\n\n", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		}

		if(isLive) {
			builder.mediaType(ContentType.LIVE);
			sb.append("mediaType:\nContentType.LIVE\n\n");
		} else {

			Integer durationSeconds = item.getDuration();
			if(durationSeconds != null) {

				// The duration is in seconds, so 240 is classified as short form and 300 or more
				// as long form.
				if(durationSeconds < 300) {
					builder.mediaType(ContentType.SHORT_FORM_ON_DEMAND);
					sb.append("mediaType:\nContentType.SHORT_FORM_ON_DEMAND\n\n");
				} else {
					builder.mediaType(ContentType.LONG_FORM_ON_DEMAND);
					sb.append("mediaType:\nContentType.LONG_FORM_ON_DEMAND\n\n");
				}
				// The length is converted to milliseconds, so 240 seconds becomes 240000.
				long duration = durationSeconds * 1000;
				builder.length(duration);
				sb.append(String.format(Locale.US, "length:\n%d\n\n", duration));
			} else {
				builder.mediaType(ContentType.OTHER);
				builder.length(0);
				sb.append("mediaType:\nContentType.OTHER\n\n");
				sb.append("length:\n0\n\n");
			}
		}

		// When a parent feature exists, its title is the program title; otherwise the video name
		// fills both titles.
		if(content != null) {
			builder.programTitle(content.getTitle());
			builder.episodeTitle(videoName);
			sb.append(String.format(Locale.US, "programTitle:\n%s\n\n", content.getTitle()));
			sb.append(String.format(Locale.US, "episodeTitle:\n%s\n\n", videoName));
		} else {
			builder.programTitle(videoName);
			builder.episodeTitle(videoName);
			sb.append(String.format(Locale.US, "programTitle:\n%s\n\n", videoName));
			sb.append(String.format(Locale.US, "episodeTitle:\n%s\n\n", videoName));
		}

		String s = item.getSeriesName();
		if(!TextUtils.isEmpty(s)) {
			builder.episodeSeasonNumber(s);
			sb.append(String.format(Locale.US, "episodeSeasonNumber:\n%s\n\n", s));
		} else {
			sb.append("episodeSeasonNumber:\nNA\n\n");
		}

		s = item.getPlaylistTitle();
		if(!TextUtils.isEmpty(s)) {
			builder.episodeNumber(s);
			sb.append(String.format(Locale.US, "episodeNumber:\n%s\n\n", s));
		} else {
			sb.append("episodeNumber:\nNA\n\n");
		}

		contentMetadata = builder.build();
		final Context context = player.getContainer().getContext();

		// The dialog needs the player container's context, and it is shown only when this feature
		// flag is on.
		if(FeatureFlags.isFeatureEnabled(context, FeatureFlags.FeatureFlag.SHOW_COMSCORE_VIDEO_METADATA)) {
			new android.app.AlertDialog.Builder(context)
				.setMessage(sb.toString())
				.setPositiveButton("OK", null)
				.show();
		}
	}

	public void notifyComscoreEnd() {
		AspApplication.logDebug(TAG, "comscoreNotifyEnd");
		analytics.notifyEnd();
	}

	public void notifyComscorePause() {
		AspApplication.logDebug(TAG, "comscoreNotifyPause");
		analytics.notifyPause();
	}

	public void notifyComscorePlay() {
		AspApplication.logDebug(TAG, "comscoreNotifyPlay");
		analytics.notifyPlay();
	}

	public void createPlaybackSession() {
		AspApplication.logDebug(TAG, "createComscorePlaybackSession");
		analytics.createPlaybackSession();
	}

	/**
	 * Returns the tracker to its initial state for the next video; removing the ticker callbacks
	 * stops any running loop.
	 */
	public void reset() {
		mediaId = null;
		videoName = null;
		contentId = null;
		programId = null;
		isLive = false;
		resumeTrackPending = false;
		completed = false;
		elapsedSeconds = 0L;
		lastPercentage = 0;
		liveMilestoneInterval = 60;
		vodTimingInterval = 15;
		playerPosition = 0d;
		extraAttributes = null;
		handler.removeCallbacks(progressTicker);
		startTracked = false;
		contentMetadata = null;
	}

	/**
	 * Once the player is ready, sets the ad metadata while an ad plays and the content metadata otherwise.
	 * @param state the playback state
	 * @param duration the length passed to the ad metadata
	 */
	public void updateMetadata(int state, double duration) {

		if (state != Player.STATE_READY) {
			return;
		}
		// The listener callbacks return early during ads, so from them this always takes the
		// content branch.
		if (player.isAdActive()) {
			analytics.setMetadata(buildAdMetadata(duration));
		} else {
			analytics.setMetadata(contentMetadata);

		}
	}

	public void setExtraAttributes(Map attrs) {
		this.extraAttributes = attrs;
	}

	/** AnalyticsListener **/
	@Override
	public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {

		// Ad playback is ignored so that ad pauses and ends do not produce content events.
		if(player.isAdActive()) {
			return;
		}

		// The playback state is read from the player; 1 (idle) when it is unavailable
		int state = 1;
		if(player instanceof AdVideoPlayer) {
			final AdVideoPlayer p = (AdVideoPlayer) player;
			if(p.exoPlayer != null) {
				state = p.exoPlayer.getPlaybackState();
			}
		}

		updateMetadata(state, player.getDuration());

		// Every branch removes pending ticks first, so at most one ticker chain runs at a time.
		if(playWhenReady && state == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			handler.postDelayed(progressTicker, 1000);
			trackPrepared();
			trackResume();
		} else if(state == Player.STATE_ENDED) {
			handler.removeCallbacks(progressTicker);
			trackCompletion();
		} else if(!playWhenReady && state == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			trackPaused();
		} else {
			handler.removeCallbacks(progressTicker);
		}
	}

	/** AnalyticsListener **/
	@Override
	public void onPlaybackStateChanged(EventTime eventTime, int state) {
		if(player.isAdActive()) {
			return;
		}

		// For a player that is not an AdVideoPlayer, playback is assumed to be wanted.
		boolean playWhenReady = true;
		if(player instanceof AdVideoPlayer) {
			final AdVideoPlayer p = (AdVideoPlayer) player;
			if(p.exoPlayer == null) {
				playWhenReady = false;
			} else {
				playWhenReady = p.exoPlayer.getPlayWhenReady();
			}
		}

		updateMetadata(state, player.getDuration());

		if(playWhenReady && state == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			handler.postDelayed(progressTicker, 1000);
			trackPrepared();
			trackResume();
		} else if(state == Player.STATE_ENDED) {
			handler.removeCallbacks(progressTicker);
			trackCompletion();
		} else if(!playWhenReady && state == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			trackPaused();
		} else {
			handler.removeCallbacks(progressTicker);
		}
	}

	/** AnalyticsListener **/
	@Override
	public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
		// This path handles the same state machine, with both values supplied by the callback.
		if(player.isAdActive()) {
			return;
		}

		updateMetadata(playbackState, player.getDuration());
		if(playWhenReady && playbackState == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			handler.postDelayed(progressTicker, 1000);
			trackPrepared();
			trackResume();
		} else if(playbackState == Player.STATE_ENDED) {
			handler.removeCallbacks(progressTicker);
			trackCompletion();
		} else if(!playWhenReady && playbackState == Player.STATE_READY) {
			handler.removeCallbacks(progressTicker);
			trackPaused();
		} else {
			handler.removeCallbacks(progressTicker);
		}
	}

	/** AnalyticsListener **/
	@Override
	public void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int discontinuityReason) {
		// Only user seeks from a nonzero position count; a jump from 0 is not treated as a seek.
		if(discontinuityReason == Player.DISCONTINUITY_REASON_SEEK && oldPosition.positionMs != 0) {
			if(completed) {
				// Seeking after completion opens a new Comscore session and clears the flag so
				// that pauses are tracked again.
				createPlaybackSession();
				completed = false;
			}
			AspApplication.logDebug(TAG, "trackOnSeekStart");
			analytics.notifySeekStart();

			// An equal new position counts as a backward seek.
			if(oldPosition.positionMs < newPosition.positionMs) {
				trackSeekForward();
			} else {
				trackSeekBackward();
			}
		}
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setVideoName(String name) {
		if(!TextUtils.isEmpty(name)) {
			// Keeps only ASCII letters, digits and spaces, so "Round 3: Finals!" becomes "Round 3
			// Finals"; empty or null names are stored unchanged.
			this.videoName = name.replaceAll("[^a-zA-Z0-9 ]", "");
		} else {
			this.videoName = name;
		}
	}

	protected void trackAdCompleted(String adType) {
		Map attributes = buildAttributes();
		attributes.put("ad_type", adType);
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		attributes.put("video_type", isLive ? "livestream" : "vod");
		AnalyticsTracker.getInstance().logEventMap("ad_completed", attributes);
	}

	/**
	 * Logs the end event and then marks the video completed and tells Comscore the stream ended.
	 */
	protected void trackCompletion() {
		final Map attributes = buildAttributes();
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		String event = "";
		if(CastHelper.isConnected()) {
			event = isLive ? "live_external_stream_video_end" : "on_demand_external_stream_video_end";
		} else {
			event = isLive ? "live_video_complete" : "vod_complete";
		}
		AnalyticsTracker.getInstance().logEventMap(event, attributes);
		AspApplication.logDebug(TAG, "trackCompletion " + " -- event: " + event + ", attrs: " + attributes);

		finishPlayback();
	}

	public void finishPlayback() {
		completed = true;
		notifyComscoreEnd();
	}

	protected void trackGoLive() {
		final Map attributes = buildAttributes();
		attributes.put("action", "Go Live");
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		AnalyticsTracker.getInstance().logEventMap("livestream_player_action", attributes);
		AspApplication.logDebug(TAG, "trackGoLive " + " -- event: livestream_video_player_action, attrs: " + attributes);
	}

	/**
	 * The reported play time is a fixed 60, whatever liveMilestoneInterval holds.
	 */
	protected void trackLiveMilestone() {
		final Map attributes = buildAttributes();
		attributes.put("livestream_playtime", 60);
		attributes.put("video_name", videoName);
		attributes.put("content_id", contentId);
		AnalyticsTracker.getInstance().logEventMap("livestream_timings", attributes);
		AspApplication.logDebug(TAG, "trackLiveMilestone " + " -- event: livestream_timings, attrs: " + attributes);
	}

	protected void trackOnDemandPlayPercentage(int percentage) {
		final Map attributes = buildAttributes();
		attributes.put("play_percentage", percentage);
		AnalyticsTracker.getInstance().logEventMap("on_demand_video_play_percentage", attributes);
		AspApplication.logDebug(TAG, "trackOnDemandPlayPercentage " + " -- event: on_demand_video_play_percentage, attrs: " + attributes);
		// While casting, reaching 100 percent is reported as completion here as well.
		if(CastHelper.isConnected() && percentage == 100) {
			trackCompletion();
		}
	}
}
