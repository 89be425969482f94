/*
 * Base for a now-playing header binding. It holds the SectionHeaderViewModel subclasses read, and
 * its constructor only forwards the root and local field count.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.broadcast.SectionHeaderViewModel;

public abstract class NowPlayingBaseBinding extends ViewDataBinding {
    // variables
    protected SectionHeaderViewModel itemModel;


    protected NowPlayingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
