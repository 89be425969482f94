/*
 * Abstract base holding an ImageView and a SlyTextView as public final fields, plus a
 * WatchInfoViewModel for a subclass to set; the constructor forwards the component, root and slot
 * count to ViewDataBinding and stores both views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyTextView;

import app.broadcast.WatchInfoViewModel;

public abstract class SimpleImageBinding extends ViewDataBinding {
    // views
    public final ImageView iconImage;
    public final SlyTextView labelText;

    // data
    protected WatchInfoViewModel viewModel;

    protected SimpleImageBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView iconImage, SlyTextView labelText) {
        super(bindingComponent, root, localFieldCount);

        this.iconImage = iconImage;
        this.labelText = labelText;
    }
}
