/*
 * Inflation merges the likes layout into an existing parent instead of creating a new root. The
 * binding then finds the like button and count within that parent, and the parent itself becomes
 * the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsafen.blazesdk.R;
import com.ixsafen.blazesdk.custom_views.BlazeTextView;

/**
 * View binding of layout/blaze_likes_container (the like button and its count), merged into
 * com.ixsafen.blazesdk.features.shared.ui.BlazeLikesContainerView.
 */
public final class LikesContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView likeButton;
    @NonNull
    public final BlazeTextView likesCount;

    /**
     * Looks the views up by id inside the root; a missing id leaves its field null.
     */
    private LikesContainerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.likeButton = rootView.findViewById(R.id.like_button);
        this.likesCount = rootView.findViewById(R.id.likes_count);
    }

    /** The layout's views merged into [parent], which must be the likes container. */
    @NonNull
    public static LikesContainerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Always attached, because the views must already be in parent when the constructor looks
        // them up; parent is then cast, so it must be a LinearLayout.
        inflater.inflate(R.layout.blaze_likes_container, parent, true);
        return new LikesContainerBinding((LinearLayout) parent);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
