/*
 * Holds typed references to every view of one card layout, plus a view-model slot, so callers
 * reach each widget through a field instead of looking it up by id. The constructor takes each
 * view already resolved and passes the binding component, root and observed-field count to
 * ViewDataBinding. It then stores each view in its final field. Nothing here reads or writes view
 * content; a concrete subclass supplies the views and the binding steps.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyTextView;

/**
 * Abstract because ViewDataBinding leaves executeBindings, setVariable, hasPendingBindings,
 * invalidateAll and onFieldChange to the concrete binding.
 */
public abstract class CardBaseBinding extends ViewDataBinding {
  // views
  public final androidx.appcompat.widget.AppCompatImageView badgeIcon;
  public final com.ixlerex.views.SlyCircularImageView avatarImage;
  public final Barrier startBarrier;
  public final SlyTextView nameText;
  public final com.ixlerex.views.SlyImageView coverImage;
  public final LinearLayout infoContainer;
  public final TextView subtitleText;
  public final TextView metaText;
  public final TextView footerLabel;
  public final com.ixlerex.views.SlyTextView footerText;
  public final com.ixlerex.views.SlyTextView tertiaryText;
  public final Barrier endBarrier;
  public final com.ixlerex.views.SlyTextView octonaryText;
  public final com.ixlerex.views.SlyTextView primaryText;
  public final com.ixlerex.views.SlyTextView quinaryText;
  public final android.widget.FrameLayout overlayContainer;
  public final com.ixlerex.views.SlyTextView quaternaryText;
  public final com.ixlerex.views.SlyTextView senaryText;
  public final com.ixlerex.views.SlyTextView secondaryText;
  public final com.ixlerex.views.SlyTextView septenaryText;
  // variables
  protected app.broadcast.HeatResultViewModel mViewModel;

  /**
   * The parameter order differs from the field declaration order, so a subclass must pass views by
   * position in this list. Swapping two arguments of the same type, such as the two Barriers or
   * any two SlyTextViews, still compiles but stores the wrong view in each field.
   */
  protected CardBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.ixlerex.views.SlyCircularImageView avatarImage,
        Barrier startBarrier, Barrier endBarrier,
        SlyTextView nameText, androidx.appcompat.widget.AppCompatImageView badgeIcon,
        com.ixlerex.views.SlyImageView coverImage, LinearLayout infoContainer,
        TextView subtitleText, TextView metaText, com.ixlerex.views.SlyTextView primaryText,
        com.ixlerex.views.SlyTextView secondaryText, com.ixlerex.views.SlyTextView tertiaryText, com.ixlerex.views.SlyTextView quaternaryText,
        com.ixlerex.views.SlyTextView quinaryText, com.ixlerex.views.SlyTextView senaryText, com.ixlerex.views.SlyTextView septenaryText,
        com.ixlerex.views.SlyTextView octonaryText, android.widget.FrameLayout overlayContainer, com.ixlerex.views.SlyTextView footerText,
        TextView footerLabel) {
    // _localFieldCount sizes the base class's table of observed fields, so it must cover every
    // observer slot the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.nameText = nameText;
    this.badgeIcon = badgeIcon;
    this.coverImage = coverImage;
    this.infoContainer = infoContainer;
    this.subtitleText = subtitleText;
    this.metaText = metaText;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.quaternaryText = quaternaryText;
    this.quinaryText = quinaryText;
    this.senaryText = senaryText;
    this.septenaryText = septenaryText;
    this.octonaryText = octonaryText;
    this.overlayContainer = overlayContainer;
    this.footerText = footerText;
    this.footerLabel = footerLabel;
  }
}
