/*
 * Services that a renderer receives in init: shared constants, the host Activity, the current ad
 * instance and slots, event sending, and integer property setting. The renderers shown keep this
 * context and use setProperty and sendEvent to report their capabilities and lifecycle through it.
 */
package tv.freewheel.hybrid.renderers.interfaces;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.hybrid.ad.interfaces.IAdInstance;
import tv.freewheel.hybrid.ad.interfaces.IConstants;
import tv.freewheel.hybrid.ad.interfaces.ISlot;

public interface IRendererContext {
    IConstants getConstants();

    Activity getActivity();

    IAdInstance getAdInstance();

    int getSlotCount();

    ArrayList<ISlot> getSlots();

    void sendEvent(String eventName, HashMap<String, Object> data);

    void sendEvent(String eventName);

    void setProperty(String name, int value);

    Object getProperty(String name);

    void addActivityCallbackListener(IActivityCallbackListener activityCallbackListener);

    ArrayList<IAdInstance> getAdInstances(ArrayList<ISlot> aCategories);
}
