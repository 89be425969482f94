/*
 * Wraps the ranking's athletes load in an Observable, with one request per subscription.
 */
package app.auth;

import android.util.Pair;

import com.android.volley.Response;

import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.content.Heat;

import com.lorbebex.android.AspApplication;

import io.reactivex.Observable;

/**
 * Loads the top athletes of one ranking from the league API. The stream gives one pair, the
 * ranking and its athletes in rank order, then completes, or fails with the request's error.
 */
public final class RanksLoader {

    private RanksLoader() {
    }

    public static Observable<Pair> load(Heat rank, int count) {
        return Observable.create(emitter -> {
            Response.Listener<Object> done = result -> {
                // The pair holds the same Heat that was passed in and the athletes read from it
                // after the load stores them.
                emitter.onNext(Pair.create(rank, rank.getAthletes()));
                emitter.onComplete();
            };
            Response.ErrorListener failed = error -> emitter.tryOnError(error);
            // count goes to the request as the number of athletes to load, with
            // CachedDataLoader.IMMEDIATE as the cache age.
            AspApplication.getInstance().getAppComponent().loadRankAthletes(CachedDataLoader.IMMEDIATE, rank.getHeatId(), count,
                    new HttpRequests.ResponseCallbacks(done, failed));
        });
    }
}
