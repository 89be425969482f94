/*
 * Holds an already-built player-activity layout, made of its root frame and the container frame,
 * both passed in through the public constructor.
 */
package com.ixsafen.blazesdk.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/blaze_layout_player_activity (made by app.blaze.stories.PlayerActivityBindingInflater):
 * the root frame is also the container the player view goes in.
 */
public final class BlazeLayoutPlayerActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    /**
     * Both frames are stored as given; the constructor looks nothing up.
     */
    public BlazeLayoutPlayerActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
