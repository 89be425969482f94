/*
 * Minimal abstract binding base that carries an ItemModel field for subclasses and forwards the
 * observable slot count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.list.ItemModel;

public abstract class LayoutBindingBase extends ViewDataBinding {

    // Variable Mappings
    protected ItemModel layoutModel;

    protected LayoutBindingBase(Object bindingComponent, View view, int localFieldsCount) {
        super(bindingComponent, view, localFieldsCount);
    }

}
