package app.analytics.event

/** One analytics event: the screen it belongs to and its properties. */
class AnalyticsEvent(
    val screen: String? = null,
    val properties: Map<String, Any?> = emptyMap()
)
