/*
 * Reports ad playback progress without drawing anything, by comparing player time updates with the
 * ad duration. init reads the duration from the ad instance, sets properties and, if the duration
 * is positive, subscribes eventListener to time updates. start sends an event and stops at once
 * when no duration is known. Each time update moves firstPosition and lastPosition, and
 * sendQuartiles fires each quartile event at most once, tracked by quartileSent. stop
 * unsubscribes, sends any quartiles not yet reached, then sends a final event.
 */
package tv.freewheel.hybrid.renderers.metrics;

import java.util.HashMap;

import tv.freewheel.hybrid.ad.AdInstance;
import tv.freewheel.hybrid.ad.interfaces.IConstants;
import tv.freewheel.hybrid.ad.interfaces.IEvent;
import tv.freewheel.hybrid.ad.interfaces.IEventListener;
import tv.freewheel.hybrid.renderers.interfaces.IRenderer;
import tv.freewheel.hybrid.renderers.interfaces.IRendererContext;
import tv.freewheel.utils.Logger;

public class MetricsRenderer implements IRenderer {
    private IRendererContext context;
    private IConstants constants;

    /**
     * Long.MIN_VALUE means no time update has arrived yet; the first update becomes the baseline
     * for elapsed time.
     */
    private long firstPosition = Long.MIN_VALUE;
    private long lastPosition = Long.MIN_VALUE;
    private double elapsedTime = -1;
    /**
     * Highest quartile already sent, from 1 to 4; -1 means none. Because it is never reset, each
     * quartile event goes out at most once per instance.
     */
    private int quartileSent = -1;
    /**
     * Stays -1 until init; any value of zero or less is treated as an unknown duration.
     */
    private double duration = -1;


    private IEventListener eventListener = new IEventListener() {
        @Override
        public void a(IEvent iEvent) {
            HashMap<String, Object> data = iEvent.b();
            // The cast unboxes a Long from the event data, so a missing key throws
            // NullPointerException and any other boxed type throws ClassCastException.
            long currentTime = (long)data.get(constants.aq());
            if (firstPosition == Long.MIN_VALUE) {
                // first time callback
                firstPosition = currentTime;
            } else {
                // Order matters: a time before the baseline ends tracking, while a step back that
                // stays after the baseline only moves lastPosition and sends nothing.
                if (currentTime < firstPosition) {
                    // replay
                    stop();
                } else if (currentTime < lastPosition) {
                    // not playing
                    lastPosition = currentTime;
                } else {
                    // playing
                    lastPosition = currentTime;
                    if (duration > 0) {
                        if (lastPosition - firstPosition > 0) {
                            elapsedTime = lastPosition - firstPosition;
                            // Allows 3 units past the duration. For example, with duration 30,
                            // firstPosition 100 and currentTime 115, elapsed is 15 and progress is
                            // 0.5, which sends the first two quartile events.
                            if (elapsedTime <= duration + 3) {
                                MetricsRenderer.this.sendQuartiles((double)elapsedTime / duration);
                            }
                            // Reaching the full duration ends tracking, and stop then sends any
                            // quartiles still outstanding.
                            if (lastPosition - firstPosition >= duration) {
                                stop();
                            }
                        }
                    }
                }
            }
        }
    };

    protected Logger logger = Logger.a(this);

    @Override
    public void init(IRendererContext context) {
        logger.c("MetricsRenderer init");
        this.context = context;
        this.constants = this.context.getConstants();

        // Publishes renderer properties before the event at the end of init; the values come from
        // constants and are not interpreted here.
        this.context.setProperty(constants.A(), constants.b());
        this.context.setProperty(constants.v(), constants.a());
        this.context.setProperty(constants.w(), constants.a());
        this.context.setProperty(constants.x(), constants.a());
        this.context.setProperty(constants.y(), constants.a());
        this.context.setProperty(constants.z(), constants.a());

        // Get ad duration if available
        duration = context.getAdInstance().E().h();

        // Subscribes only when the duration is known, the same condition under which stop
        // unsubscribes.
        if (duration > 0) {
            // Subscribe for player time update
            ((AdInstance)this.context.getAdInstance()).d().a(constants.ar(), eventListener);
        }

        this.context.sendEvent(constants.K());
    }

    @Override
    public void start() {
        context.sendEvent(constants.L());
        if (duration <= 0) {
            // no ad duration known, stop immediately
            stop();
        }
    }

    @Override
    public void pause() {
        logger.e("ignore");
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        // Mirrors the subscription condition in init. For example, stopping at progress 0.6 leaves
        // quartileSent at 2, so only the 0.75 and 0.99 events are sent here.
        if (duration > 0) {
            ((AdInstance)context.getAdInstance()).d().b(constants.ar(), eventListener);
            sendMissingQuartiles();
        }
        context.sendEvent(constants.M());
    }

    @Override
    public void dispose() {
        logger.b("ignore");
    }

    /**
     * The checks run in ascending order with no else, so one large jump in progress sends every
     * skipped quartile in sequence. Any progress of 0.99 or more counts as complete.
     */
    private void sendQuartiles(double progress) {
        if (progress >= 0.25 && quartileSent < 1) {
            logger.c("sendQuartiles " + progress);
            context.sendEvent(constants.w());
            quartileSent = 1;
        }
        if (progress >= 0.5 && quartileSent < 2) {
            logger.c("sendQuartiles " + progress);
            context.sendEvent(constants.x());
            quartileSent = 2;
        }
        if (progress >= 0.75 && quartileSent < 3) {
            logger.c("sendQuartiles " + progress);
            context.sendEvent(constants.y());
            quartileSent = 3;
        }
        if (progress >= 0.99 && quartileSent < 4) {
            logger.c("sendQuartiles " + progress);
            context.sendEvent(constants.z());
            quartileSent = 4;
        }
    }

    private void sendMissingQuartiles() {
        logger.c("sendMissingQuartiles");
        // Progress 1 passes every threshold, so each quartile event that has not been sent yet
        // goes out now.
        sendQuartiles(1);
    }
}
