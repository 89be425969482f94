/*
 * Keeps only entries whose value is non-null and not blank; for example, "a" to " " is dropped.
 */
package app.view

internal fun Map<String, String?>.filterNonBlankEntries(): Map<String, String> =
    entries.mapNotNull { (key, value) ->
        val nonNullValue = value ?: return@mapNotNull null
        val nonBlankValue = if (nonNullValue.isBlank()) null else nonNullValue
        nonBlankValue?.let { key to it }
    }.toMap()
