package app.nav;

import app.config2.Config;

import ml.f;

public interface ContentLoader
{
    f getSource();

    /**
     * The result is typed Object, so callers must cast it themselves.
     */
    Object bind(Config config, di.f continuation);
}
