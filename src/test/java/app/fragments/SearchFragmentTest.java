/*
 * Robolectric test of the toolbar search, started as a guest. It taps the Search entry, waits for
 * SearchFragment to become current and types a term into the search field. It then waits for an
 * athlete and a content title that match the term, and checks that a name that doesn't match is
 * absent. HomeFragmentTest supplies the launch and wait helpers, and AppHarness supplies taps and
 * text lookup.
 */
package app.fragments;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** B9: the toolbar's search shows its search box and, given a term, lists the athletes and content the league API finds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchFragmentTest {

    @Test
    public void typedTermListsMatches() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(HomeFragmentTest.waitForText(app, "Search"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof SearchFragment, 5000));
        // The field is looked up in the action bar's custom view rather than through the fragment.
        EditText field = app.getSupportActionBar().getCustomView().findViewById(R.id.search_query);
        assertTrue(field.isShown());
        field.setText("Mahoe");
        HomeFragmentTest.waitForText(app, "Kai Mahoe");
        HomeFragmentTest.waitForText(app, "Mahoe wins the Banzai Masters");
        // This check runs only after both matches have appeared, so the result list is already
        // filled when the other name's absence is asserted.
        assertNull(AppHarness.findText(app.getWindow().getDecorView(), "Lea Moreau"));
    }
}
