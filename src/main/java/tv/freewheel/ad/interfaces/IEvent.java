/*
 * The shown senders put data keys such as "success", "url", "message" and "customId"; the short
 * aliases just forward.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

/**
 * An event of the ad SDK: its type name and the values that go with it.
 */
public interface IEvent {
    String getType();

    HashMap<String, Object> getData();

    /** Same as getType. */
    default String a() {
        return getType();
    }

    /** Same as getData. */
    default HashMap<String, Object> b() {
        return getData();
    }
}
