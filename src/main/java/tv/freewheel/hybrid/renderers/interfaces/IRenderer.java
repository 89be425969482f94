/*
 * Lifecycle that a renderer exposes: init hands over the context the other calls use, then start,
 * pause, resume, stop and dispose.
 */
package tv.freewheel.hybrid.renderers.interfaces;

public interface IRenderer {
    void init(IRendererContext context);
    void start();
    void pause();
    void resume();
    void stop();
    void dispose();
}
