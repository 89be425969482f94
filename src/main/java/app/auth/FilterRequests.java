/*
 * Wraps the series details load in an Observable that starts a new request for each subscription.
 */
package app.auth;

import app.common.HttpRequests;
import app.content.Series;

import com.lorbebex.android.AspApplication;

import io.reactivex.Observable;

/**
 * Loads the schedule's series filter: the series' details for one year from the league API, then
 * hands on the series' events of that year once, and completes; or fails with the request's error.
 */
public final class FilterRequests {

    private FilterRequests() {
    }

    public static Observable<java.util.List> loadSeriesEvents(Series series, int year, Long maxAge) {
        return Observable.create(emitter -> AspApplication.getInstance().getAppComponent().loadSeriesDetails(
                maxAge, series.getId(), year, new HttpRequests.ResponseCallbacks<Object>(result -> {
                    if (!emitter.isDisposed()) {
                        // The events are read from the series after the load has stored them, as a
                        // raw List; nothing is emitted once the subscriber has disposed.
                        emitter.onNext(series.getEvents(year));
                        emitter.onComplete();
                    }
                }, emitter::tryOnError)));
    }
}
