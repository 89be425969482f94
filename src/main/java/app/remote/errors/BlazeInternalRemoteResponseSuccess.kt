package app.remote.errors

/**
 * Remote response success.
 *
 * @property value The response value
 */
data class BlazeInternalRemoteResponseSuccess(
    val value: Any?,
) : ModelBase()
