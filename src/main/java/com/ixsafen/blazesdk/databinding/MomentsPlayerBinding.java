/*
 * Binds the moments-player layout. inflate builds the root, and the private constructor finds the
 * pager and the interaction-blocking view inside it by id.
 */
package com.ixsafen.blazesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsafen.blazesdk.R;

/**
 * View binding of layout/blaze_moments_player (the moments player, app.moments2.MomentsPlayerFragment).
 */
public final class MomentsPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final View blazeMomentsBlockUserInteraction;

    /**
     * The lookups run once, here, so the fields stay fixed for the binding's life.
     */
    private MomentsPlayerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.blaze_moments_view_pager);
        this.blazeMomentsBlockUserInteraction = rootView.findViewById(R.id.blaze_moments_block_user_interaction);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MomentsPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach set to false returns the layout's root, which the constructor casts to
        // ConstraintLayout; parent only lends layout params until the addView below.
        View root = inflater.inflate(R.layout.blaze_moments_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MomentsPlayerBinding((ConstraintLayout) root);
    }
}
