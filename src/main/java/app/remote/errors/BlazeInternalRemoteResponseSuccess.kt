package app.remote.errors

/**
 * Remote response success.
 *
 * @property value The response value
 */
data class BlazeInternalRemoteResponseSuccess(
    override val value: Any?,
) : RemoteResponseSuccess<Any?>(value)
