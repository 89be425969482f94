/*
 * Base for a header binding. It holds a HeatViewModel for subclasses, and its constructor only
 * forwards the root and local field count.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.broadcast.HeatViewModel;

public abstract class HeaderBaseBinding extends ViewDataBinding {
    // variables
    protected HeatViewModel headerModel;


    protected HeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
