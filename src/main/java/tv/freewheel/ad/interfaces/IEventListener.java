/*
 * Added to an ad context for one event type name; run receives each matching event.
 */
package tv.freewheel.ad.interfaces;

/**
 * Called with each event of the type it was added for.
 */
public interface IEventListener {
    void run(IEvent event);
}
