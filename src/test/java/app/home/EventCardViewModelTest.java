package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.content.Event;

import com.lorbebex.android.AspApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The schedule card of a single qualifying series event, with no parent series: its round label
 * is the tour code and the event's number, and an event without a number gets no label.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCardViewModelTest {

    private static Event qualifyingEvent(String eventId, Integer stopNumber) throws JSONException {
        JSONObject event = new JSONObject().put("name", "Point Open").put("tourId", "t9")
                .put("startDate", "2026-03-01").put("endDate", "2026-03-05").put("eventStatus", "upcoming");
        if (stopNumber != null) {
            event.put("stopNumber", stopNumber);
        }
        JSONObject tour = new JSONObject().put("code", "mqs").put("displayCode", "QS").put("name", "Men's Qualifying Series");
        AspApplication.getInstance().getAppComponent().getRepository().loadJson(new JSONObject()
                .put("tours", new JSONObject().put("t9", tour))
                .put("events", new JSONObject().put(eventId, event)));
        return new Event(eventId);
    }

    @Test
    public void qualifyingEventWithoutSeriesShowsItsNumberOrNoLabel() throws JSONException {
        assertEquals("mqs 5", new EventCardViewModel(qualifyingEvent("q1", 5)).roundLabel.get());
        assertNull(new EventCardViewModel(qualifyingEvent("q2", null)).roundLabel.get());
    }
}
