/*
 * Wraps a paged load of a year's site events into a one-shot Observable that emits a
 * MonthDataResult. After the load succeeds, the event ids are read back from the data reader and
 * folded, so that events belonging to a venue appear once, as the venue. Errors from the load go
 * straight to onError, and nothing is emitted once the subscriber has disposed.
 */
package app.auth;

import analytics.SurfDataReader;

import app.common.HttpRequests;
import app.content.Event;
import app.content.JointEvent;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.MonthDataResult;

import io.reactivex.Observable;

public abstract class ItemObservables {
    public static Observable observeItems(Long year, Integer page, Integer itemsPerPage) {
        return Observable.create(e -> {
            if (e.isDisposed()) {
                return;
            }
            AspApplication.getInstance().getAppComponent().loadSiteEventsInYear(year, page, itemsPerPage, new HttpRequests.ResponseCallbacks(result -> {
                if (e.isDisposed()) {
                    return;
                }
                // The ids come from the shared data reader, which the load has just filled, not
                // from the callback's result.
                List<String> eventIds = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader()).getSiteEventIdsInMonth(page, itemsPerPage);
                Map<String, Boolean> codesChecked = new HashMap<>();
                List<Object> items = new ArrayList<>();

                // A venue is added at the first of its events met, and all its event codes are
                // then marked, so later ids among those codes are skipped. Example: ids A, B, C
                // where A and C belong to venue V with codes A and C gives items V, B. Ids of
                // events without a venue are not marked, so a repeated id of that kind is added
                // again.
                for (String eventId : eventIds) {
                    if (codesChecked.containsKey(eventId)) {
                        continue;
                    }
                    final Event event = new Event(eventId);
                    final JointEvent venue = event.getVenue();
                    if (venue != null) {
                        items.add(venue);
                        for (String cd : (List<String>) venue.getEventCodes()) {
                            codesChecked.put(cd, true);
                        }
                    } else {
                        items.add(event);
                    }
                }

                e.onNext(new MonthDataResult(page, itemsPerPage, items));
                e.onComplete();
            }, error -> {
                if (e.isDisposed()) {
                    return;
                }
                e.onError(error);
            }));
        });
    }
}
