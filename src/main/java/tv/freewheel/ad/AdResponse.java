/*
 * Each AdContext makes exactly one in its constructor and passes itself, so the response and its
 * slot factory stay tied to that context. The ad list starts empty.
 */
package tv.freewheel.ad;

import java.util.ArrayList;

import tv.freewheel.ad.slot.SlotFactory;
import tv.freewheel.utils.Logger;

/**
 * The answer to an ad request: its ads (a), and the slots that d builds into the context (f).
 */
public class AdResponse {
    public final ArrayList<Ad> a = new ArrayList<Ad>();
    protected final AdContext f;
    protected final Logger g = Logger.getLogger(this);
    protected final SlotFactory d;

    public AdResponse(AdContext context) {
        this.f = context;
        this.d = new SlotFactory(context);
    }
}
