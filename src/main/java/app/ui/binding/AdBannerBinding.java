/*
 * Abstract data-binding base for an ad banner layout. It holds an ad view, title and subtitle text
 * views, an optional guideline and the bindable ad model that subclasses read when they refresh
 * views. The constructor stores the views it is handed; AdPaddingBinding supplies them from its
 * mapped bindings array.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.ads.WslAdView;

import ads.AdModel;

public abstract class AdBannerBinding extends ViewDataBinding {

    @Nullable
    public final Guideline guideline;
    @NonNull
    public final WslAdView adView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @Bindable
    protected AdModel adModel;

    protected AdBannerBinding(
        @Nullable final Object bindingComponent,
        @NonNull final View root,
        final int localFieldId,
        final WslAdView adView,
        final TextView subtitleText,
        final TextView titleText,
        @Nullable final Guideline guideline
    ) {
        super(bindingComponent, root, localFieldId);
        this.adView = adView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.guideline = guideline;
    }

}
