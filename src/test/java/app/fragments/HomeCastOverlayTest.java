/*
 * Checks that Home registers a cast state listener, shows the IntroductoryOverlay only after the
 * state says a device is reachable, and removes the listener when the activity is destroyed. The
 * nested shadow replaces CastContext. getSharedInstance returns a bare instance. The add and
 * remove calls keep the listener in a static field that the test reads and calls directly, and
 * getMergedSelector returns an empty selector. overlay walks the window's view tree depth-first to
 * find the hint.
 */
package app.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.mediarouter.media.MediaRouteSelector;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.lorbebex.activities.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;

import start.AppHarness;

/**
 * B5: Home listens for cast devices; once one is in reach, the "you can cast" hint shows over the
 * cast button two seconds later, and not while no device is. The cast framework lives in Google
 * Play services, which this machine lacks: its context is stood in for by a shadow that hands the
 * listener to the test, as a device coming into reach would reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = HomeCastOverlayTest.CastContextInReach.class)
public class HomeCastOverlayTest {

    @Implements(CastContext.class)
    public static class CastContextInReach {
        /**
         * Static, so its value outlives a single test; the test resets it before launching.
         */
        static CastStateListener listener;

        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            // Shadow.newInstanceOf builds the object without running its real constructor, so no
            // Play services code runs.
            return Shadow.newInstanceOf(CastContext.class);
        }

        @Implementation
        protected void addCastStateListener(CastStateListener castStateListener) {
            listener = castStateListener;
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener castStateListener) {
            // Clears whatever listener is held, so a null afterwards shows that Home unregistered.
            listener = null;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            // Gives callers a non-null selector with no routes.
            return MediaRouteSelector.EMPTY;
        }
    }

    private static View overlay(View view) {
        if (view instanceof IntroductoryOverlay) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = overlay(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCastDeviceInReachShowsTheCastHint() throws Exception {
        // Cleared first, so a listener left by an earlier launch cannot pass the check below.
        CastContextInReach.listener = null;
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        // The hint pulses for as long as it shows: its frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        assertNotNull("Home never listened for cast devices", CastContextInReach.listener);
        CastContextInReach.listener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE);
        // 2500 ms is past the two-second delay, so a hint wrongly scheduled for
        // NO_DEVICES_AVAILABLE would show by now.
        AppHarness.advance(2500);
        assertNull(overlay(app.getWindow().getDecorView()));
        CastContextInReach.listener.onCastStateChanged(CastState.NOT_CONNECTED);
        assertTrue(AppHarness.until(() -> overlay(app.getWindow().getDecorView()) != null, 5000));
        // Home lets go of the listener when it ends.
        AppHarness.main.pause().stop().destroy();
        AppHarness.main = null;
        assertNull(CastContextInReach.listener);
    }
}
