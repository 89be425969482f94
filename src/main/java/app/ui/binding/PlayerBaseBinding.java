/*
 * Declares the player screen's binding surface. Two SlyImageViews, a container layout, a heat
 * sheet RecyclerView and a nested HomeTabsBinding are fixed at construction, and three protected
 * model fields are filled by subclasses through the abstract setters. The views arrive already
 * resolved and are only stored here.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.EventHeatsViewModel;
import app.broadcast.WatchEventViewModel;
import app.broadcast.WatchRefreshViewModel;

import com.ixlerex.views.SlyImageView;

public abstract class PlayerBaseBinding extends ViewDataBinding {

    protected WatchEventViewModel playerViewModel;
    protected WatchRefreshViewModel stateViewModel;
    protected EventHeatsViewModel watchViewModel;
    public final SlyImageView posterImage;
    public final SlyImageView logoImage;
    /**
     * The header is itself a binding object rather than a plain view; PlayerBinding forwards
     * invalidation, the lifecycle owner and each binding pass to it.
     */
    public final HomeTabsBinding headerView;
    public final ConstraintLayout containerLayout;
    public final RecyclerView heatSheetList;

    protected PlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, SlyImageView posterImage, SlyImageView logoImage, HomeTabsBinding headerView, ConstraintLayout containerLayout, RecyclerView heatSheetList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.logoImage = logoImage;
        this.headerView = headerView;
        this.containerLayout = containerLayout;
        this.heatSheetList = heatSheetList;
    }

    public abstract void setStateModel(WatchRefreshViewModel StateModel);

    public abstract void setWatchModel(EventHeatsViewModel WatchModel);

    public abstract void setPlayerModel(WatchEventViewModel PlayerModel);
}
