/*
 * Immutable value grouping an entry point's identifiers, optional source, data-source text and
 * player type.
 */
package app.errors

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

data class EntryPointInfo(
    val entryId: String,
    val sourceId: String?,
    val dataSourceStringRepresentation: String,
    val playerType: BlazePlayerType,
    val ids: List<String>
)
