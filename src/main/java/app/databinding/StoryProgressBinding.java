/*
 * Holds the root ConstraintLayout and the single LinearProgressIndicator of one progress layout.
 * Unlike bindings with a bind method, it finds no views itself: whoever creates it supplies both
 * views already found.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding of layout/story_progress (made by app.ui.progress.StoryProgressView).
 */
public final class StoryProgressBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearProgressIndicator indicator;

    /**
     * Public, and the caller must pass the root and its indicator; nothing here checks that the
     * indicator sits inside the root.
     */
    public StoryProgressBinding(@NonNull ConstraintLayout rootView, @NonNull LinearProgressIndicator indicator) {
        this.rootView = rootView;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
