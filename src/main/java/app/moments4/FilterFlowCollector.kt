package app.moments4

import kotlinx.coroutines.flow.FlowCollector

class FilterFlowCollector(
    private val upstream: FlowCollector<String>,
    private val viewModel: MomentsViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // widgetId() is read again for each value; other ids are dropped.
        if (value == viewModel.widgetId()) upstream.emit(value)
    }
}
