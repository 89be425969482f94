/*
 * Holds typed references to a title, caption, divider, guideline and four poster images, plus a
 * hot-drops view-model slot. The constructor forwards the binding component, root and
 * observed-field count to ViewDataBinding and stores each view in its final field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ImageGridBaseBinding extends ViewDataBinding {
  // views
  public final TextView captionText;
  public final View dividerView;
  public final Guideline guideline;
  public final com.ixlerex.views.SlyImageView posterFour;
  public final com.ixlerex.views.SlyImageView posterOne;
  public final com.ixlerex.views.SlyImageView posterThree;
  public final com.ixlerex.views.SlyImageView posterTwo;
  public final TextView titleText;
  // variables
  protected app.home.HotDropsViewModel mViewModel;

  /**
   * Views are passed positionally in this order. The four posters share one type, so posterOne to
   * posterFour depend entirely on argument order, and so do titleText and captionText.
   */
  protected ImageGridBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView titleText, View dividerView,
        com.ixlerex.views.SlyImageView posterOne, com.ixlerex.views.SlyImageView posterTwo,
        com.ixlerex.views.SlyImageView posterThree, com.ixlerex.views.SlyImageView posterFour,
        TextView captionText, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captionText = captionText;
    this.dividerView = dividerView;
    this.guideline = guideline;
    this.posterFour = posterFour;
    this.posterOne = posterOne;
    this.posterThree = posterThree;
    this.posterTwo = posterTwo;
    this.titleText = titleText;
  }
}
