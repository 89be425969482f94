/*
 * Abstract data-binding base for a tabbed screen layout. It keeps final references to that
 * layout's views, including two nested status bindings, a view pager and its tab strip, and it
 * declares three bindable variables. The constructor only stores the views it receives, after
 * passing the binding component, root and local field count up to the data-binding base. Concrete
 * subclasses implement the three setters, and those setters are where the protected variables get
 * assigned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.broadcast.EventHeatsViewModel;
import app.broadcast.EventTabViewModel;

public abstract class HomeTabsBinding extends ViewDataBinding {

    public final ConstraintLayout root;

    public final View divider;

    public final Guideline guideline;

    public final View header;

    public final ImageView icon;

    public final StatusBinding firstTab;

    public final StatusBinding secondTab;

    public final ViewPager pager;

    public final TabLayout tabs;

    public final ConstraintLayout content;

    protected EventHeatsViewModel viewModel;

    /**
     * presenter and adapterModel have the same EventTabViewModel type but are separate slots, and
     * each has its own setter.
     */
    protected EventTabViewModel presenter;

    protected EventTabViewModel adapterModel;

    protected HomeTabsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout root, View divider, Guideline guideline, View header, ImageView icon, StatusBinding firstTab, StatusBinding secondTab, ViewPager pager, TabLayout tabs, ConstraintLayout content) {
            super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.divider = divider;
        this.guideline = guideline;
        this.header = header;
        this.icon = icon;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.pager = pager;
        this.tabs = tabs;
        this.content = content;
    }

    public abstract void setViewModel(EventHeatsViewModel viewModel);

    public abstract void setPresenter(EventTabViewModel presenter);

    public abstract void setAdapterModel(EventTabViewModel adapterModel);

}
