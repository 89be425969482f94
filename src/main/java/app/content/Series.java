/*
 * Wraps a series id, taking the title from the repository and building one Event per id listed for
 * a season.
 */
package app.content;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.List;

public class Series extends ContentItem2 {

    private String seriesId;
    private SurfDataReader repository;

    public Series(String id) {
        this.seriesId = id;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    @Override
    public String getId() {
        return seriesId;
    }

    @Override
    public String getTitle() {
        return repository.getSeriesName(seriesId);
    }

    @Override
    public ItemType getType() {
        return ItemType.SERIES;
    }

    public List getEvents(Integer season) {
        // The season is passed as its decimal string, so it must be non-null.
        List<String> eventIds = repository.getSeriesYearEventIds(seriesId, season.toString());

        List<Event> events = new ArrayList<>(eventIds.size());
        for (String eventId : eventIds) {
            events.add(new Event(eventId));
        }
        return events;
    }
}
