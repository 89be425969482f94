/*
 * Measures an ad's playback rather than playing it, reporting start, quartile and completion
 * events from playhead-progress events on the ad instance's dispatcher, and lays an empty click
 * overlay over the slot. init registers capabilities, reads the rendition duration and subscribes
 * the progress listener only when that duration is positive; start sends started and sets up the
 * volume delegate and overlay. The listener counts played time from the first playhead it sees and
 * calls stop on a backward seek or once the duration has played. cleanUp, shared by stop, release
 * and the final quartile, unsubscribes, removes the overlay and disposes the delegate.
 */
package tv.freewheel.renderers.metrics;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.freewheel.ad.AdInstance;
import tv.freewheel.ad.Constants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.renderers.interfaces.IRenderer;
import tv.freewheel.renderers.interfaces.IRendererContext;
import tv.freewheel.utils.DisplayUtils;
import tv.freewheel.utils.Logger;
import tv.freewheel.utils.renderer.ParamParser;
import tv.freewheel.utils.renderer.RendererVolumeDelegate;

public class MetricsRenderer implements IRenderer {
    private Constants constants;
    private IRendererContext rendererContext;
    private ISlot slot;
    private View clickOverlay;
    /**
     * Double.MIN_VALUE, the smallest positive double, marks that no playhead has been seen; the
     * first progress event replaces it.
     */
    private double startProgress = Double.MIN_VALUE;
    private double lastProgress = Double.MIN_VALUE;
    /**
     * Distance from startProgress to the latest forward playhead; stays -1 until the first forward
     * update.
     */
    private double playedDuration = -1;
    /**
     * Highest quartile sent: 1 first quartile, 2 midpoint, 3 third quartile, 4 complete; each goes
     * out once.
     */
    private int quartileReached = -1;
    /**
     * Read in init; quartile ratios divide by it, so they are only computed while it is positive.
     */
    private double duration = -1;

    private boolean shouldHandleClick = false;
    private RendererVolumeDelegate volumeDelegate = null;
    private IEventListener progressListener;

    protected Logger logger = Logger.getLogger(this);



    public MetricsRenderer() {
        super();
        progressListener = new IEventListener() {
            @Override
            public void run(IEvent event) {
                double progress = (Double) event.getData().get(constants.infoKeyPlayhead());

                // The first event only fixes the baseline, so played time counts from that
                // playhead, not from zero.
                if (startProgress == Double.MIN_VALUE) {
                    startProgress = progress;
                    return;
                }
                // A playhead before the baseline counts as a seek back and ends tracking; stop
                // then sends the remaining quartiles.
                if (progress < startProgress) {
                    //seek happens
                    stop();
                }
                else if (progress < lastProgress) {
                    //time rewind happens or sth went wrong
                    lastProgress = progress;
                }
                else {
                    lastProgress = progress;
                    // Example: duration 30 and baseline 10; playhead 20 gives 10 played, ratio
                    // 0.33, so only the first quartile; playhead 40 gives 30 played, so midpoint,
                    // third quartile and complete go out, then stop.
                    if (duration > 0 && (lastProgress - startProgress) > 0) {
                        playedDuration = lastProgress - startProgress;
                        // A jump more than 3 past the duration skips this call, but the check
                        // below then calls stop, which sends the missing quartiles anyway.
                        if (playedDuration <=  duration + 3) { //tolerate a small overshoot of the played time
                            sendQuartiles(playedDuration / duration);
                        }
                        if (lastProgress - startProgress >= duration) {
                            stop();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void init(IRendererContext context) {
        logger.debug("MetricsRenderer init");
        this.rendererContext = context;
        constants =  (Constants)rendererContext.getConstants();
        // Matches start, which never installs the overlay on non-touch devices.
        if (DisplayUtils.isNonTouchDevice(context.getContext())) {
            context.setCapability(constants.eventAdClick(), false);
        } else {
            context.setCapability(constants.eventAdClick(), true);
        }
        context.setCapability(constants.eventAdImpression(), true);
        context.setCapability(constants.eventAdFirstQuartile(), true);
        context.setCapability(constants.eventAdMidpoint(), true);
        context.setCapability(constants.eventAdThirdQuartile(), true);
        context.setCapability(constants.eventAdComplete(), true);
        context.setCapability(constants.eventAdMute(), true);
        context.setCapability(constants.eventAdUnmute(), true);
        duration = context.getAdInstance().getActiveCreativeRendition().getDuration();
        if (duration > 0) {
            ((AdInstance)rendererContext.getAdInstance()).getEventDispatcher().addEventListener(constants.eventPlayheadProgress(), progressListener);
        }
        context.dispatchEvent(constants.eventAdLoaded());
    }

    @Override
    public void start() {

        // setVolume2 forwards to this delegate, so it expects start to have run.
        volumeDelegate = new RendererVolumeDelegate(rendererContext);

        rendererContext.dispatchEvent(constants.eventAdStarted());
        // With no positive duration there is nothing to measure, so stopped follows started at
        // once.
        if (duration <= 0) {
            stop();
        }
        slot = rendererContext.getAdInstance().getSlot();
        ViewGroup container = slot.getBase();
        ParamParser paramParser = new ParamParser(rendererContext, "");
        if (DisplayUtils.isNonTouchDevice(rendererContext.getContext())) {
            shouldHandleClick = false;
        }
        else {
            // The call passes true as the default, so click handling stays on unless the parameter
            // turns it off.
            shouldHandleClick = paramParser.parseBoolean(constants.paramShouldHandleClick(), true);

        }
        // The overlay fills the slot's base view so a tap anywhere on the ad reaches
        // onAdViewClicked.
        if (container != null && shouldHandleClick) {
            clickOverlay = new View(rendererContext.getContext());
            android.widget.FrameLayout.LayoutParams matchParent = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(clickOverlay, matchParent);
            clickOverlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logger.debug("onClick");
                    onAdViewClicked();
                }
            });
        }
    }

    /**
     * No media plays here, so there is nothing to pause; the call is only logged.
     */
    @Override
    public void pause() {
        logger.warn("ignore");
    }

    @Override
    public void resume() {
        logger.warn("ignore");
    }

    /**
     * Sends any unsent quartiles before stopped, so an ad cut short still reports complete.
     */
    @Override
    public void stop() {
        logger.debug("stop");
        // Clean up
        if (duration > 0) {
            sendMissingQuartiles();
        }
        cleanUp();
        rendererContext.dispatchEvent(constants.eventAdStopped());
    }

    /**
     * Frees resources without sending quartiles or the stopped event.
     */
    @Override
    public void release() {
        cleanUp();
    }

    @Override
    public double getPlayedDuration() {
        return playedDuration;
    }

    /**
     * Reports -1 whatever duration init read.
     */
    @Override
    public double getDuration() {
        return -1;
    }

    @Override
    public void resize2() {
        logger.debug("resize() cannot be supported. Ignore.");
    }

    @Override
    public void setVolume2(float volume) {
        logger.debug("setVolume(" + volume +")");
        volumeDelegate.setVolume(volume);
    }

    /**
     * Thresholds are checked in order against quartileReached, so one call can send several
     * events: a ratio of 0.8 with none sent yields first quartile, midpoint and third quartile;
     * complete goes out from 0.95.
     */
    private void sendQuartiles(double elapsedPercentage) {
        logger.debug("Current ad progress: " + playedDuration + "/" + duration + " = " + (playedDuration / duration));
        if (elapsedPercentage >= 0.25 && quartileReached < 1) {
            logger.debug("sendQuartiles " + elapsedPercentage);
            rendererContext.dispatchEvent(constants.eventAdFirstQuartile());
            quartileReached = 1;
        }
        if (elapsedPercentage >= 0.5 && quartileReached < 2) {
            logger.debug("sendQuartiles " + elapsedPercentage);
            rendererContext.dispatchEvent(constants.eventAdMidpoint());
            quartileReached = 2;
        }
        if (elapsedPercentage >= 0.75 && quartileReached < 3) {
            logger.debug("sendQuartiles " + elapsedPercentage);
            rendererContext.dispatchEvent(constants.eventAdThirdQuartile());
            quartileReached = 3;
        }
        if (elapsedPercentage >= 0.95 && quartileReached < 4) {
            logger.debug("sendQuartiles " + elapsedPercentage);
            rendererContext.dispatchEvent(constants.eventAdComplete());
            quartileReached = 4;
            
            // Once the full duration is reached, removes the progress listener, so no later
            // playhead events reach this renderer.
            if (elapsedPercentage >= 1.0) {
                cleanUp();
            }
        }
    }

    /**
     * A ratio of 1.0 sends every quartile still unsent and reaches the cleanUp branch.
     */
    private void sendMissingQuartiles() {
        logger.debug("sendMissingQuartiles");
        sendQuartiles(1.0);
    }
    /**
     * The overlay is disabled for 1000 ms; the click event is still sent when the context is null,
     * but then nothing re-enables the overlay.
     */
    public void onAdViewClicked() {

        logger.debug("onAdViewClicked: shouldHandleClick = " + shouldHandleClick);
        clickOverlay.setEnabled(false);
        if (rendererContext.getContext() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // cleanUp nulls clickOverlay, so a view removed in the meantime is left alone.
                    if ( clickOverlay != null) {
                        clickOverlay.setEnabled(true);
                    }
                }
            }, 1000);
            /*
             * Guard against repeated clicks on the click overlay
             */
        }
        rendererContext.dispatchEvent(constants.eventAdClick());
    }

    /**
     * Each step nulls what it released, so later calls from stop, release or the final quartile do
     * nothing more.
     */
    public void cleanUp() {
        logger.debug("cleanUp");
        if (progressListener != null) {
            ((AdInstance) rendererContext.getAdInstance()).getEventDispatcher().removeEventListener(constants.eventPlayheadProgress(), progressListener);
            progressListener = null;
        }

        // The base view is fetched again from the slot rather than kept from start.
        if ((slot != null) && (slot.getBase() != null) && (clickOverlay != null)) {
            ViewGroup container = slot.getBase();
            container.removeView(clickOverlay);
            clickOverlay = null;
        }
        if (volumeDelegate != null) {
            volumeDelegate.dispose();
            volumeDelegate = null;
        }
    }

}
