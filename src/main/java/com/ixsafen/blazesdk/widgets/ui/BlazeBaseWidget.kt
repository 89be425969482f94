/*
 * setupWidget records the caller's ids, delegate and caching level, then either lays out at once
 * or first waits for WidgetRepository on the view model's scope. Both paths end in layoutAndLoad,
 * which sets the layout manager and padding, prepares the view model, registers a
 * WidgetLifecycleObserver and starts the first load. itemsObserver hands items to the adapter and
 * then picks again the one thumbnail to animate, while stateObserver passes load states to the
 * delegate. isPlayerShown pairs onPlayerOpened with onHostResumed, so each player this widget
 * opened is reported as dismissed once.
 */
package com.ixsafen.blazesdk.widgets.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.WidgetAdapter
import app.widgets.remote.WidgetRepository
import base.BaseWidgetViewModel
import blaze.widgets.ui.WidgetLifecycleObserver
import blaze.widgets.ui.WidgetScrollListener
import com.ixsafen.blazesdk.custom_views.BlazeRecyclerView
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import kotlinx.coroutines.launch
import widget.mapping.WidgetItemModel

/**
 * A widget: a row or grid of items from one data source, drawn by [WidgetAdapter] in
 * [widgetRecyclerView]. Its [viewModel] loads the items; while the host is started the widget
 * follows the view model's items and state and tells [widgetDelegate] how loading went. A tap
 * opens the subclass's player.
 */
abstract class BlazeBaseWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val playerType: BlazePlayerType

    /**
     * It is added at construction, full width and wrapping its content, so the widget's height
     * follows its items.
     */
    val widgetRecyclerView = BlazeRecyclerView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Taps from the adapter reach the subclass's onItemClicked with the item's position.
     */
    val adapter = WidgetAdapter { position, item -> onItemClicked(position, item) }

    /**
     * Null until layoutAndLoad runs; reloadData and attachLifecycle do nothing while it is null,
     * even while a remote layout is being fetched.
     */
    var widgetLayout: BlazeWidgetLayout? = null
        private set
    var widgetDelegate: BlazeWidgetDelegate? = null
        private set
    var cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT
        private set
    var widgetId: String = ""
        private set
    var widgetRemoteId: String? = null
        private set

    internal var lifecycleObserver: WidgetLifecycleObserver? = null

    /** Set while a player this widget opened is over it. */
    private var isPlayerShown = false

    abstract val viewModel: BaseWidgetViewModel<*>

    /**
     * trackVisibleItems runs in submitList's commit callback, after the new list is applied,
     * because item positions may have moved.
     */
    val itemsObserver = Observer<List<WidgetItemModel>> { items ->
        adapter.submitList(items) { trackVisibleItems() }
    }

    /**
     * Without a delegate the state is dropped; a failure reports a count of 0 with its error, and
     * a success reports the loaded count.
     */
    val stateObserver = Observer<BaseWidgetViewModel.LoadState> { state ->
        val delegate = widgetDelegate ?: return@Observer
        when (state) {
            is BaseWidgetViewModel.LoadState.Loading -> delegate.onDataLoadStarted(playerType, widgetId)
            is BaseWidgetViewModel.LoadState.Success ->
                delegate.onDataLoadComplete(playerType, widgetId, state.count, BlazeResult.Success(Unit))
            is BaseWidgetViewModel.LoadState.Failure -> delegate.onDataLoadComplete(playerType, widgetId, 0, state.error)
        }
    }

    /**
     * The layout manager is only set in layoutAndLoad, so until setup the recycler lays out
     * nothing.
     */
    init {
        widgetRecyclerView.adapter = adapter
        widgetRecyclerView.addOnScrollListener(WidgetScrollListener(this))
    }

    /**
     * Keeps the widget's set-up, lays it out and starts loading. A widget with a remote id first
     * takes the layout and data source that the backend configured under that id.
     */
    protected fun setupWidget(
        layout: BlazeWidgetLayout,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel,
        widgetId: String,
        widgetRemoteId: String?,
        widgetDelegate: BlazeWidgetDelegate?,
        shouldOrderWidgetByReadStatus: Boolean,
    ) {
        // These are stored before either path, so the delegate calls made while loading carry
        // these values.
        this.cachingLevel = cachingLevel
        this.widgetId = widgetId
        this.widgetRemoteId = widgetRemoteId
        this.widgetDelegate = widgetDelegate
        // Without a remote id the layout runs at once, before setupWidget returns.
        if (widgetRemoteId == null) return layoutAndLoad(layout, dataSource, shouldOrderWidgetByReadStatus)
        // The fetch is cancelled together with the view model's scope.
        viewModel.viewModelScope.launch {
            val remote = WidgetRepository.fetchWidgetLayout(widgetRemoteId, layout, dataSource).responseData
            layoutAndLoad(remote.widgetLayout, remote.dataSource, shouldOrderWidgetByReadStatus)
        }
    }

    /**
     * widgetLayout is set first because attachLifecycle and reloadData return early while it is
     * null, and the view model is set up before it is observed and refreshed.
     */
    private fun layoutAndLoad(layout: BlazeWidgetLayout, dataSource: BlazeDataSourceType, shouldOrderWidgetByReadStatus: Boolean) {
        widgetLayout = layout
        adapter.widgetLayout = layout
        widgetRecyclerView.layoutManager = when (layout.viewType) {
            BlazeViewType.GRID_VIEW -> GridLayoutManager(context, 2)
            BlazeViewType.ROW_VIEW -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // The layout's margins become the widget's own padding, converted with toPx.
        setPadding(layout.margins.start.toPx, layout.margins.top.toPx, layout.margins.end.toPx, layout.margins.bottom.toPx)
        viewModel.setup(widgetId, dataSource, shouldOrderWidgetByReadStatus)
        viewModel.observeDataSource()
        viewModel.observeExpiration()
        attachLifecycle()
        reloadData(false)
    }

    /** Loads the items again; a silent reload keeps the current items on show until then. */
    @JvmOverloads
    open fun reloadData(isSilentRefresh: Boolean = false) {
        if (widgetLayout == null) return
        // Anything the view model throws goes to BlazeSDK's global catcher instead of the caller.
        try {
            viewModel.isSilentRefresh = isSilentRefresh
            viewModel.refresh()
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    /** Animates the picture of the first item wholly on screen, and only that one. */
    fun trackVisibleItems() {
        // GridLayoutManager extends LinearLayoutManager, so grids pass this cast; only a missing
        // layout manager stops here.
        val manager = widgetRecyclerView.layoutManager as? LinearLayoutManager ?: return
        // E.g. when item 2 becomes the first wholly visible item while item 0 is animated, item 0
        // stops, item 2 starts and 2 is stored.
        val first = manager.findFirstCompletelyVisibleItemPosition()
        if (first == adapter.animatedPosition) return
        (widgetRecyclerView.findViewHolderForAdapterPosition(adapter.animatedPosition) as? WidgetAdapter.ItemViewHolder)
            ?.binding?.thumbnailView?.stopAnimatedThumbnail()
        (widgetRecyclerView.findViewHolderForAdapterPosition(first) as? WidgetAdapter.ItemViewHolder)
            ?.binding?.thumbnailView?.startAnimatedThumbnail()
        adapter.animatedPosition = first
    }

    protected abstract fun onItemClicked(position: Int, item: WidgetItemModel)

    /** Called once this widget has opened its player over the host. */
    protected fun onPlayerOpened() {
        // The flag lets onHostResumed report only players that this widget opened, and each of
        // them only once.
        isPlayerShown = true
        widgetDelegate?.onPlayerDidAppear(playerType, widgetId)
    }

    /** The host shows again: a player this widget opened has been dismissed. */
    internal fun onHostResumed() {
        if (!isPlayerShown) return
        isPlayerShown = false
        widgetDelegate?.onPlayerDidDismiss(playerType, widgetId)
    }

    /**
     * A widget that is attached again tries again to register, in case no lifecycle owner was
     * found before.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachLifecycle()
    }

    private fun attachLifecycle() {
        if (lifecycleObserver != null || widgetLayout == null) return
        // It takes the view tree's owner first, else the nearest owner among the context's
        // wrappers; without one nothing is registered.
        val owner = findViewTreeLifecycleOwner() ?: findOwner<LifecycleOwner>() ?: return
        lifecycleObserver = WidgetLifecycleObserver(this).also { owner.lifecycle.addObserver(it) }
    }

    /** A view model of this class kept by the screen that shows the widget, one per widget id. */
    protected fun <VM : BaseWidgetViewModel<*>> widgetViewModel(type: Class<VM>, key: () -> String): Lazy<VM> = lazy {
        // This runs on first access, so the owner and key() are looked up then, not at
        // construction.
        val owner = findViewTreeViewModelStoreOwner() ?: findOwner<ViewModelStoreOwner>()
        // The store key joins the class name and key(), so widgets of one class with different
        // keys get separate view models. Without an owner, a new instance is made with the
        // no-argument constructor and no store keeps it.
        owner?.let { ViewModelProvider(it)["${type.name}:${key()}", type] } ?: type.getDeclaredConstructor().newInstance()
    }

    private inline fun <reified T> findOwner(): T? {
        var c: Context? = context
        while (c != null) {
            if (c is T) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
