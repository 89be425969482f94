/*
 * Abstract base for the heat card binding: it holds the eight views a subclass finds in its layout
 * as public final fields, plus the HeatViewModel that the subclass's executeBindings reads. The
 * constructor forwards the component, root and observable-slot count to ViewDataBinding and stores
 * the views. setViewModel is left to the subclass, which in HeatCardBinding registers the model in
 * slot 1 and stores it here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.ui.livebroadcastevent.HeatAthletesRecyclerView;

import app.broadcast.HeatViewModel;

public abstract class HeatDetailBaseBinding extends ViewDataBinding {
    // views
    public final ImageView favoriteButton;
    public final View highlightView;
    public final SlyTextView titleText;
    public final HeatAthletesRecyclerView athletesList;
    public final SlyTextView subtitleText;
    public final SlyTextView timeText;
    public final SlyTextView statusText;
    public final SlyTextView detailText;

    // data
    protected HeatViewModel viewModel;

    protected HeatDetailBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView favoriteButton, View highlightView,
            SlyTextView titleText, HeatAthletesRecyclerView athletesList, SlyTextView subtitleText,
            SlyTextView timeText, SlyTextView statusText, SlyTextView detailText) {
        super(bindingComponent, root, localFieldCount);

        this.favoriteButton = favoriteButton;
        this.highlightView = highlightView;
        this.titleText = titleText;
        this.athletesList = athletesList;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.detailText = detailText;
    }

    public abstract void setViewModel(HeatViewModel heat);
}
