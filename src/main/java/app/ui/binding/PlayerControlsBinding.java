/*
 * Holds final references to the views of a player controls layout, including several custom text
 * views, a Volley NetworkImageView, a Spinner and a LinearLayout, plus a protected
 * WatchHeatViewModel field for subclasses. The constructor passes the component, root and local
 * field count to ViewDataBinding and stores each view. The parameter price is stored in priceText
 * and spinner in playerSpinner, and the parameter order differs from the field order, so callers
 * must follow the constructor's order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyTextView;

import app.broadcast.WatchHeatViewModel;

public abstract class PlayerControlsBinding extends ViewDataBinding {

    public final View backgroundView;
    public final SlyTextView countText;
    public final SlyTextView dateText;
    public final SlyTextView footerText;
    public final LinearLayout container;
    public final NetworkImageView imageView;
    public final SlyTextView priceText;
    public final Spinner playerSpinner;
    public final SlyTextView statusText;
    public final SlyTextView subtitleText;
    public final SlyTextView timeText;
    public final SlyTextView titleText;

    protected WatchHeatViewModel viewModel;

    protected PlayerControlsBinding(Object bindingComponent, View root, int localFieldCount, View backgroundView, SlyTextView titleText, NetworkImageView imageView, SlyTextView price, SlyTextView subtitleText, LinearLayout container, Spinner spinner, SlyTextView countText, SlyTextView timeText, SlyTextView dateText, SlyTextView statusText, SlyTextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.titleText = titleText;
        this.imageView = imageView;
        this.priceText = price;
        this.subtitleText = subtitleText;
        this.container = container;
        this.playerSpinner = spinner;
        this.countText = countText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.footerText = footerText;
    }

}
