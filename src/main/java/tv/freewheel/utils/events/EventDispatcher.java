/*
 * Holds a list of listeners per type under the object's lock, and calls them outside it.
 */
package tv.freewheel.utils.events;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * Keeps listeners by event type and calls them, in the order added, with each event of that type.
 */
public class EventDispatcher {
    private final HashMap<String, ArrayList<IEventListener>> listeners = new HashMap<String, ArrayList<IEventListener>>();

    public synchronized void addEventListener(String type, IEventListener listener) {
        if (listener == null) return;
        ArrayList<IEventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<IEventListener>();
            listeners.put(type, list);
        }
        // Removing first keeps one entry per listener: adding A, then B, then A again leaves B, A.
        list.remove(listener);
        list.add(listener);
    }

    public synchronized void removeEventListener(String type, IEventListener listener) {
        ArrayList<IEventListener> list = listeners.get(type);
        // Removing an absent listener, or one under an unknown type, does nothing, and emptied
        // lists stay in the map.
        if (list != null) list.remove(listener);
    }

    public void dispatchEvent(IEvent event) {
        IEventListener[] copy;
        synchronized (this) {
            ArrayList<IEventListener> list = listeners.get(event.getType());
            if (list == null) return;
            // Listeners run on a snapshot after the lock is released, so a listener may add or
            // remove listeners, or dispatch again, without a ConcurrentModificationException. Such
            // changes apply from the next event.
            copy = list.toArray(new IEventListener[0]);
        }
        for (IEventListener listener : copy) {
            listener.run(event);
        }
    }
}
