/*
 * Implementers supply only a; run forwards each event to it.
 */
package tv.freewheel.hybrid.ad.interfaces;

/**
 * Called with each event of the type it was added for.
 */
public interface IEventListener {
    void a(IEvent event);

    /** Same as a. */
    default void run(IEvent event) {
        a(event);
    }
}
