/*
 * Derives a three-state availability from items and the cached language model in
 * LanguageModelRepository. Both isAvailable and isSupported read availability, so each call
 * recomputes it from current state.
 */
package app.content.mapping

import app.view.isNotNull
import app.webview.language.LanguageModelRepository
import app.webview.language.model.TrackItem

interface AvailabilityProvider {
    val items: List<TrackItem>?

    fun isAvailable(): Boolean = availability == Availability.AVAILABLE_ON

    val availability: Availability
        get() {
            // Any item with non-null details is enough; null or empty items give UNAVAILABLE.
            items?.firstOrNull {
                it.details != null
            } ?: return Availability.UNAVAILABLE
            return if (LanguageModelRepository.cachedModel.isNotNull()) {
                Availability.AVAILABLE_ON
            } else {
                Availability.AVAILABLE_OFF
            }
        }

    val isSupported: Boolean
        get() = availability != Availability.UNAVAILABLE

    val availabilityName: String?
        get() {
            val model = LanguageModelRepository.cachedModel
            val item = items?.firstOrNull { it.language == model }
            return item?.details?.name
        }
}
