/*
 * Plain holder for one stretch of the timeline, with start and end times and an optional slot. A
 * null slot marks plain content, and toString reports it as a content segment.
 */
package tv.freewheel.ad.cts;

import tv.freewheel.ad.slot.Slot;

public class CTSSegment {
    private Slot slot;
    /**
     * No check ties start to end, so the setters accept any pair of values.
     */
    private double start;
    private double end;

    @Override
    public String toString() {
        String desc = (slot == null) ? "Content segment" : "Slot " + slot.P_();
        desc += ": starts at " + start + "; ends at " + end;
        return desc;
    }

    public Slot getSlot() {
        return slot;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setEnd(double end) {
        this.end = end;
    }
}
