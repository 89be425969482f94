/*
 * Abstract base for a binding driven by a HeatResultViewModel. It holds eighteen view references
 * and a protected viewModel field for the subclass to set. The views include an avatar, a hero
 * image, two barriers, an info container, an overlay, label and value texts, a footer and a set of
 * stat text views. The constructor only stores the views and passes localFieldsCount to
 * ViewDataBinding. Reading the view model and writing to the views happen in the subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import app.broadcast.HeatResultViewModel;
import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;

public abstract class ProfileBindingBase extends ViewDataBinding {

    // Variable Mappings
    protected HeatResultViewModel viewModel;

    /**
     * Arguments are matched by position, and the stat text views arrive in the order Five, Four,
     * One, Seven, Six, Sixth, Three, Two. A subclass that passes them in numeric order would put
     * them into different fields.
     */
    protected ProfileBindingBase(Object bindingComponent, View view, int localFieldsCount
        , SlyCircularImageView avatarImage
        , Barrier bottomBarrier
        , Barrier topBarrier
        , SlyTextView nameText
        , SlyImageView heroImage
        , LinearLayout infoContainer
        , TextView labelText
        , TextView valueText
        , SlyTextView statTextFive
        , SlyTextView statTextFour
        , SlyTextView statTextOne
        , SlyTextView statTextSeven
        , SlyTextView statTextSix
        , SlyTextView statTextSixth
        , SlyTextView statTextThree
        , SlyTextView statTextTwo
        , FrameLayout overlayLayout
        , TextView footerText
        ) {
        super(bindingComponent, view, localFieldsCount);
        this.avatarImage = avatarImage;
        this.bottomBarrier = bottomBarrier;
        this.topBarrier = topBarrier;
        this.nameText = nameText;
        this.heroImage = heroImage;
        this.infoContainer = infoContainer;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statTextFive = statTextFive;
        this.statTextFour = statTextFour;
        this.statTextOne = statTextOne;
        this.statTextSeven = statTextSeven;
        this.statTextSix = statTextSix;
        this.statTextSixth = statTextSixth;
        this.statTextThree = statTextThree;
        this.statTextTwo = statTextTwo;
        this.overlayLayout = overlayLayout;
        this.footerText = footerText;
    }

    /**
     * Every view field here is final and set once in the constructor, so a reference never changes
     * after construction.
     */
    public final SlyCircularImageView avatarImage;

    public final Barrier bottomBarrier;

    public final Barrier topBarrier;

    public final SlyTextView nameText;

    public final SlyImageView heroImage;

    public final LinearLayout infoContainer;

    public final TextView labelText;

    public final TextView valueText;

    public final SlyTextView statTextFive;

    public final SlyTextView statTextFour;

    public final SlyTextView statTextOne;

    public final SlyTextView statTextSeven;

    public final SlyTextView statTextSix;

    public final SlyTextView statTextSixth;

    public final SlyTextView statTextThree;

    public final SlyTextView statTextTwo;

    public final FrameLayout overlayLayout;

    public final TextView footerText;

}
