/*
 * Built from an ad context, a slot and a duration. play asks the context for a renderer,
 * initialises it with this object as its renderer context and starts it; stop tears it down.
 * Renderer calls come back through dispatchEvent, which is filtered by the capabilities the
 * renderer declared, and through getParameter, which reads the context's video renderer
 * parameters.
 */
package tv.freewheel.ad;

import android.content.Context;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ICreativeRendition;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.renderers.interfaces.IRenderer;
import tv.freewheel.renderers.interfaces.IRendererContext;
import tv.freewheel.utils.events.Event;
import tv.freewheel.utils.events.EventDispatcher;

/**
 * One ad placed in a slot. It is also the context of the renderer that plays it: the renderer's
 * events go out through the ad context, and the context's playhead events reach the renderer.
 */
public class AdInstance implements IAdInstance, IRendererContext {
    private final AdContext context;
    private final ISlot slot;
    private final double duration;
    private final HashMap<String, Boolean> capabilities = new HashMap<String, Boolean>();
    private IRenderer renderer;

    public AdInstance(AdContext context, ISlot slot, double duration) {
        this.context = context;
        this.slot = slot;
        this.duration = duration;
    }

    public EventDispatcher getEventDispatcher() {
        return context;
    }

    /** Creates and starts the renderer registered for this ad; false when none can be made. */
    public boolean play() {
        // Each call asks the context again, so this is the first video renderer that can be made
        // at that moment.
        renderer = context.createRenderer();
        if (renderer == null) return false;
        // init runs before start, so the renderer already holds this context when it starts.
        renderer.init(this);
        renderer.start();
        return true;
    }

    public void stop() {
        if (renderer != null) {
            renderer.stop();
            // Cleared so that a later stop does nothing until play runs again.
            renderer = null;
        }
    }

    @Override
    public ICreativeRendition getActiveCreativeRendition() {
        // Returns a new rendition object on each call, always giving the duration passed to the
        // constructor.
        return new ICreativeRendition() {
            @Override
            public double getDuration() {
                return duration;
            }
        };
    }

    @Override
    public ISlot getSlot() {
        return slot;
    }

    @Override
    public IConstants getConstants() {
        return context.getConstants();
    }

    @Override
    public Context getContext() {
        // Null until an activity has been given to the context.
        return context.getActivity();
    }

    @Override
    public IAdInstance getAdInstance() {
        return this;
    }

    @Override
    public void setCapability(String eventName, boolean supported) {
        capabilities.put(eventName, supported);
    }

    /** Sends the event only when the renderer said it supports it, or said nothing of it. */
    @Override
    public void dispatchEvent(String eventName) {
        // An absent or true entry lets the event through; only an explicit false from
        // setCapability drops it.
        if (Boolean.FALSE.equals(capabilities.get(eventName))) return;
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Listeners can tell slots apart by this id; it is null when the instance has no slot.
        data.put("customId", slot == null ? null : slot.P_());
        context.dispatchEvent(new Event(eventName, data));
    }

    @Override
    public Object getParameter(String name) {
        return context.getRendererParameter(name);
    }
}
