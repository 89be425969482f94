/*
 * Holds the views of a two-tour list card, together with the WatchRefreshViewModel a subclass
 * binds to them. The views are a close header with its icon, a card container, a background view,
 * and a name and event name per tour. Every view field is final and is set once by the constructor
 * from views a subclass has already located.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.broadcast.WatchRefreshViewModel;

public abstract class TourListBaseBinding extends ViewDataBinding {
    // views
    public final View backgroundView;
    // variables
    protected WatchRefreshViewModel viewModel;
    public final androidx.constraintlayout.widget.ConstraintLayout cardContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout closeHeader;
    public final android.widget.ImageView closeIcon;
    public final androidx.constraintlayout.widget.ConstraintLayout tour1;
    public final com.ixlerex.views.SlyTextView tour1EventName;
    public final android.widget.TextView tour1Name;
    public final androidx.constraintlayout.widget.ConstraintLayout tour2;
    public final com.ixlerex.views.SlyTextView tour2EventName;
    public final android.widget.TextView tour2Name;

    /**
     * Parameter order differs from field order, and a subclass must pass views in this order.
     * Several parameters share a type (four ConstraintLayouts, two SlyTextViews, two TextViews),
     * so a mix-up still compiles but binds the wrong view.
     */
    protected TourListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout closeHeader, androidx.constraintlayout.widget.ConstraintLayout tour1, androidx.constraintlayout.widget.ConstraintLayout tour2
        , androidx.constraintlayout.widget.ConstraintLayout cardContainer, android.widget.ImageView closeIcon, android.view.View backgroundView
        , com.ixlerex.views.SlyTextView tour1EventName, android.widget.TextView tour1Name, com.ixlerex.views.SlyTextView tour2EventName
        , android.widget.TextView tour2Name
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeHeader = closeHeader;
        this.tour1 = tour1;
        this.tour2 = tour2;
        this.cardContainer = cardContainer;
        this.closeIcon = closeIcon;
        this.backgroundView = backgroundView;
        this.tour1EventName = tour1EventName;
        this.tour1Name = tour1Name;
        this.tour2EventName = tour2EventName;
        this.tour2Name = tour2Name;
    }

}
