/*
 * A process-wide RxJava event bus: any part posts with sendEvent and every current subscriber of
 * getEventBus receives the event. A PublishSubject replays nothing, so events sent before someone
 * subscribes are lost to them.
 */
package app.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The app-wide bus between the live video screen and its parts: each event is a Pair of a
 * ViewEvent and an optional payload.
 */
public final class EventHub {

    public enum ViewEvent {
        LANGUAGE_ICON_CLICKED,
        CONVERSATION_CLOSED,
        CONVERSATION_LIST_CLOSED
    }

    private static EventHub instance;

    /**
     * Typed as Object, so subscribers must check each event's type before casting.
     */
    private final PublishSubject<Object> bus = PublishSubject.create();

    private EventHub() {
    }

    /**
     * Synchronized so two threads calling first at the same time cannot create two hubs.
     */
    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public Observable<Object> getEventBus() {
        return bus;
    }

    public void sendEvent(Object event) {
        bus.onNext(event);
    }
}
