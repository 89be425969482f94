/*
 * Holds typed references to the buttons, list, icon, guideline and overlay views of one layout,
 * plus a ranked-athletes view-model slot. The constructor forwards the binding component, root and
 * observed-field count to ViewDataBinding and keeps each view in a final field.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class EventBaseBinding extends ViewDataBinding {
  // views
  public final android.widget.Button closeButton;
  public final Guideline guideline;
  public final android.widget.ImageView iconImage;
  public final android.widget.Button primaryButton;
  public final androidx.recyclerview.widget.RecyclerView recyclerList;
  public final android.widget.Button secondaryButton;
  public final View separator;
  public final android.widget.Button tertiaryButton;
  public final View overlay;
  // variables
  protected app.home.RankedAthletesViewModel mViewModel;

  /**
   * overlay comes first among the view parameters, unlike the field order. Callers passing views
   * by position must follow this list; the four Button parameters in particular can be swapped
   * silently.
   */
  protected EventBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, View overlay, android.widget.Button closeButton,
        android.widget.Button primaryButton, Guideline guideline,
        View separator, android.widget.Button secondaryButton, androidx.recyclerview.widget.RecyclerView recyclerList,
        android.widget.ImageView iconImage, android.widget.Button tertiaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.guideline = guideline;
    this.iconImage = iconImage;
    this.primaryButton = primaryButton;
    this.recyclerList = recyclerList;
    this.secondaryButton = secondaryButton;
    this.separator = separator;
    this.tertiaryButton = tertiaryButton;
    this.overlay = overlay;
  }
}
