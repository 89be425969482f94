/*
 * Gives each ad one event dispatcher that its player's events and the renderer's listeners meet
 * on.
 */
package tv.freewheel.hybrid.ad;

import tv.freewheel.hybrid.ad.interfaces.IAdInstance;
import tv.freewheel.hybrid.ad.interfaces.IEventListener;
import tv.freewheel.hybrid.utils.events.EventDispatcher;

/**
 * One ad of the hybrid ad SDK; its dispatcher carries the events of the ad's player (such as the
 * playhead time) to the renderer that plays it.
 */
public abstract class AdInstance implements IAdInstance {
    /**
     * The dispatcher is created with the ad and is final, so every caller of d() adds listeners
     * to, and dispatches on, the same one.
     */
    private final Dispatcher dispatcher = new Dispatcher();

    public Dispatcher d() {
        return dispatcher;
    }

    public static class Dispatcher extends EventDispatcher {
        /** Same as addEventListener2. */
        public void a(String type, IEventListener listener) {
            addEventListener2(type, listener);
        }

        /** Same as removeEventListener2. */
        public void b(String type, IEventListener listener) {
            removeEventListener2(type, listener);
        }
    }
}
