/*
 * Keeps a map from event type to its list of listeners, and dispatching an event calls every
 * listener listed under the event's type. addEventListener2 removes the listener before adding it,
 * so it holds at most one entry per type and moves to the end of the list if added again.
 * removeEventListener2 drops a type's entry once its list empties. The constructor calls
 * resetListeners, which replaces the whole map, so the map exists before any add, remove or
 * dispatch.
 */
package tv.freewheel.hybrid.utils.events;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.hybrid.ad.interfaces.IEvent;
import tv.freewheel.hybrid.ad.interfaces.IEventListener;
import tv.freewheel.utils.Logger;

/**
 * Keeps event listeners by event type and dispatches events to them.
 */
public class EventDispatcher {

    /**
     * Lists keep registration order, which is also call order; a type with no listeners has no
     * entry at all, never an empty list.
     */
    protected HashMap <String, ArrayList<IEventListener>> listeners;

    private Logger logger = Logger.getLogger(this, true);

    public EventDispatcher() {
        super();
        resetListeners();
    }

    public void addEventListener2(String type, IEventListener listener) {
        logger.debug("addEventListener(type=" + type + ", listener=" + listener + ")");
        if (listener == null) {
            return;
        }
        // Removing first keeps a listener from being called twice for one event, and re-adding it
        // changes its position in the call order.
        removeEventListener2(type, listener);
        ArrayList<IEventListener> listenerList = listeners.get(type);
        if (listenerList == null) {
            listenerList = new ArrayList<IEventListener>();
            listeners.put(type, listenerList);
        }
        listenerList.add(listener);
    }

    public void removeEventListener2(String type, IEventListener listener) {
        logger.debug("removeEventListener(type=" + type + ", listener=" + listener + ")");
        ArrayList<IEventListener> listenerList = listeners.get(type);
        if (listenerList != null) {
            listenerList.remove(listener);
            if (listenerList.isEmpty()) {
                listeners.remove(type);
            }
        }
    }

    public void resetListeners() {
        logger.debug("removeAllListeners for " + this);
        listeners = new HashMap<String, ArrayList<IEventListener>>();
    }

    public void dispatchEvent2(IEvent e) {
        logger.debug("dispatchEvent(event=" + e.getType() + ")");
        // An event whose type has no entry is dropped without any call.
        ArrayList<IEventListener> listenersCopy = listeners.get(e.getType());
        if (listenersCopy != null) {
            // Copy so that listeners may add or remove listeners while being notified
            IEventListener[] le = new IEventListener[listenersCopy.size()];
            listenersCopy.toArray(le);
            for (IEventListener l : le) {
                l.run(e);
            }
        }
    }
}
