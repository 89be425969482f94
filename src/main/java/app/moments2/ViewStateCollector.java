/*
 * Stateless collector, so one shared instance serves every flow. It casts each emitted value to
 * Cacheable, wraps it with w_2.e, and hands it to PlaylistLoader.handleItems with
 * DefaultLoadOptions.INSTANCE before returning j0_2.a.
 */
package app.moments2;

import app.content.mapping.Cacheable;

import di.f;

import ml.g;

import playlist.DefaultLoadOptions;
import app.hls.PlaylistLoader;

import yh.j0_2;

import app.util.collect.w_2;

public final class ViewStateCollector implements g {
    public static final ViewStateCollector INSTANCE = new ViewStateCollector();

    @Override // ml.g
    public final Object emit(Object obj, f continuation) {
        Cacheable cacheable = (Cacheable) obj;
        PlaylistLoader playlistLoader = PlaylistLoader.INSTANCE;
        PlaylistLoader.handleItems(w_2.e(cacheable), DefaultLoadOptions.INSTANCE);
        return j0_2.a;
    }
}
