/*
 * Abstract binding holding a single Guideline and a schedule view-model slot. Its constructor
 * forwards the binding component, root and observed-field count to ViewDataBinding and keeps the
 * guideline.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class GuidelineBaseBinding extends ViewDataBinding {
  // views
  public final Guideline guideline;
  // variables
  protected schedule.ScheduleViewModeViewModel mViewModel;

  protected GuidelineBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
  }
}
