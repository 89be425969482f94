/*
 * The lifecycle of one ad's renderer: init with its context, then start, pause, resume, stop and
 * release, plus size and volume changes.
 */
package tv.freewheel.renderers.interfaces;

/**
 * A renderer plays one ad; init comes first and hands it its context.
 */
public interface IRenderer {
    void init(IRendererContext context);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    /** Seconds played, or -1 when unknown. */
    double getPlayedDuration();

    /** The ad's duration in seconds, or -1 when the renderer doesn't know it. */
    double getDuration();

    void resize2();

    void setVolume2(float volume);
}
