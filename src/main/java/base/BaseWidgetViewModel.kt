/*
 * Holds one widget's identity, items and load state in LiveData that the view observes. setup must
 * run before the data source is read. beforeRefresh and beforeFetch post Loading and an empty list
 * unless a silent refresh is on. updateItems converts the models, may reorder them, and posts both
 * the items and a Success count; it also ends any silent refresh.
 */
package base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import kotlinx.coroutines.CoroutineScope
import widget.mapping.WidgetItemModel

/**
 * The state behind one widget (a row or grid of stories, moments or videos): which widget and data
 * source it shows, its items as the widget draws them, and its load state. Subclasses fetch through
 * their repository and hand the models to [updateItems].
 */
abstract class BaseWidgetViewModel<T> : ViewModel() {

    /**
     * Posted to dataState. Loading is posted before a refresh that is not silent, and Success
     * carries the number of items shown.
     */
    sealed class LoadState {
        object Loading : LoadState()
        data class Success(val count: Int) : LoadState()
        data class Failure(val error: BlazeResult.Error) : LoadState()
    }

    abstract val contentType: ContentType

    /**
     * Empty until setup runs; widgetId returns it as it stands.
     */
    private var id: String = ""
    /**
     * Null until setup runs, and dataSourceType throws while it is.
     */
    private var dataSource: BlazeDataSourceType? = null

    /** Items not yet seen go first when set (the widget's shouldOrderWidgetByReadStatus). */
    var shouldOrderByReadStatus: Boolean = false

    /**
     * Set true by the first updateItems and never reset in this class.
     */
    var isLoaded: Boolean = false

    /** False once the first fetch ran; until then a load shows the widget's loading state. */
    var isInitialEmit: Boolean = true

    /** A silent refresh keeps the current items on show until the new ones arrive. */
    var isSilentRefresh: Boolean = false

    /**
     * Written with postValue, so updates reach observers later on the main thread, and of several
     * quick posts only the last may be seen.
     */
    val items = MutableLiveData<List<WidgetItemModel>>()
    val itemsLiveData: LiveData<List<WidgetItemModel>> get() = items

    val dataState = MutableLiveData<LoadState>()
    val stateLiveData: LiveData<LoadState> get() = dataState

    /** The index of the item the player shows now, or null. */
    val currentIndex = MutableLiveData<Int?>()

    /**
     * Must run before dataSourceType is read. Calling it again replaces all three values.
     */
    fun setup(widgetId: String, dataSourceType: BlazeDataSourceType, shouldOrderWidgetByReadStatus: Boolean) {
        id = widgetId
        dataSource = dataSourceType
        shouldOrderByReadStatus = shouldOrderWidgetByReadStatus
    }

    fun widgetId(): String = id

    fun dataSourceType(): BlazeDataSourceType =
        dataSource ?: throw IllegalStateException("Widget $id has no data source: call setup first")

    /** Where prefetching for this widget runs; it ends with the widget. */
    fun prefetchScope(): CoroutineScope = viewModelScope

    /** Starts following the repository's updates for this widget. */
    open fun observeDataSource() {}

    /** Starts watching this widget's cached content for expiry. */
    open fun observeExpiration() {}

    /** Loads the widget's content again. */
    abstract fun refresh()

    /**
     * Turns the subclass's models into the rows the widget draws; updateItems calls it on every
     * update.
     */
    abstract fun toWidgetItems(items: List<T>): ArrayList<WidgetItemModel>

    /**
     * Skipped on a silent refresh, so the widget keeps its last Success state while new data
     * loads.
     */
    open fun beforeRefresh() {
        if (!isSilentRefresh) dataState.postValue(LoadState.Loading)
    }

    /**
     * Skipped on a silent refresh so the old items stay on screen. Otherwise the list is cleared
     * before fetching.
     */
    open fun beforeFetch() {
        if (!isSilentRefresh) items.postValue(emptyList())
    }

    /** Shows these models; with [shouldOrderByReadStatus], unseen ones first, each group keeping its order. */
    fun updateItems(models: List<T>) {
        val widgetItems = toWidgetItems(models)
        // sortedBy is stable and false sorts before true, so unread items come first and each
        // group keeps its order. Example: [A read, B unread, C read] becomes [B, A, C].
        val ordered = if (shouldOrderByReadStatus) widgetItems.sortedBy { it.isRead } else widgetItems
        isLoaded = true
        // Ends a silent refresh, so the next refresh shows Loading again unless the flag is set
        // anew.
        isSilentRefresh = false
        items.postValue(ordered)
        dataState.postValue(LoadState.Success(ordered.size))
    }

    /**
     * Widened to public, so an owner can call it directly. It only runs the base cleanup.
     */
    public override fun onCleared() {
        super.onCleared()
    }
}
