/*
 * A single callback that receives the chosen event.
 */
package app.listeners;

import app.content.Event;

/** Told which event of a joint event the user picked. */
public interface OnEventSelectedListener {
    void onEventSelected(Event event);
}
