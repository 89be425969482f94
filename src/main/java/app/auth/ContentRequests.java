/*
 * Wraps the app component's joint event load in an Observable that starts a new load for each
 * subscription.
 */
package app.auth;

import app.common.HttpRequests;
import app.content.JointEvent;

import com.lorbebex.android.AspApplication;

import io.reactivex.Observable;

/** Loads as observables, for screens that merge several loads. */
public abstract class ContentRequests {

    /** Emits the joint event once its contents are loaded (or served from a cache younger than cacheAge). */
    public static Observable loadJointEvent(Long cacheAge, JointEvent jointEvent) {
        return Observable.create(e -> AspApplication.getInstance().getAppComponent().loadJointEventContents(cacheAge, jointEvent.getId(),
                new HttpRequests.ResponseCallbacks(result -> {
                    // Emits the joint event it was given, not the response. A late answer, success
                    // or error, is dropped once the subscriber has disposed.
                    if (!e.isDisposed()) {
                        e.onNext(jointEvent);
                        e.onComplete();
                    }
                }, error -> {
                    if (!e.isDisposed()) {
                        e.onError(error);
                    }
                })));
    }
}
