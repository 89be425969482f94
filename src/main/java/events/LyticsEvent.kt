package events

/**
 * An identify call: identifiers that name the user from now on, and, when [sendEvent] is set, an
 * event carrying them (to [stream], or the default stream when null) with [properties].
 */
class LyticsEvent(
    val stream: String?,
    val name: String?,
    val identifiers: Map<*, *>?,
    val properties: Map<*, *>?,
    val sendEvent: Boolean
)
