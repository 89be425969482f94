/*
 * Collector that forwards each emitted String to PlaylistLoader.handleLinks. The string is wrapped
 * by w_2.e and passed with the fragment's host activity, and the collector returns j0_2.a once the
 * call finishes.
 */
package app.moments2;

import java.util.List;

import app.player.BaseFragment;

import di.f;

import ml.g;

import app.hls.PlaylistLoader;

import yh.j0_2;

import app.util.collect.w_2;

public final class ExternalLinkCollector implements g {
    public final MomentsPlayerFragment fragment;

    public ExternalLinkCollector(MomentsPlayerFragment momentsPlayerFragment) {
        this.fragment = momentsPlayerFragment;
    }

    @Override // ml.g
    public final Object emit(Object obj, f continuation) {
        // A value that is not a String fails this cast with ClassCastException before anything is
        // forwarded.
        String str = (String) obj;
        PlaylistLoader playlistLoader = PlaylistLoader.INSTANCE;
        List links = w_2.e(str);
        BaseFragment baseFragment = this.fragment;
        int stableFlag = MomentsPlayerFragment.STABLE_FLAG;
        PlaylistLoader.handleLinks(links, baseFragment.getActivity());
        return j0_2.a;
    }
}
