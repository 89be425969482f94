/*
 * Reads the metadata lines of one break in a single pass, acting on each line by its key and
 * ignoring unknown keys, and only then names the slot, classifies it and registers it with the
 * context.
 */
package tv.freewheel.ad.slot;

import java.util.ArrayList;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.AdInstance;
import tv.freewheel.ad.cts.CTSMetadataLine;
import tv.freewheel.ad.cts.CTSTemporalSlot;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.utils.StringUtils;

/**
 * Builds the slot of one ad break from the stream metadata lines that CTSAdResponse cuts out for
 * it, and adds it to the context. Its position is the "#EXT-X-VMAP-AD-BREAK-POSITION" line's, its
 * ads are the "#EXTINF" lines, each with its duration, and its custom id is the break's ID
 * attribute (else "slot" and its number). A break at 0 is a preroll, any other a midroll.
 */
public class SlotFactory {
    private final AdContext context;

    public SlotFactory(AdContext context) {
        this.context = context;
    }

    public Slot a(ArrayList<CTSMetadataLine> lines) {
        CTSTemporalSlot slot = new CTSTemporalSlot(context, IConstants.SlotType.TEMPORAL);
        // This is the count before the slot is added, so the first break gets 0 and the default
        // custom id slot0.
        slot.n = context.getSlots().size();
        for (CTSMetadataLine line : lines) {
            if ("#EXT-X-VMAP-AD-BREAK-POSITION".equals(line.key)) {
                slot.b = StringUtils.c(line.value);
            } else if ("#EXT-X-VMAP-AD-BREAK".equals(line.key)) {
                // Several break lines merge their attributes, with later ones overriding, and the
                // break id comes from the last such line.
                slot.x.putAll(line.attributes);
                slot.w = line.attributes.get("ID");
            } else if (line.key.startsWith("#EXTINF")) {
                double duration = StringUtils.c(line.value);
                // Two EXTINF values of 15.000 and 30.5 give a duration of 45.5 and two ads.
                slot.c += duration;
                slot.i.add(new AdInstance(context, slot, duration));
            }
        }
        slot.a = slot.w != null ? slot.w : "slot" + slot.n;
        // A missing or unreadable position line leaves b at 0, so the break counts as a preroll.
        slot.timePositionClass = slot.b == 0 ? IConstants.TimePositionClass.PREROLL : IConstants.TimePositionClass.MIDROLL;
        context.addSlot(slot);
        return slot;
    }
}
