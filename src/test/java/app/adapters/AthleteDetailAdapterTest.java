/*
 * Each test builds an AthleteDetailAdapter by hand and fills its fields directly: a SurfDataReader
 * loaded with inline JSON, model objects read from it by id, and one entry in rowTypes. It then
 * asks the adapter for a single group or child view and checks one widget in it. No activity or
 * network is involved, and each test makes its own reader, so the two tests share no state.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import analytics.SurfDataReader;

import app.content.Athlete;
import app.content.Content;

import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The athlete page's rows: the profile row with a partial birth date, and the last of the video
 * cards shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AthleteDetailAdapterTest {

    /**
     * Wraps the application in an AppCompat theme so that the adapter's layouts are inflated with
     * a themed context rather than the bare Application.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar);

    @Test
    public void profileWithAShortBirthDateShowsThePlaceholder() throws Exception {
        SurfDataReader reader = new SurfDataReader();
        // A birth date of only a year, "1990", is the short case the test expects to show the
        // double placeholder instead of a date.
        reader.loadJson(new JSONObject("{\"athletes\": {\"t1\": {\"birthdate\": \"1990\", \"height\": 180}}}"));
        AthleteDetailAdapter adapter = new AthleteDetailAdapter(context, "unit");
        adapter.athlete = new Athlete("t1", reader);
        // The only row type makes group 0 the row under test.
        adapter.rowTypes.add(5);

        // Passes no view to reuse; the FrameLayout serves only as the parent the row is inflated
        // against.
        View row = adapter.getGroupView(0, false, null, new FrameLayout(context));

        assertEquals(context.getString(R.string.value_placeholder_double),
                ((TextView) row.findViewById(R.id.athlete_date_of_birth)).getText().toString());
    }

    @Test
    public void thirdOfFiveVideosIsTheLastCardAndOffersMore() throws Exception {
        SurfDataReader reader = new SurfDataReader();
        List<Content> videos = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each pass loads one more content object, v0 to v4, into the same reader before
            // Content reads it back by its id.
            reader.loadJson(new JSONObject("{\"contents\": {\"v" + i + "\": {\"title\": \"Wave " + i
                    + "\", \"publishedTimestamp\": \"2024-03-01\"}}}"));
            videos.add(new Content("v" + i, reader));
        }
        AthleteDetailAdapter adapter = new AthleteDetailAdapter(context, "unit");
        adapter.videos = videos;
        // A total of 10 is more than the 5 cards loaded, so there are more videos to offer.
        adapter.videosTotal = 10;
        adapter.rowTypes.add(2);

        // Child 2, marked as the last child, is the third card; its "more" container is expected
        // to be visible.
        View card = adapter.getChildView(0, 2, true, null, new FrameLayout(context));

        assertEquals(View.VISIBLE, card.findViewById(R.id.content_photo_more_container).getVisibility());
    }
}
