/*
 * Loads moments for a widget's data source and keeps the view model's items and current index in
 * step with shared NavigationListener state. observeDataSource starts two collectors once: one for
 * cached entries and one for positions. It also runs a load job that fetches and caches moments,
 * prefetches their playables on success and posts a failure state on error. observeExpiration
 * calls observeDataSource again once the source's stored expiry date has passed. onCleared cancels
 * all four jobs and clears their fields.
 */
package app.moments4

import app.hls.PrefetchFacade
import app.mappers.toLayerModels
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import moments.NavigationListener
import app.view.isNotNull
import app.viewmodel.safeViewModelScopeIO
import base.BaseWidgetViewModel
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import widget.mapping.WidgetItemModel
import java.util.Date

class MomentsViewModel : BaseWidgetViewModel<MomentModel>() {

    override val contentType: ContentType = ContentType.MOMENT
    var playerStyle: BlazeMomentsPlayerStyle? = null

    var loadJob: Job? = null
    var refreshJob: Job? = null
    var initJob: Job? = null
    var dataSourceJob: Job? = null

    override fun observeExpiration() {
        // The initJob guard means repeated calls start only one expiry collector.
        if (initJob.isNotNull()) return
        initJob = safeViewModelScopeIO {

            NavigationListener.expiryDates.collectLatest { event ->
                // Reload once the stored date for this source has passed
                val date = event[widgetId()]
                // A missing date never triggers a reload; a reload happens only when the stored
                // date is strictly before the current time.
                if (date != null && date.before(Date())) {
                    observeDataSource()
                }
            }
        }
    }

    private suspend fun loadMoments() {

        isLoaded = false
        beforeFetch()

        val senderObject = NavigationListener.getMomentsAndSaveToCache(
            dataSourceType(), widgetId(), widgetId(), useCache = shouldOrderByReadStatus
        )
        // loadMoments sets no items itself; on success it only prefetches the returned models'
        // playables.
        if (senderObject is RemoteResponseSuccess) {

            val momentModels = senderObject.value

            PrefetchFacade.prefetchPlayables(playables = momentModels.toLayerModels(), additionalImagesToPrefetch = { null })
        }

        // A response that is neither a success nor a RemoteErrorBase posts no state.
        if (senderObject is RemoteErrorBase) dataState.postValue(
            BaseWidgetViewModel.LoadState.Failure(BlazeResult.Error(message = "Failed to load moments"))
        )
    }

    /**
     * The list is preallocated to the input size, so empty input returns an empty list.
     */
    override fun toWidgetItems(items: List<MomentModel>): java.util.ArrayList<WidgetItemModel> {

        return items.mapTo(java.util.ArrayList(items.size)) { item ->
            WidgetItemModel(item.id,
                item.title,
                item.thumbnails,
                item.isRead,
                false,
                item.duration,
                emptyMap(),
                null,
                null,
                null)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Each field is set to null after cancelling so that the null checks in observeDataSource
        // and observeExpiration treat the job as gone.
        loadJob?.cancel()
        loadJob = null

        initJob?.cancel()
        initJob = null

        dataSourceJob?.cancel()
        dataSourceJob = null

        refreshJob?.cancel()
        refreshJob = null

    }

    override fun refresh() {
        try {
            // The try covers only starting the coroutine; an exception thrown inside it does not
            // reach this catch.
            safeViewModelScopeIO {
                NavigationListener.refreshSource(widgetId())
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun observeDataSource() {
        // Follows the source's cached moments and the player's position in them, once.
        if (loadJob == null) loadJob = safeViewModelScopeIO {
            // The position collector runs in a child coroutine so that the entries collector can
            // run alongside it under the same loadJob.
            launch { CollectSecondFlowCoroutine(this@MomentsViewModel)() }
            CollectEntriesCoroutine(this@MomentsViewModel)()
        }

        // Restart a running load only when the data source changed; otherwise start a new one
        if (dataSourceJob.isNotNull() && dataSourceJob?.isActive == true) {
            // While a load is active and the source is unchanged, nothing happens, so no second
            // load overlaps the first.
            if (NavigationListener.hasDataSourceChanged(widgetId(), dataSourceType(), shouldOrderByReadStatus, widgetId())) {
                dataSourceJob?.cancel()
                dataSourceJob = safeViewModelScopeIO {
                    beforeRefresh()
                    loadMoments()
                    // Clearing the field when the load finishes lets the next call take the else
                    // branch and start a fresh load.
                    dataSourceJob = null
                }
            }
        } else {
            dataSourceJob = safeViewModelScopeIO {
                beforeRefresh()
                loadMoments()
                dataSourceJob = null
            }
        }
    }
}
