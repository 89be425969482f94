/*
 * Binds the stories-player layout. inflate builds the root, and bind looks up the pager and the
 * interaction-blocking view, so bind also works on a root inflated elsewhere. The constructor is
 * private, so every instance has passed those lookups.
 */
package com.ixsafen.blazesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsafen.blazesdk.R;

/**
 * View binding of layout/stories (the stories player, app.blaze.stories.StoriesFragment).
 */
public final class StoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 blazeStoriesViewPager;

    @NonNull
    public final View blazeStoriesBlockUserInteraction;

    private StoriesBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 blazeStoriesViewPager,
            @NonNull View blazeStoriesBlockUserInteraction) {
        this.rootView = rootView;
        this.blazeStoriesViewPager = blazeStoriesViewPager;
        this.blazeStoriesBlockUserInteraction = blazeStoriesBlockUserInteraction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach set to false returns the layout root itself, which bind needs; the root is added
        // to parent below when asked.
        View root = inflater.inflate(R.layout.stories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static StoriesBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so a failed lookup's exception names that view. A found
        // pager with no blocking view reports blaze_stories_block_user_interaction.
        int id = R.id.blaze_stories_view_pager;
        // findChildViewById looks among the root's children, not at the root itself.
        ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
        if (pager != null) {
            id = R.id.blaze_stories_block_user_interaction;
            View block = ViewBindings.findChildViewById(rootView, id);
            if (block != null) {
                // The root has to be a ConstraintLayout for this cast to succeed.
                return new StoriesBinding((ConstraintLayout) rootView, pager, block);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
