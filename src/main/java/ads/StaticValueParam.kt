package ads

/**
 * A request parameter with a fixed value.
 *
 * @property key The key of the parameter.
 * @property value The value sent for the key.
 */
data class StaticValueParam(
    val key: String,
    val value: String,
)
