/*
 * Runs one ad break as a small state machine on the ad context's event bus. play subscribes two
 * listeners, shows the background views through the subclass hook and starts the ads in order.
 * Each ad-stopped event that names this slot moves on to the next ad. When the ads run out or stop
 * is called, the listeners come off, the current ad is stopped and the views are hidden. While
 * playing, the progress listener turns playhead events into seconds played.
 */
package tv.freewheel.ad.slot;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.AdInstance;
import tv.freewheel.ad.Constants;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.utils.Logger;
import tv.freewheel.utils.events.Event;

/**
 * An ad break of an ad context. Playing it plays its ads one after another, each through the
 * renderer that the context makes for it, and reports "slotStarted" and "slotEnded" with its
 * custom id.
 */
public abstract class Slot implements ISlot {
    /**
     * play is refused only while PLAYING, and stop only while IDLE or STOPPED, so a stopped slot
     * can be played again from its first ad.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PLAYING = 1;
    protected static final int STATE_PAUSED = 2;
    protected static final int STATE_STOPPED = 3;

    /**
     * The context whose events the slot hears and dispatches, and whose base view getBase falls
     * back to when e is null.
     */
    protected final AdContext f;
    protected final IConstants.SlotType l;
    protected final Logger g = Logger.getLogger(this);
    public IConstants.TimePositionClass timePositionClass;

    /** Custom id. */
    protected String a;
    /** Position in the content, in seconds. */
    protected double b;
    /** Duration, in seconds. */
    protected double c;
    /** Seconds played. */
    protected double d;
    /** The view its ads are shown in. */
    protected ViewGroup e;
    /** Play state. */
    protected int h = STATE_IDLE;
    /** Its ads, in play order. */
    protected ArrayList<AdInstance> i = new ArrayList<AdInstance>();
    /** Index of the ad playing. */
    protected int j;
    /** Ad unit. */
    protected String k;
    /** Playhead at which it started, in seconds; negative before the first progress event. */
    protected double m = -1;
    /** Index in the response. */
    protected int n;
    /** Break id given by the server. */
    protected String w;
    /** Attributes given by the server. */
    protected HashMap<String, String> x = new HashMap<String, String>();
    /** Whether background views are shown while it plays. */
    protected boolean y;

    private final IEventListener adStoppedListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            // Only an ad-stopped event carrying this slot's custom id, and only while playing,
            // advances past the ad at j; events of other slots are ignored.
            if (h == STATE_PLAYING && a != null && a.equals(event.getData().get("customId"))) {
                playAd(j + 1);
            }
        }
    };

    private final IEventListener progressListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            Object position = event.getData().get(((Constants) f.getConstants()).infoKeyPlayhead());
            if (h != STATE_PLAYING || !(position instanceof Double)) return;
            // The first playhead seen while playing becomes the start, and played time counts from
            // it: playheads 12.0 then 15.5 give 0 then 3.5.
            if (m < 0) m = (Double) position;
            d = (Double) position - m;
        }
    };

    public Slot(AdContext context, IConstants.SlotType type) {
        this.f = context;
        this.l = type;
    }

    /** Shows the background views while it plays. */
    protected abstract void a();

    /** Hides them. */
    protected abstract void e();

    /** A copy of this slot. */
    public abstract Slot h();

    public boolean isTemporal() {
        return l == IConstants.SlotType.TEMPORAL;
    }

    public double getTimePosition() {
        return b;
    }

    public double getDuration() {
        return c;
    }

    @Override public double r() { return c; }
    @Override public double s() { return d; }
    @Override public double N_() { return b; }
    @Override public String P_() { return a; }
    /**
     * -1 when no time position class is set, else its enum ordinal, which follows the declaration
     * order of TimePositionClass.
     */
    @Override public int i() { return timePositionClass == null ? -1 : timePositionClass.ordinal(); }
    @Override public ViewGroup getBase() { return e != null ? e : f.getBase(); }
    @Override public void n() { play(); }
    @Override public void o() { stop(); }
    @Override public void p() { pause(); }
    @Override public void q() { resume(); }

    public void play() {
        if (h == STATE_PLAYING) return;
        h = STATE_PLAYING;
        Constants constants = (Constants) f.getConstants();
        // The listeners go on before any ad starts, so an ad that stops while it is starting is
        // already heard.
        f.addEventListener(constants.eventAdStopped(), adStoppedListener);
        f.addEventListener(constants.eventPlayheadProgress(), progressListener);
        a();
        f.dispatchEvent(slotEvent("slotStarted"));
        playAd(0);
    }

    /**
     * Tries the ads from index on and leaves j on the first whose play returns true. If none does,
     * as with an empty list or an index past the end, j ends at the size and the slot stops. With
     * three ads where the second refuses, the first one stopping skips to the third.
     */
    private void playAd(int index) {
        for (j = index; j < i.size(); j++) {
            if (i.get(j).play()) return;
        }
        stop();
    }

    public void stop() {
        if (h == STATE_IDLE || h == STATE_STOPPED) return;
        // The state changes before the current ad is stopped, so an ad-stopped event sent during
        // that stop cannot start another ad, and the end event goes out once.
        h = STATE_STOPPED;
        Constants constants = (Constants) f.getConstants();
        f.removeEventListener(constants.eventAdStopped(), adStoppedListener);
        f.removeEventListener(constants.eventPlayheadProgress(), progressListener);
        if (j < i.size()) i.get(j).stop();
        e();
        f.dispatchEvent(slotEvent("slotEnded"));
    }

    public void pause() {
        // Only the state changes: while paused, playhead events are not counted and ad stops do
        // not advance the slot.
        if (h == STATE_PLAYING) h = STATE_PAUSED;
    }

    public void resume() {
        if (h == STATE_PAUSED) h = STATE_PLAYING;
    }

    private Event slotEvent(String type) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("customId", a);
        return new Event(type, data);
    }

    @Override
    public String toString() {
        return "Slot " + a + " (" + timePositionClass + ")";
    }
}
