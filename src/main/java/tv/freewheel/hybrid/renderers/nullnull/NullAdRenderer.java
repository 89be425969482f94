/*
 * Renderer that shows nothing. init sets one property and sends an event. start sends an event,
 * sleeps 500 ms and sends a closing event, so the ad completes entirely within start. pause,
 * resume and stop only log, and dispose does nothing.
 */
package tv.freewheel.hybrid.renderers.nullnull;

import tv.freewheel.hybrid.ad.interfaces.IConstants;
import tv.freewheel.hybrid.renderers.interfaces.IRenderer;
import tv.freewheel.hybrid.renderers.interfaces.IRendererContext;
import tv.freewheel.utils.Logger;

public class NullAdRenderer implements IRenderer {
    private IRendererContext context;
    private IConstants constants;

    protected Logger logger = Logger.a(this);

    @Override
    public void init(IRendererContext context) {
        logger.c("NullAdRenderer init");
        this.context = context;
        this.constants = this.context.getConstants();

        this.context.setProperty(constants.A(), constants.b());

        this.context.sendEvent(constants.K());
    }

    @Override
    public void start() {
        logger.c("start");
        this.context.sendEvent(constants.L());
        // The sleep blocks whichever thread calls start; if it is interrupted, the stack trace is
        // printed and the closing event is still sent.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.context.sendEvent(constants.M());
    }

    @Override
    public void pause() {
        logger.e("ignore");
    }

    @Override
    public void resume() {
        logger.b("ignore");
    }

    @Override
    public void stop() {
        logger.e("ignore");
    }

    @Override
    public void dispose() {}
}
