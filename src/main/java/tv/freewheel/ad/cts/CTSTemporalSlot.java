/*
 * Temporal slot variant whose hooks a and e only log that background views are unused. Both copy
 * hooks, h and g, answer with duplicate.
 */
package tv.freewheel.ad.cts;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.slot.Slot;
import tv.freewheel.ad.slot.TemporalSlot;

public class CTSTemporalSlot extends TemporalSlot {
	public CTSTemporalSlot(AdContext context, IConstants.SlotType type) {
		super(context, type);
	}

	@Override
	protected void a() {
		g.c("Background views are not used in CTS Temporal Slot.");
	}

	@Override
	protected void e() {
		g.c("Background views are not used in CTS Temporal Slot.");
	}

    /**
     * Builds a new slot from the same f and l, then copies the listed fields by assignment, so any
     * reference fields end up shared with the original rather than cloned.
     */
    public CTSTemporalSlot duplicate() {
        final CTSTemporalSlot result = new CTSTemporalSlot(f, l);
        result.m = m;
        result.n = n;
        result.d = d;
        result.e = e;
        result.h = h;
        result.k = k;
        result.i = i;
        result.j = j;
        result.a = a;
        result.b = b;
        result.c = c;
        result.w = w;
        result.x = x;
        result.y = y;
        return result;
    }

    @Override
    public Slot h() {
        return duplicate();
    }

    @Override
    public TemporalSlot g() {
        return duplicate();
    }
}
