/*
 * Holds the views shared by pager layouts, a RecyclerView and a ScrollingPagerIndicator, plus a
 * CarouselItemViewModel field for subclasses to fill. The constructor stores the views it is given
 * and passes the local observable slot count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.home.CarouselItemViewModel;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class PagerBaseBinding extends ViewDataBinding {

    protected CarouselItemViewModel pageModel;
    public final RecyclerView pagerList;
    public final ScrollingPagerIndicator pagerIndicator;

    protected PagerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView pagerList, ScrollingPagerIndicator pagerIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pagerList = pagerList;
        this.pagerIndicator = pagerIndicator;
    }
}
