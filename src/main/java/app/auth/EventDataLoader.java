/*
 * Turns one DataType into the matching ServiceDataLoader call and wraps its callbacks in an
 * Observable. The arguments are read when load is called, while the request starts on each
 * subscription.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;

import analytics.ServiceDataLoader;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Event;

import io.reactivex.Observable;

/**
 * Loads one part of an event from the league API into the app's data store and hands the event on
 * as a stream. The arguments name it: "eventId", "type" (a DataType), "dataAge" (how old a cached
 * answer may be, one minute unless given) and, for the status, "heatIds". The stream gives the
 * event once it is stored, then completes, or fails with the request's error.
 */
public final class EventDataLoader {

    public enum DataType {
        EVENT_DETAILS,
        EVENT_RESULTS,
        EVENT_STATUS,
        EVENT_FORECAST,
        EVENT_CONTENT_BATCH
    }

    private EventDataLoader() {
    }

    public static Observable<Event> load(Context context, ServiceDataLoader loader, Bundle args) {
        final String eventId = args.getString("eventId");
        // A missing type makes the switch below throw NullPointerException, which
        // Observable.create turns into onError.
        final DataType type = (DataType) args.getSerializable("type");
        final Long dataAge = args.containsKey("dataAge") ? args.getLong("dataAge") : CachedDataLoader.ONE_MINUTE;
        return Observable.create(emitter -> {
            Response.Listener<Object> done = result -> {
                // Success emits a new Event for the id, not the response, so subscribers read the
                // data from the store.
                emitter.onNext(new Event(eventId));
                emitter.onComplete();
            };
            // tryOnError drops an error that arrives after disposal instead of passing it to the
            // global error handler.
            Response.ErrorListener failed = error -> emitter.tryOnError(error);
            HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(done, failed);
            // Each subscription sends its own request, so two subscribers load twice.
            switch (type) {
                case EVENT_DETAILS:
                    loader.loadEventDetails(context, dataAge, eventId, callbacks);
                    break;
                case EVENT_RESULTS:
                    loader.loadEventResults(dataAge, eventId, callbacks);
                    break;
                case EVENT_STATUS:
                    // heatIds is read only for the status load and is null when absent.
                    loader.loadEventStatus(dataAge, eventId, args.getString("heatIds"), callbacks);
                    break;
                case EVENT_FORECAST:
                    loader.loadEventForecast(dataAge, eventId, callbacks);
                    break;
                case EVENT_CONTENT_BATCH:
                    loader.loadEventContentsBatch(dataAge, eventId, callbacks);
                    break;
            }
        });
    }
}
