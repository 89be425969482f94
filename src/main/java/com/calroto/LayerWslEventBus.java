/*
 * Carries app-wide events through one shared, lazily created bus. Any object passed to send
 * reaches every current subscriber of toObservable, and the Events constants are a ready set of
 * values to send.
 */
package com.calroto;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class LayerWslEventBus {

    /**
     * These are ready-made event values. The bus itself accepts any object, so subscribers have to
     * filter by type or value.
     */
    public enum Events {
        CONVERSATION_LIST_LOADED,
        CONVERSATION_LIST_CLOSED,
        KEYBOARD_OPENED,
        KEYBOARD_CLOSED,
        CONVERSATION_OPENED,
        CONVERSATION_LOADED,
        CONVERSATION_CLOSED,
        CONVERSATION_CREATE,
        CONTENT_LOADED,
        CONTENT_CLOSED,
        LANGUAGE_ICON_CLICKED
    };

    /**
     * Serializing lets send be called from several threads without overlapping onNext calls. As a
     * PublishSubject it replays nothing, so a subscriber sees only events sent after it
     * subscribed.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    public static LayerWslEventBus sInstance;

    public static LayerWslEventBus getInstance() {
        if (sInstance == null)
            sInstance = new LayerWslEventBus();
        return (sInstance);
    }

    public void send(Object o) {
        mBus.onNext(o);
    }

    public Observable<Object> toObservable(){
        return mBus;
    }

}
