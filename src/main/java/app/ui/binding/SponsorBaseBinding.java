/*
 * Abstract binding holding a sponsor name text view and a Volley NetworkImageView logo. The
 * constructor forwards the binding component, root and observed-field count to ViewDataBinding and
 * stores both views.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SponsorBaseBinding extends ViewDataBinding {
  // views
  public final com.android.volley.toolbox.NetworkImageView sponsorLogo;
  public final com.ixlerex.views.SlyTextView sponsorName;

  /**
   * The name comes before the logo here, the reverse of the field order.
   */
  protected SponsorBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.ixlerex.views.SlyTextView sponsorName, com.android.volley.toolbox.NetworkImageView sponsorLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sponsorLogo = sponsorLogo;
    this.sponsorName = sponsorName;
  }
}
