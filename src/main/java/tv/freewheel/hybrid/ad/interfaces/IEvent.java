/*
 * b adds nothing: it returns whatever getData returns, so implementers only need to supply the
 * type and the data.
 */
package tv.freewheel.hybrid.ad.interfaces;

import java.util.HashMap;

/**
 * An event of the hybrid ad SDK: its type name and the values that go with it.
 */
public interface IEvent {
    String getType();

    HashMap<String, Object> getData();

    /** Same as getData. */
    default HashMap<String, Object> b() {
        return getData();
    }
}
