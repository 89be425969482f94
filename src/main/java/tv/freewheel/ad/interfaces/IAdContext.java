/*
 * AdContext implements it. Each short-named alias forwards to the matching named method, so a call
 * through either name behaves the same. Listeners are keyed by event type name, such as the names
 * IConstants returns.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

/**
 * One ad request and the slots that its answer holds.
 */
public interface IAdContext {
    void submitRequest(AdRequestConfiguration configuration, double timeout);

    void addEventListener(String type, IEventListener listener);

    void removeEventListener(String type, IEventListener listener);

    /**
     * The constant accessors for this context; AdContext returns the same object on every call.
     */
    IConstants a();

    /** The view that video ads are shown in. */
    void a(ViewGroup base);

    /** Same as addEventListener. */
    void a(String type, IEventListener listener);

    /** Same as removeEventListener. */
    void b(String type, IEventListener listener);

    /** Same as submitRequest. */
    void a(AdRequestConfiguration configuration, double timeout);

    /** The content video's state. */
    void b(IConstants.VideoState state);

    /** The shown slot's playback. */
    void c(IConstants.AdUnitState state);

    /** The activity that ads are shown over. */
    void a(Activity activity);

    /** The slots of the time position class with the given code. */
    List<ISlot> a(int timePositionClass);

    /** The slot with the given custom id, or null. */
    ISlot c(String customId);
}
