/*
 * Checks bookmarks end to end: the drawer's Bookmarks list, saving and unsaving from an article's
 * menu, and a guest who must log in first. The logged-in tests launch with a MAIN intent, accept
 * cookies and log in through NotificationSettingsTest.logIn, and each logs out in a finally block
 * so the session never outlives the test. The round-trip test saves article 103, reopens it from
 * the list, unsaves it and confirms the list no longer shows it. The guest test removes its
 * bookmark again before logging out, so the user's saved contents are as they started.
 */
package app.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import app.content.UserSession;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * D4: a logged-in user's drawer Bookmarks item lists the contents the league API keeps as saved.
 * D3: the article menu's bookmark item saves and unsaves an article; a guest is sent to log in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BookmarksFragmentTest {

    @Test
    public void drawerBookmarksListsTheSavedArticle() throws Exception {
        // A plain launch, not launchAsGuest, so the test handles the cookie screen and the login
        // itself.
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        HomeFragmentTest.acceptCookies(app);
        NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
        try {
            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            // This article is already saved for the user, so it must appear without any action in
            // the test.
            HomeFragmentTest.waitForText(app, "Mahoe wins the Banzai Masters");
        } finally {
            UserSession.restoreSession(app).logout(app, true);
        }
    }

    @Test
    public void bookmarkedArticleIsListedUntilUnbookmarked() throws Exception {
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        HomeFragmentTest.acceptCookies(app);
        NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
        // The session is restored once after login, and its hasFavorite follows the menu's
        // toggles, as the polls below check.
        UserSession session = UserSession.restoreSession(app);
        try {
            AppHarness.tap(HomeFragmentTest.waitForHomeText(app, "Mendes takes the Gravel Open"));
            HomeFragmentTest.waitForText(app, "Tiago Mendes won the Gravel Open.");
            // The item starts unchecked, so the first performIdentifierAction saves and the second
            // unsaves.
            assertFalse(app.getOptionsMenu().findItem(R.id.menu_item_bookmark).isChecked());
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            // "103" is the content id the article's bookmark is recorded under.
            assertTrue(HomeFragmentTest.waitFor(() -> session.hasFavorite("103"), 5000));

            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            // The list entry is tapped as a row to open the article again.
            AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Mendes takes the Gravel Open"));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof ContentFragment, 5000));
            HomeFragmentTest.waitForText(app, "Tiago Mendes won the Gravel Open.");
            // Reopened from the list, the menu item shows the saved state as checked.
            assertTrue(app.getOptionsMenu().findItem(R.id.menu_item_bookmark).isChecked());
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            assertTrue(HomeFragmentTest.waitFor(() -> !session.hasFavorite("103"), 5000));

            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            HomeFragmentTest.waitForText(app, "Mahoe wins the Banzai Masters");
            // After the unsave, the list loads the other saved article but not this one, for which
            // findText returns null.
            assertNull(AppHarness.findText(app.getWindow().getDecorView(), "Mendes takes the Gravel Open"));
        } finally {
            session.logout(app, true);
        }
    }

    @Test
    public void guestBookmarkAsksToLogInAndSavesAfterIt() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(HomeFragmentTest.waitForHomeText(app, "Mendes takes the Gravel Open"));
        HomeFragmentTest.waitForText(app, "Tiago Mendes won the Gravel Open.");
        app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
        // The guest's bookmark action opens the login screen instead of saving.
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof LoginFragment, 5000));
        AppHarness.submitLogin(app, "surfer@example.com", "wave1234");
        try {
            // The screen description is the failure message, and the poll needs the article still
            // current, a session, and 103 saved, all within fifteen seconds.
            assertTrue(AppHarness.describe(app), HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof ContentFragment
                    && UserSession.hasSession(app) && UserSession.restoreSession(app).hasFavorite("103"), 15000));
        } finally {
            // Leaves the user's saved contents as the data file has them.
            Menu menu = app.getOptionsMenu();
            // The item is toggled back only when a session exists and it is checked, so a run that
            // failed before saving leaves the menu alone.
            if (UserSession.hasSession(app) && menu.findItem(R.id.menu_item_bookmark).isChecked()) {
                menu.performIdentifierAction(R.id.menu_item_bookmark, 0);
                // The poll's result is ignored, so cleanup goes on to log out even if the unsave
                // is slow.
                HomeFragmentTest.waitFor(() -> !UserSession.restoreSession(app).hasFavorite("103"), 5000);
            }
            // A separate check, so logout runs whether or not the bookmark was removed.
            if (UserSession.hasSession(app)) {
                UserSession.restoreSession(app).logout(app, true);
            }
        }
    }
}
