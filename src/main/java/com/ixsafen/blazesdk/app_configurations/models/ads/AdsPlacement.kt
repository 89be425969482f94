/*
 * Parses the placement object of an ads configuration entry into one of three shapes, through a
 * Gson adapter attached to the sealed class: an ad every n items, ads on listed page indexes, or
 * no ads. Input that is not a JSON object, or that has neither key, becomes NoAdsPlacement.
 */
package com.ixsafen.blazesdk.app_configurations.models.ads

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/** Where a player puts ads among its items, as the ads configuration says. */
@JsonAdapter(AdsPlacementDeserializer::class)
sealed class AdsPlacement

/** The configuration's placement: {"interval": n} or {"pageIndexes": [...]}; anything else is no ads. */
internal class AdsPlacementDeserializer : JsonDeserializer<AdsPlacement> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AdsPlacement {
        val placement = json.takeIf { it.isJsonObject }?.asJsonObject ?: return NoAdsPlacement
        return when {
            // interval is checked first, so an object that has both keys yields
            // IntervalAdsPlacement.
            placement.has("interval") -> IntervalAdsPlacement(placement.get("interval").asInt)
            placement.has("pageIndexes") -> FixedPagesAdsPlacement(placement.getAsJsonArray("pageIndexes").map { it.asInt })
            else -> NoAdsPlacement
        }
    }
}

/** Ads on the given pages of each story (0-based page indexes). */
data class FixedPagesAdsPlacement(val pageIndexes: List<Int>) : AdsPlacement()

/** A whole ad item after every [interval] items. */
data class IntervalAdsPlacement(val interval: Int) : AdsPlacement()

/** No ads. */
object NoAdsPlacement : AdsPlacement()
