package com.calroto;

import g.h.a_2;
import g.h.b_2;
import g.h.c_2;

public class LayerWslEventBus {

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
     * One bus serves every sender and subscriber; send() feeds it and toObservable() hands out
     * this same object.
     */
    private final c_2<Object, Object> mBus = new b_2<>(a_2.d());
    public static LayerWslEventBus sInstance;

    /**
     * Created on first call and kept for the process.
     */
    public static LayerWslEventBus getInstance() {
        if (sInstance == null)
            sInstance = new LayerWslEventBus();
        return (sInstance);
    }

    public void send(Object o) {
        mBus.a(o);
    }

    public g.b_2<Object> toObservable(){
        return mBus;
    }

}
