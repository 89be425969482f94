package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.content.UserSession;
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

/** D2: a collection found by search opens as the list of its photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectionFragmentTest {

    @Test
    public void collectionListsItsPhotos() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        openCollectionFoundBySearch(app);
        HomeFragmentTest.waitForText(app, "See more");
        List<String> photos = new ArrayList<>();
        collectPhotos(app.getCurrentFragment().getView(), photos);
        assertEquals(Arrays.asList("/img/photo-1.png", "/img/photo-2.png", "/img/photo-3.png"), photos);
    }

    /** D3 on a collection screen: its bookmark item saves the collection, which Bookmarks opens again. */
    @Test
    public void bookmarkedCollectionOpensFromBookmarks() throws Exception {
        SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
        HomeFragmentTest.waitForText(app, "Accept All").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        NotificationSettingsTest.logIn(app, "surfer@example.com", "wave1234");
        UserSession session = UserSession.restoreSession(app);
        try {
            openCollectionFoundBySearch(app);
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            assertTrue(HomeFragmentTest.waitFor(() -> session.hasFavorite("401"), 5000));

            AppHarness.tap(app.findViewById(R.id.drawer_item_bookmarks));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof BookmarksFragment, 5000));
            AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Banzai Masters in pictures"));
            assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof CollectionListViewFragment, 5000));
            HomeFragmentTest.waitForText(app, "See more");
            assertTrue(app.getOptionsMenu().findItem(R.id.menu_item_bookmark).isChecked());
            app.getOptionsMenu().performIdentifierAction(R.id.menu_item_bookmark, 0);
            assertTrue(HomeFragmentTest.waitFor(() -> !session.hasFavorite("401"), 5000));
        } finally {
            session.logout(app, true);
        }
    }

    /** The toolbar's search for "pictures", then the collection it finds. */
    private static void openCollectionFoundBySearch(SingleActivity app) {
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
        EditText field = app.getSupportActionBar().getCustomView().findViewById(R.id.search_query);
        field.setText("pictures");
        AppHarness.tapRow(HomeFragmentTest.waitForText(app, "Banzai Masters in pictures"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof CollectionListViewFragment, 5000));
        HomeFragmentTest.waitForText(app, "Banzai Masters in pictures");
    }

    /** The image paths of the photo rows, in order (Volley's image view keeps its address to itself). */
    private static void collectPhotos(View view, List<String> photos) throws ReflectiveOperationException {
        if (view.getId() == R.id.collection_item_keyart) {
            Field url = NetworkImageView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            String address = String.valueOf(url.get(view));
            photos.add(address.substring(address.indexOf("/img/")));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPhotos(((ViewGroup) view).getChildAt(i), photos);
            }
        }
    }
}
