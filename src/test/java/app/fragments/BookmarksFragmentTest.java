package app.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import app.content.UserSession;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** D4: a logged-in user's drawer Bookmarks item lists the contents the league API keeps as saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BookmarksFragmentTest {

    @Test
    public void drawerBookmarksListsTheSavedArticle() throws Exception {
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        HomeFragmentTest.waitForText(app, "Accept All").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
        try {
            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            HomeFragmentTest.waitForText(app, "Mahoe wins the Banzai Masters");
        } finally {
            UserSession.restoreSession(app).logout(app, true);
        }
    }
}
