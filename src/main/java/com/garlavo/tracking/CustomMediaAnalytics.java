/*
 * Turns player lifecycle callbacks into Google Tag Manager data-layer events, plus one Facebook
 * app event when playback is prepared. CustomMediaAnalytics is the factory the media layer calls:
 * createTracker builds a CustomMediaTracker around a MediaControl and keeps it as the current
 * tracker, and destroyTracker tears it down and clears it. Each pushed event starts from
 * getBaseAttrs, which reads the current MediaRequest and cast state, so event names and attributes
 * reflect conditions at the moment of each call. The tracker keeps a paused flag between calls so
 * that a resume is reported only after a pause.
 */
package com.garlavo.tracking;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;
import com.lorbebex.android.AspApplication;

import app.content.UserSession;
import app.ui2.CastHelper;

import java.util.Map;

public class CustomMediaAnalytics implements MediaAnalytics
{

    public static final String TAG = "CustomMediaAnalytics";
    /**
     * Holds only the latest tracker from createTracker; WslGarlavoMediaTrackManager reads it
     * through getCustomMediaTracker, and it is null before the first create or after
     * destroyTracker.
     */
    public CustomMediaTracker mCustomMediaTracker;

    @Override
    public MediaTracker createTracker(MediaControl mediaControl)
    {
        // Replaces any earlier tracker without destroying it, so only the newest one stays
        // reachable from here.
        mCustomMediaTracker = new CustomMediaTracker(mediaControl);
        return mCustomMediaTracker;
    }

    @Override
    public void destroyTracker(MediaTracker tracker)
    {
        // Trackers of other types are left alone, but the stored reference is cleared in every
        // case, even when a different tracker is passed in.
        if (tracker != null && tracker instanceof CustomMediaTracker)
        {
            ((CustomMediaTracker) tracker).destroy();
        }
        mCustomMediaTracker = null;
    }

    public CustomMediaTracker getCustomMediaTracker()
    {
        return mCustomMediaTracker;
    }

    public static class CustomMediaTracker implements MediaTracker
    {

        private MediaControl mMediaControl;
        /**
         * Obtained once from the app-wide TagManager; every event this tracker pushes goes to this
         * data layer.
         */
        private DataLayer mTagManagerDataLayer;
        /**
         * Extra key-value pairs merged into every event's attributes; null means none are added.
         */
        private Map<String, Object> mGtmDimensions;
        /**
         * Set by trackPause and cleared by trackResume and trackRelease; it decides whether a
         * resume produces the Play after Pause event.
         */
        private boolean mPaused = false;

        public CustomMediaTracker(MediaControl mediaControl)
        {
            mMediaControl = mediaControl;
            mTagManagerDataLayer = TagManager.getInstance(AspApplication.c().getApplicationContext()).getDataLayer();
        }

        /**
         * After this, mMediaControl and the data layer are null, so the tracking methods that read
         * them cannot be used on this instance.
         */
        public void destroy()
        {
            mMediaControl = null;
            mTagManagerDataLayer = null;
        }

        public void setGtmDimensions(Map<String, Object> gtmDimensions)
        {
            // The map is stored as given rather than copied, so later changes by the caller show
            // up in subsequent events.
            mGtmDimensions = gtmDimensions;
        }

        @Override
        public void trackOpen()
        {

        }

        @Override
        public void trackError(boolean fromUser)
        {

        }

        @Override
        public void trackWarning(String info)
        {

        }

        @Override
        public void trackPreparing()
        {
            AspApplication.a("CustomMediaAnalytics", "trackPreparing");
            try
            {
                // Goes through the manager singleton rather than this, so Go Live is pushed by
                // whatever tracker the manager currently holds. Any exception, such as getInstance
                // throwing before createInstance or a null tracker, is caught and dropped so
                // preparation is not interrupted.
                CustomMediaTracker mCustomMediaTracker = WslGarlavoMediaTrackManager
                        .getInstance()
                        .getCustomMediaTracker();
                if (isLive())
                {
                    mCustomMediaTracker.trackGoLive();
                }

            }

            catch (Exception e)
            {

            }
        }

        @Override
        public void trackPrepared(long initiatorId)
        {
            long seconds;
            String evt;

            Map<String, Object> attrs = getBaseAttrs();


            // The event name comes from four cases: casting versus local playback, crossed with
            // live versus on demand.
            if (CastHelper.isConnected())
            {

                if (isLive())
                {
                    evt = "live-external-stream-video-start";
                }
                else
                {
                    evt = "on-demand-external-stream-video-start";
                }


                // Only live streams get position attributes. Integer division truncates first,
                // e.g. 125400 ms gives 125 seconds and 125 / 60 gives 2 minutes; Math.round then
                // changes nothing.
                if (isLive())
                {
                    RemoteMediaClient media = CastHelper.getRemoteMediaClient();
                    // If the cast client is unavailable the event still goes out, just without
                    // position attributes.
                    if(media != null)
                    {
                        seconds = Math.round(media.getApproximateStreamPosition() / 1000);
                        attrs.put("seconds-from-start", seconds);
                        attrs.put("minutes-from-start", Math.round(seconds / 60));
                    }

                }

            }
            else
            {

                if (isLive())
                {
                    evt = "live-video-start";
                }
                else
                {
                    evt = "on-demand-video-start";
                }


                if (isLive())
                {
                    // Local playback takes the position from the player instead of the cast
                    // session, with the same truncation.
                    seconds = Math.round(mMediaControl.getCurrentPosition() / 1000);
                    attrs.put("seconds-from-start", seconds);
                    attrs.put("minutes-from-start", Math.round(seconds / 60));
                }
            }


            attrs.put("event", evt);

            // The data-layer push and the Facebook content view event carry the same attributes,
            // with every value turned into text by toBundle.
            mTagManagerDataLayer.pushEvent(evt, attrs);

            AppEventsLogger logger = AppEventsLogger.newLogger(FacebookSdk
                    .getApplicationContext());
            logger.logEvent("fb_mobile_content_view", toBundle(attrs));
            AspApplication.a("CustomMediaAnalytics", "trackPrepared  -- event: " + evt + ", attrs: " + attrs);
        }

        @Override
        public void trackBufferStart()
        {

        }

        @Override
        public void trackBufferComplete(long initiatorId)
        {

        }

        @Override
        public void trackResume(boolean fromUser)
        {
            AspApplication.a("CustomMediaAnalytics", "trackResume");
            // A resume with no preceding pause, such as the first play, pushes nothing.
            if (mPaused)
            {
                mPaused = false;

                Map<String, Object> attrs = getBaseAttrs();
                attrs.put("player-action", "Play after Pause");
                String evt = null;
                if (isLive())
                {
                    evt = "live-video-player-action";
                }
                else
                {
                    evt = "on-demand-video-player-action";
                }
                mTagManagerDataLayer.pushEvent(evt, attrs);
                AspApplication.a("CustomMediaAnalytics", "trackResume  -- event: " + evt + ", attrs: " + attrs);
            }
        }

        @Override
        public void trackPause(boolean fromUser)
        {
            // Every pause is reported, even repeated ones; the flag only arms the next resume.
            mPaused = true;

        	
            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("player-action", "Pause");

            String evt = null;
            if (isLive())
            {
                evt = "live-video-player-action";
            }
            else
            {
                evt = "on-demand-video-player-action";
            }
            mTagManagerDataLayer.pushEvent(evt, attrs);
            AspApplication.a("CustomMediaAnalytics", "trackPause  -- event: " + evt + ", attrs: " + attrs);
        }

        @Override
        public void trackBitrateChanged(int rate)
        {

        }

        @Override
        public void trackBitrateSwitched(DataType.IdBitrate idBitrate)
        {
            Map<String, Object> attrs = getBaseAttrs();
            // The bitrate's toString text is embedded directly in the action label.
            attrs.put("player-action", "Quality Changed: " + idBitrate.toString());

            String evt = null;
            if (isLive())
            {
                evt = "live-video-player-action";
            }
            else
            {
                evt = "on-demand-video-player-action";
            }
            mTagManagerDataLayer.pushEvent(evt, attrs);
            AspApplication.a("CustomMediaAnalytics", "trackBitrateSwitched  -- event: " + evt + ", attrs: " + attrs);
        }

        @Override
        public void trackSeek(long position)
        {

        }

        @Override
        public void trackSeekCompleted()
        {

        }

        @Override
        public void trackCompletion()
        {

            String evt = null;
            Map<String, Object> attrs = getBaseAttrs();


            // Casting uses the external-stream end names; local playback uses the complete names.
            if (CastHelper.isConnected())
            {

                if (isLive())
                {
                    evt = "live-external-stream-video-end";
                }
                else
                {
                    evt = "on-demand-external-stream-video-end";
                }
            }
            else
            {

                if (isLive())
                {
                    evt = "live-video-complete";
                }
                else
                {
                    evt = "on-demand-video-complete";
                }
            }

            mTagManagerDataLayer.pushEvent(evt, attrs);
            AspApplication.a("CustomMediaAnalytics", "trackCompletion  -- event: " + evt + ", attrs: " + attrs);
        }

        @Override
        public void trackMedia(Bundle state)
        {

        }

        @Override
        public void trackReset(boolean fromUser)
        {
            AspApplication.a("CustomMediaAnalytics", "trackReset");
        }

        @Override
        public void trackRelease(boolean fromUser)
        {
            AspApplication.a("CustomMediaAnalytics", "trackRelease");
            // Clearing the flag keeps a pause from one playback from turning the next playback's
            // first resume into Play after Pause.
            mPaused = false;
        }

        /**
         * Not part of MediaTracker, so it is reachable only through the concrete
         * CustomMediaTracker type; same event naming as the other player actions, with a fixed
         * label.
         */
        public void trackSeekForward()
        {
            String evt = null;
            if (isLive())
            {
                evt = "live-video-player-action";
            }
            else
            {
                evt = "on-demand-video-player-action";
            }

            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("player-action", "Seek Forward Custom");
            mTagManagerDataLayer.pushEvent(evt, attrs);
            AspApplication.a("CustomMediaAnalytics", "trackSeekForward  -- event: " + evt + ", attrs: " + attrs);
        }

        public void trackSeekBackward()
        {
            String evt = null;
            if (isLive())
            {
                evt = "live-video-player-action";
            }
            else
            {
                evt = "on-demand-video-player-action";
            }

            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("player-action", "Seek Backward Custom");
            mTagManagerDataLayer.pushEvent(evt, attrs);
            AspApplication.a("CustomMediaAnalytics", "trackSeekBackward  -- event: " + evt + ", attrs: " + attrs);
        }

        /**
         * Always uses the live event name with no isLive check; trackPreparing calls it only for
         * live media.
         */
        public void trackGoLive()
        {
            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("player-action", "Go Live");
            mTagManagerDataLayer.pushEvent("live-video-player-action", attrs);
            AspApplication.a("CustomMediaAnalytics", "trackGoLive  -- event: "
                    + "live-video-player-action" + ", attrs: " + attrs);
        }

        /**
         * The player position is reduced to whole seconds and minutes as in trackPrepared, while
         * the seconds argument is the caller's watched-time count and is stored unchanged.
         */
        public void trackLiveMilestone(long seconds)
        {
            Map<String, Object> attrs = getBaseAttrs();
            long millis = mMediaControl.getCurrentPosition();
            // From here on millis holds seconds, not milliseconds.
            millis = Math.round(millis / 1000);
            attrs.put("seconds-from-start", millis);
            attrs.put("minutes-from-start", Math.round(millis / 60));
            attrs.put("livestream-seconds-watched", seconds);
            mTagManagerDataLayer.pushEvent("live-video-time-milestones", attrs);
            AspApplication.a("CustomMediaAnalytics", "trackLiveMilestone  -- event: "
                    + "live-video-time-milestones" + ", attrs: " + attrs);
        }

        public void trackOnDemandPlayPercentage(int percentage)
        {
            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("play-percentage", percentage);
            mTagManagerDataLayer.pushEvent("on-demand-video-play-percentage", attrs);
            AspApplication.a("CustomMediaAnalytics", "trackOnDemandPlayPercentage  -- event: "
                    + "on-demand-video-play-percentage" + ", attrs: " + attrs);

            // At 100 percent while casting, the external-stream end event is also pushed through
            // trackCompletion; without casting, no completion event is pushed here.
            if (CastHelper.isConnected() && percentage == 100)
            {
                this.trackCompletion();
            }
        }

        /**
         * Pushes the on-demand duration event with no isLive check, so the caller decides when it
         * applies.
         */
        public void trackOnDemandSecondsWatched(long seconds)
        {
            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("on-demand-seconds-watched", seconds);
            mTagManagerDataLayer.pushEvent("on-demand-video-duration", attrs);
            AspApplication.a("CustomMediaAnalytics", "trackOnDemandSecondsWatched -- attrs: " + attrs);
        }

        /**
         * Uses the live event name even for on-demand media.
         */
        public void trackAudioTrackChange()
        {
            Map<String, Object> attrs = getBaseAttrs();
            attrs.put("player-action", "Audio Track Changes");
            mTagManagerDataLayer.pushEvent("live-video-player-action", attrs);
            AspApplication.a("CustomMediaAnalytics", "trackAudioTrackChange  -- event: "
                    + "live-video-player-action" + ", attrs: " + attrs);
        }

        /**
         * Builds a fresh map on each call, so callers can add keys without affecting other events.
         * Order matters: mGtmDimensions are merged after the fixed keys and can overwrite them,
         * and user-id is written last so it wins over a dimension of the same name.
         */
        public Map<String, Object> getBaseAttrs()
        {
            Map<String, Object> attrs = DataLayer.mapOf();
            attrs.put("media-id", getMediaId());
            attrs.put("video-name", getMediaTitle());
            // A null bitrate is reported as the text Auto.
            attrs.put("video-bitrate", (mMediaControl.getCurrentBitrate() != null) ? mMediaControl
                    .getCurrentBitrate().toString() : "Auto");
            attrs.put("autoplay", isAutoplayed());
            attrs.put("stream-method", (CastHelper.isConnected()) ? "Chromecast" :
                    "Standard");

            if (null != mGtmDimensions)
            {
                attrs.putAll(mGtmDimensions);
            }

            {
                // The session is restored on every call; with no session, user-id is left out.
                UserSession userSession = UserSession.restoreSession(AspApplication.c());
                if (userSession != null)
                {
                    attrs.put("user-id", userSession.getUserId());
                }
            }

            return attrs;
        }

        @Nullable
        private String getMediaId()
        {
            MediaRequest mediaRequest = mMediaControl.getMediaRequest();
            // Without a request there is no id, so media-id is null in the attributes.
            if (mediaRequest != null)
            {
                return (String) mediaRequest.getParam("videoId");
            }
            return null;
        }

        @Nullable
        private String getMediaTitle()
        {
            MediaRequest mediaRequest = mMediaControl.getMediaRequest();
            if (mediaRequest != null)
            {
                return (String) mediaRequest.getParam("title");
            }
            return null;
        }

        private String isAutoplayed()
        {
            MediaRequest mediaRequest = mMediaControl.getMediaRequest();
            // Without a request the default is the string false; with one, the parameter's value
            // is returned unchanged.
            if (mediaRequest != null)
            {
                return (String) mediaRequest.getParam("autoPlay");
            }
            return "false";
        }

        private boolean isLive()
        {
            MediaRequest mediaRequest = mMediaControl.getMediaRequest();
            // data source type 2 marks a live stream
            return mediaRequest != null && mediaRequest.getDataSourceType() == 2;
        }

        /**
         * Facebook event parameters: each attribute under its name, as text.
         */
        private static Bundle toBundle(Map<String, Object> attrs)
        {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : attrs.entrySet())
            {
                // String.valueOf turns a null value into the text null rather than failing.
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return bundle;
        }

        @Override
        public void trackCodecInformationReady(Map<String, String> formatProps)
        {

        }
    }
}
