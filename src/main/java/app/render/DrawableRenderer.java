/*
 * Default Renderer, which forwards a result held in an i to a DrawableHost. render picks the host
 * method by the result's runtime type: a q goes to host.a with q's a(), and an f goes to host.c
 * with a(). Any other i subtype is ignored. The nested factory is what
 * Renderer.RendererFactory.defaultFactory creates.
 */
package app.render;

import g0.f;
import g0.i;
import g0.q;

public final class DrawableRenderer implements Renderer {
    private final DrawableHost host;
    private final i state;

    /**
     * Stateless factory, so any two instances are equal. Its hashCode comes from the class, which
     * keeps equal instances hashing alike.
     */
    public static final class DrawableRendererFactory implements Renderer.RendererFactory {
        @Override // app.render.Renderer.RendererFactory
        public Renderer create(DrawableHost drawableHost, i result) {
            return new DrawableRenderer(drawableHost, result);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DrawableRendererFactory;
        }

        @Override
        public int hashCode() {
            return DrawableRendererFactory.class.hashCode();
        }
    }

    public DrawableRenderer(DrawableHost drawableHost, i result) {
        this.host = drawableHost;
        this.state = result;
    }

    // Hands the result's drawable straight to the host, success or failure.
    @Override // app.render.Renderer
    public void render() {
        // The order of checks only matters if a result is both a q and an f; in that case it goes
        // to host.a.
        if (this.state instanceof q) {
            this.host.a(((q) this.state).a());
        } else if (this.state instanceof f) {
            this.host.c(this.state.a());
        }
    }
}
