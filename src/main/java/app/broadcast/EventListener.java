/*
 * Callback that pushes a refreshed event to a view.
 */
package app.broadcast;

import app.content.Event;
import app.databinding.ViewCallback;

interface EventListener extends ViewCallback {
    void onEventUpdated(Event event);
}
