/*
 * Holds an already-built presenter layout: its ConstraintLayout root and the media3 PlayerView
 * inside it, both passed in through the public constructor.
 */
package com.ixsafen.blazesdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/blaze_layout_activity_ima_presenter (made by app.ima.ImaPresenterBindingInflater).
 */
public final class BlazeLayoutActivityImaPresenterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PlayerView playerView;

    public BlazeLayoutActivityImaPresenterBinding(@NonNull ConstraintLayout rootView, @NonNull PlayerView playerView) {
        this.rootView = rootView;
        this.playerView = playerView;
    }

    /**
     * Returns the ConstraintLayout itself, which is the view to attach or to set as content.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
