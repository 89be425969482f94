/*
 * Robolectric tests of the video screen opened from Home's Top videos playlist. The first checks
 * that the tapped clip plays in the app's player and that the cast menu item carries a
 * MediaRouteActionProvider while nothing is connected. It also checks that a touch on the play
 * icon brings back a hidden player. The second installs two cast framework shadows so that
 * AdVideoPlayer builds its cast player, then reads private fields by reflection to watch the
 * active player switch from exoPlayer to castPlayer when a cast session becomes available.
 * openTopVideosClip is the navigation step both tests share.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import analytics.AdVideoPlayer;
import app.ui2.CastHelper;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.lorbebex.android.R;

import com.lorbebex.activities.SingleActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import player.VideoPlayer;
import start.AppHarness;

/** C3: a clip of Home's "Top videos" playlist opens the video screen, which plays that clip in the app's player and lists the rest of the playlist; C8: its cast button and cast player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class WatchVideoFragmentTest {

    /**
     * Google Play services' cast framework, whose module this machine lacks: its context starts as
     * the framework's does, from the options provider that the manifest names, and stands in for the
     * module with sessions that find no device.
     */
    @Implements(CastContext.class)
    public static class CastFrameworkInReach {
        /**
         * The options the manifest's provider returned. Static so that the test can check the
         * receiver id after the app has asked for the shared context.
         */
        static CastOptions options;

        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            try {
                // Reads the provider class name from the application's manifest meta-data, under
                // the framework's key.
                String provider = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                // Creates the provider through its no-argument constructor and keeps the options
                // it returns for this context.
                options = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(context);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                // A missing package entry or provider class stops the call with an exception
                // instead of returning a context without options.
                throw new IllegalStateException(e);
            }
            // Returns an instance created through the shadow framework, so the methods below
            // answer in place of the real ones.
            return Shadow.newInstanceOf(CastContext.class);
        }

        @Implementation
        protected SessionManager getSessionManager() {
            // Each call returns a new SessionManager, and under NoDeviceYet none of them ever
            // reports a session.
            return Shadow.newInstanceOf(SessionManager.class);
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            // An empty selector, so the app is offered no routes.
            return MediaRouteSelector.EMPTY;
        }

        /**
         * Listeners are dropped, so no cast state change ever reaches them.
         */
        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
        }
    }

    @Implements(SessionManager.class)
    public static class NoDeviceYet {
        /**
         * Registration is ignored, so no session start or end is delivered through the manager.
         */
        @Implementation
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        }

        /**
         * Always null: there is never a current cast session here.
         */
        @Implementation
        protected CastSession getCurrentCastSession() {
            return null;
        }
    }

    @Test
    public void playlistClipOpensInThePlayer() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        openTopVideosClip(app);
        HomeFragmentTest.waitForText(app, "Rivers: perfect 10 at Banzai");
        VideoPlayer player = app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        // The current player must have switched to the tapped clip before playback is checked.
        assertTrue(HomeFragmentTest.waitFor(() -> "vid2".equals(player.getVideoId()), 10000));
        assertTrue(HomeFragmentTest.waitFor(player::isPlaying, 10000));
        // C8: the screen carries the cast button; the cast framework finds no device here, so the
        // clip stays on the app's own player.
        MenuItem cast = app.getOptionsMenu().findItem(R.id.media_route_menu_item);
        // Being visible isn't enough on its own: the item must also carry the media-route action
        // provider that draws the cast button.
        assertTrue(cast.isVisible() && MenuItemCompat.getActionProvider(cast) instanceof MediaRouteActionProvider);
        assertFalse(CastHelper.isConnected());
        assertTrue(player.isPlaying());
        // The clip's title and description show on screen, and a finger on its play icon shows the player again.
        for (int id : new int[] {R.id.video_title, R.id.content_description}) {
            // getGlobalVisibleRect returns true only when some part of the view lies inside the
            // window.
            assertTrue(app.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        // The player is hidden first, so the visibility asserted afterwards comes from the touch
        // and not from earlier state.
        player.hide();
        AppHarness.touch(app.findViewById(R.id.content_playback_icon));
        assertTrue(player.isContainerVisible());
    }

    /** C8: with the cast framework there, the player makes its cast player, which takes the clip once a device's session starts. */
    @Test
    @Config(shadows = {CastFrameworkInReach.class, NoDeviceYet.class})
    public void castPlayerTakesTheClipOnceADeviceSessionStarts() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        openTopVideosClip(app);
        AdVideoPlayer player = (AdVideoPlayer) app.getVideoPlayer(VideoPlayer.PlayerType.CURRENT);
        assertTrue(HomeFragmentTest.waitFor(player::isPlaying, 10000));
        // Shows that the shadow ran the manifest's options provider and that the provider chose
        // the default media receiver.
        assertEquals(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, CastFrameworkInReach.options.getReceiverApplicationId());
        Object castPlayer = field(player, "castPlayer");
        assertNotNull(castPlayer);
        // Before any session exists, the active player field holds the same object as exoPlayer.
        assertSame(field(player, "exoPlayer"), field(player, "player"));
        // The cast player reports a device's session as it starts.
        player.onCastSessionAvailable();
        // After onCastSessionAvailable, the active player is the same cast player object that
        // existed before, not a newly made one.
        assertSame(castPlayer, field(player, "player"));
    }

    /**
     * Reads a private AdVideoPlayer field by name; if the field is renamed, getDeclaredField
     * throws NoSuchFieldException.
     */
    private static Object field(AdVideoPlayer player, String name) throws ReflectiveOperationException {
        Field field = AdVideoPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }

    /** Taps the first clip of Home's "Top videos" playlist (Home's carousel above may show it too) and waits for the video screen. */
    public static void openTopVideosClip(SingleActivity app) {
        // The heading's grandparent is taken as the section, so the clip's text is searched only
        // inside it and not in the carousel above.
        View section = (View) HomeFragmentTest.waitForHomeText(app, "Top videos").getParent().getParent();
        AppHarness.tap(AppHarness.findText(section, "Best waves of the opening day at Bell Point."));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof WatchVideoFragment, 10000));
    }
}
