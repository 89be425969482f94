/*
 * A renderer reads its ad, constants, Android context and parameters through this, and reports
 * back with setCapability and dispatchEvent, using the constants' event names.
 */
package tv.freewheel.renderers.interfaces;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * What the SDK hands a renderer: the ad it plays, its parameters, and the way to report events.
 */
public interface IRendererContext {
    IConstants getConstants();

    Context getContext();

    IAdInstance getAdInstance();

    /** Tells the SDK whether this renderer sends the named event. */
    void setCapability(String eventName, boolean supported);

    void dispatchEvent(String eventName);

    /** A renderer parameter by name, or null. */
    Object getParameter(String name);
}
