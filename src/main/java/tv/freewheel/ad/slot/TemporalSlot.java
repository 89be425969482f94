/*
 * Adds no behaviour to Slot beyond a second abstract copy method that returns the temporal type.
 */
package tv.freewheel.ad.slot;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * A slot that takes up time in the stream: pre-, mid- and post-rolls and overlays.
 */
public abstract class TemporalSlot extends Slot {
    public TemporalSlot(AdContext context, IConstants.SlotType type) {
        super(context, type);
    }

    /** A copy of this slot. */
    public abstract TemporalSlot g();
}
