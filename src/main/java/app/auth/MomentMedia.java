/*
 * Wraps two league API loads in Observables. Their values are read from the stored data once each
 * load's success callback fires; each subscription sends its own request, and errors go to
 * tryOnError.
 */
package app.auth;

import com.android.volley.Response;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Tour;

import com.lorbebex.android.AspApplication;

import java.util.List;

import io.reactivex.Observable;

/**
 * The home header's tour data from the league API: the tours with their default rankings, and the
 * events of one tour in a year for the event strip.
 */
public final class MomentMedia {

    private MomentMedia() {
    }

    /** Loads the tours and their default ranking ids; gives true once they are stored. */
    public static Observable<Boolean> checkAvailability() {
        return Observable.create(emitter -> {
            Response.Listener<Object> done = result -> {
                // Only TRUE is ever emitted; a failed load ends the stream with the error instead
                // of false.
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            };
            Response.ErrorListener failed = error -> emitter.tryOnError(error);
            // The tours load gets CachedDataLoader.IMMEDIATE as its cache age, while
            // loadEventStrip passes the caller's maxAge.
            AspApplication.getInstance().getAppComponent().loadToursDefaultRanks(CachedDataLoader.IMMEDIATE,
                    new HttpRequests.ResponseCallbacks(done, failed));
        });
    }

    /** Loads the tour's events of the year; gives them in the order the API lists them. */
    public static Observable<List> loadEventStrip(Tour tour, Integer year, Long maxAge) {
        return Observable.create(emitter -> {
            Response.Listener<Object> done = result -> {
                // The events are read from the tour after the load stores them, for the given year
                // only.
                emitter.onNext(tour.getEventsInYear(year));
                emitter.onComplete();
            };
            Response.ErrorListener failed = error -> emitter.tryOnError(error);
            AspApplication.getInstance().getAppComponent().loadTourEvents(maxAge, tour.getId(), year,
                    new HttpRequests.ResponseCallbacks(done, failed));
        });
    }
}
