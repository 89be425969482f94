/*
 * Base for a banner-ad binding. It stores the ad view and layout guideline that a subclass has
 * already located, and holds the AdItemViewModel the subclass reads when it rebinds.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import ads.AdItemViewModel;

public abstract class AdBannerBaseBinding extends ViewDataBinding {
    // views
    public final com.lorbebex.ads.WslAdView adView;
    public final androidx.constraintlayout.widget.Guideline guideline;
    // variables
    protected AdItemViewModel adModel;

    /**
     * The views arrive already resolved. This constructor runs the ViewDataBinding set-up and then
     * keeps the two references.
     */
    protected AdBannerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.lorbebex.ads.WslAdView adView, androidx.constraintlayout.widget.Guideline guideline
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.guideline = guideline;
    }

}
