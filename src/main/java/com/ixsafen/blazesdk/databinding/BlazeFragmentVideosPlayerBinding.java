/*
 * Wraps the inflated videos-player layout and exposes its root frame and its ViewPager2. inflate
 * is the only way to build one, because the constructor is private.
 */
package com.ixsafen.blazesdk.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsafen.blazesdk.R;

/**
 * View binding of layout/blaze_fragment_videos_player: the videos player's pager.
 */
public final class BlazeFragmentVideosPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 blazeVideosViewPager;

    private BlazeFragmentVideosPlayerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 blazeVideosViewPager) {
        this.rootView = rootView;
        this.blazeVideosViewPager = blazeVideosViewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlazeFragmentVideosPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which the cast and the
        // lookup need, while parent still supplies layout params; the root must be a FrameLayout.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.blaze_fragment_videos_player, parent, false);
        // Attaching happens here instead, and only when a parent was given.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new BlazeFragmentVideosPlayerBinding(root, root.findViewById(R.id.blaze_videos_view_pager));
    }
}
