/*
 * Gesture listener for the moments player. When a gesture starts, it only fetches the fragment's
 * view model and casts it to MomentsViewModel, so a view model of another type throws
 * ClassCastException. When a gesture ends, it does nothing.
 */
package app.moments2;

import app.moments3.MomentsViewModel;
import app.player.BaseFragment;

import gesture.StoryGestureListener;

public final class MomentsPlayerBinder implements StoryGestureListener {
    public final MomentsPlayerFragment fragment;

    public MomentsPlayerBinder(MomentsPlayerFragment momentsPlayerFragment) {
        this.fragment = momentsPlayerFragment;
    }

    @Override // gesture.StoryGestureListener
    public final void onGestureStarted() {
        BaseFragment baseFragment = this.fragment;
        int stableFlag = MomentsPlayerFragment.STABLE_FLAG;
        ((MomentsViewModel) baseFragment.getViewModel()).getClass();
    }

    @Override // gesture.StoryGestureListener
    public final void onGestureEnded() {
    }
}
