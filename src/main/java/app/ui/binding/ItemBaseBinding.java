/*
 * Abstract base that adds only an item view-model slot to ViewDataBinding and forwards its
 * constructor arguments unchanged.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {
  // variables
  protected schedule.EmptyScheduleItemViewModel mItem;

  protected ItemBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
