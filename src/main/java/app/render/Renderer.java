/*
 * Contract for pushing a result into a DrawableHost: a Renderer does its work in render(), and
 * RendererFactory builds one from a host and an i. The default factory returns a DrawableRenderer.
 */
package app.render;

import g0.i;

public interface Renderer {

    public interface RendererFactory {

        public static final Companion companion = Companion.INSTANCE;
        public static final RendererFactory defaultFactory = new DrawableRenderer.DrawableRendererFactory();

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        Renderer create(DrawableHost drawableHost, i result);
    }

    void render();
}
