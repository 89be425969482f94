/*
 * Each test drives the whole app through the shared helpers in HomeFragmentTest and AppHarness: it
 * launches, taps, and polls with waitFor and waitForText until a fragment or text appears. The
 * first test opens a collection from search, reads the photo addresses from the rows, then opens
 * the gallery and swipes it. The second pushes a gallery fragment straight from its arguments. The
 * third logs in, bookmarks the collection and reopens it from Bookmarks; its finally block logs
 * out even when an assertion fails.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.content.UserSession;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.toolbox.NetworkImageView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** D2: a collection found by search opens as the list of its captioned photos, and a photo as a gallery that swipes to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectionFragmentTest {

    @Test
    public void collectionListsItsPhotos() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        openCollectionFoundBySearch(app);
        HomeFragmentTest.waitForText(app, "See more");
        HomeFragmentTest.waitForText(app, "Final, first wave.");
        // The image views are gathered in depth-first order, which is their order down the list.
        List<View> rows = new ArrayList<>();
        collectPhotos(app.getCurrentFragment().getView(), rows);
        List<String> photos = new ArrayList<>();
        // The address is read through reflection from NetworkImageView's private mUrl field.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        for (View row : rows) {
            String address = String.valueOf(url.get(row));
            // Keeps the text from "/img/" onward, so the comparison does not depend on the host
            // and port. An address without "/img/" gives indexOf -1, and substring then throws.
            photos.add(address.substring(address.indexOf("/img/")));
        }
        assertEquals(Arrays.asList("/img/photo-1.png", "/img/photo-2.png", "/img/photo-3.png"), photos);

        // A photo opens the gallery on it; a swipe to the left shows the next one.
        AppHarness.tap(rows.get(1));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof CollectionFragment, 5000));
        HomeFragmentTest.waitForText(app, "2 of 3");
        ViewPager pager = app.findViewById(R.id.collection_items_pager);
        long t = SystemClock.uptimeMillis();
        // Builds a left swipe of seven events, 10 ms apart, all sharing the down time t: DOWN at x
        // 300, five MOVEs, and UP at x 0 (300 - 6 * 50). That is 300 px to the left in 60 ms.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300 - i * 50, 400, 0));
        }
        HomeFragmentTest.waitForText(app, "3 of 3");
        // The pager's index is zero-based, so item 2 is the third photo, as "3 of 3" shows.
        assertEquals(2, pager.getCurrentItem());
    }

    /** D2 for an athlete: a photo on the athlete's page opens the gallery of the athlete's photos. */
    @Test
    public void athleteGalleryHoldsTheAthletesPhotos() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        Bundle args = new Bundle();
        // The gallery is opened directly from a source type and an athlete id, without going
        // through the athlete's page.
        args.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.ATHLETE_PHOTOS);
        args.putString("dataSourceId", "a1");
        CollectionFragment gallery = new CollectionFragment();
        gallery.setArguments(args);
        app.pushFragment(gallery);
        HomeFragmentTest.waitForText(app, "1 of 1");
        // The share title is polled because it is filled in only once the athlete's photos have
        // loaded, up to 5000 ms later.
        assertTrue(HomeFragmentTest.waitFor(() -> "Mahoe in the barrel".equals(gallery.getShareTitle()), 5000));
    }

    /** D3 on a collection screen: its bookmark item saves the collection, which Bookmarks opens again. */
    @Test
    public void bookmarkedCollectionOpensFromBookmarks() throws Exception {
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        HomeFragmentTest.acceptCookies(app);
        // A logged-in session is needed for bookmarks; the test polls that session's favorites to
        // see the bookmark change.
        NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
        UserSession session = UserSession.restoreSession(app);
        try {
            openCollectionFoundBySearch(app);
            // Triggers the bookmark menu item as a tap would, then polls until favorite 401
            // appears.
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            assertTrue(HomeFragmentTest.waitFor(() -> session.hasFavorite("401"), 5000));

            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Banzai Masters in pictures"));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof CollectionListViewFragment, 5000));
            HomeFragmentTest.waitForText(app, "See more");
            // The checked item shows that the reopened screen knows the collection is bookmarked.
            // Triggering it again must remove the favorite.
            assertTrue(app.getOptionsMenu().findItem(R.id.menu_item_bookmark).isChecked());
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            assertTrue(HomeFragmentTest.waitFor(() -> !session.hasFavorite("401"), 5000));
        } finally {
            // Logs out in finally so that the login and its favorites do not carry over into later
            // tests.
            session.logout(app, true);
        }
    }

    /** The toolbar's search for "pictures", then the collection it finds. */
    private static void openCollectionFoundBySearch(SingleActivity app) {
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
        // The query field lives in the action bar's custom view, not in the fragment's own views.
        EditText field = app.getSupportActionBar().getCustomView().findViewById(R.id.search_query);
        field.setText("pictures");
        AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Banzai Masters in pictures"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof CollectionListViewFragment, 5000));
        // Waiting for the title again makes sure the collection screen has shown its content
        // before the caller goes on.
        HomeFragmentTest.waitForText(app, "Banzai Masters in pictures");
    }

    /** The image views of the photo rows, in order (Volley's image view keeps its address to itself). */
    private static void collectPhotos(View view, List<View> photos) {
        // Stops at a matching view and does not look inside it. Otherwise it recurses into each
        // child in index order.
        if (view.getId() == R.id.collection_item_keyart) {
            photos.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPhotos(((ViewGroup) view).getChildAt(i), photos);
            }
        }
    }
}
