/*
 * Checks NLCastManager under Robolectric with cast turned off in the configuration. It covers init
 * refusing a playlist that has no queue screen, the queue menu item staying hidden and casting
 * reporting false with no session, and connection listeners still hearing changes while one of
 * them unregisters itself mid-notification. Each test builds its own manager through initManager,
 * so no manager state carries from one test to the next.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLCastManagerTest {

    /**
     * Builds a fresh manager and initialises it against the Robolectric application, which every
     * test needs before calling anything else on it.
     */
    private static NLCastManager initManager(NLCastConfiguration configuration) {
        NLCastManager manager = new NLCastManager();
        manager.init(RuntimeEnvironment.getApplication(), configuration);
        return manager;
    }

    @Test
    public void initNeedsAQueueScreenOnlyWhenThePlaylistIsOn() {
        NLCastConfiguration withPlaylist = new NLCastConfiguration.Builder("CC1AD845")
                .setEnableChromeCast(false)
                .setPlaylistViewActivity(null)
                .build();
        // With the playlist still on and no playlist activity, init is expected to throw
        // NullPointerException; reaching fail means it returned normally instead.
        try {
            initManager(withPlaylist);
            fail("a playlist without a queue screen must be refused");
        } catch (NullPointerException expected) {
        }

        // Reusing the same configuration with only the playlist switched off shows that this flag
        // alone decides whether the missing queue screen matters.
        withPlaylist.setEnablePlaylist(false);
        NLCastManager manager = initManager(withPlaylist);
        // With cast disabled in the configuration the manager reports itself unavailable.
        assertFalse(manager.isAvailable());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertTrue(manager.checkGooglePlayServices(activity, true));
    }

    @Test
    public void queueMenuItemIsHiddenWithoutASession() {
        NLCastManager manager = initManager(new NLCastConfiguration.Builder("CC1AD845").setEnableChromeCast(false).build());
        Menu menu = new PopupMenu(RuntimeEnvironment.getApplication(), null).getMenu();
        MenuItem queue = menu.add(Menu.NONE, R.id.action_show_queue, Menu.NONE, "Queue");

        // With no cast session, onPrepareOptionsMenu is expected to hide the item whose id is
        // action_show_queue.
        manager.onPrepareOptionsMenu(menu);

        assertFalse(queue.isVisible());
        assertFalse(manager.isCasting(null));
        assertNull(manager.isEnableCC608());
    }

    @Test
    public void everyConnectionListenerHearsEachChangeEvenIfOneLeaves() {
        final NLCastManager manager = initManager(new NLCastConfiguration.Builder("CC1AD845").setEnableChromeCast(false).build());
        final List<String> heard = new ArrayList<>();
        manager.addConnectionChangeListener(new OnCastConnectionChangeListener() {
            @Override
            public void onConnectionChange(boolean isConnected) {
                heard.add("leaving:" + isConnected);
                // Removing itself while notifications are running must not keep the second
                // listener from hearing the same change.
                manager.removeConnectionChangeListener(this);
            }
        });
        manager.addConnectionChangeListener(new OnCastConnectionChangeListener() {
            @Override
            public void onConnectionChange(boolean isConnected) {
                heard.add("staying:" + isConnected);
            }
        });

        manager.notifyConnectionChanged(true);
        manager.notifyConnectionChanged(false);

        // Two listeners hear true and only the remaining one hears false, so 2 + 1 = 3 entries.
        // The first two may come in either order, so only their presence is checked, while the
        // last entry must be the false one.
        assertEquals(3, heard.size());
        assertTrue(heard.contains("leaving:true"));
        assertTrue(heard.contains("staying:true"));
        assertEquals("staying:false", heard.get(2));
    }
}
