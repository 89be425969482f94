/*
 * Starts the queue activity and the mini controller fragment the way Android would, and checks
 * what they show with no cast session. The queue screen shows its empty text and its Queue title
 * and then finishes itself. The mini controller is inflated from its layout but kept hidden.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlavo.android.chromecast.ui.activity.NLCastPlaylistViewActivity;
import com.garlavo.android.chromecast.ui.fragment.CastMiniControllerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * M1: the queue screen and the mini controller as Android starts them, with no cast device and no
 * Google Play services (so the Cast framework has no context and no session). The expanded
 * controller is left out: the framework's ExpandedControllerActivity needs a CastContext in its
 * own onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLCastScreensTest {

    @Test
    public void queueAndMiniControllerShowNoSession() {
        ActivityController<NLCastPlaylistViewActivity> queue = Robolectric.buildActivity(NLCastPlaylistViewActivity.class);
        // The theme is set before create because an AppCompat activity needs an AppCompat theme
        // when it builds its action bar.
        queue.get().setTheme(R.style.Theme_AppCompat_NoActionBar);
        queue.create();
        TextView empty = queue.get().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("The queue is empty", empty.getText().toString());
        assertEquals("Queue", queue.get().getSupportActionBar().getTitle().toString());
        // Without a cast context the screen closes itself, so Android never resumes it.
        assertTrue(queue.get().isFinishing());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(R.style.Theme_AppCompat_NoActionBar);
        // The host is a plain FragmentActivity, so the mini controller can only come from the
        // layout set next.
        host.create();
        host.get().setContentView(R.layout.cast_mini_controller_bar);
        // Starting and resuming lets the fragment create its view, so getView is not null below.
        host.start().resume();
        Fragment mini = host.get().getSupportFragmentManager().findFragmentById(R.id.nl_cast_mini_controller);
        assertTrue(mini instanceof CastMiniControllerFragment);
        assertNotNull(mini.getView());
        // With no session the fragment's whole view is expected to be GONE rather than showing
        // controls.
        assertEquals(View.GONE, mini.getView().getVisibility());
    }
}
