/*
 * Holds the slide layout's root and its header, description and background views as final fields,
 * for direct access by the adapter. getRoot returns the root exactly as passed in.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsafen.blazesdk.custom_views.BlazeTextView;

/**
 * View binding of layout/blaze_item_slide (one page of the first-time slide); ui.slides.SlideAdapter
 * looks the views up and builds it.
 */
public final class ItemSlideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final BlazeTextView blazeFirstTimeSlideDescription;
    @NonNull
    public final BlazeTextView blazeFirstTimeSlideHeader;
    @NonNull
    public final ImageView background;

    /**
     * Stores the views as given; no lookup or null check happens here, whatever the annotations
     * say.
     */
    public ItemSlideBinding(@NonNull ConstraintLayout rootView, @NonNull BlazeTextView blazeFirstTimeSlideDescription,
            @NonNull BlazeTextView blazeFirstTimeSlideHeader, @NonNull ImageView background) {
        this.rootView = rootView;
        this.blazeFirstTimeSlideDescription = blazeFirstTimeSlideDescription;
        this.blazeFirstTimeSlideHeader = blazeFirstTimeSlideHeader;
        this.background = background;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
