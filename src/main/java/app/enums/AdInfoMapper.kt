/*
 * Turns an AdInfoDto into a BlazeAdInfoModel. The type string is matched without regard to case,
 * and both URLs are copied across unchanged.
 */
package app.enums

import com.ixsafen.blazesdk.ads.models.dto.AdInfoDto
import com.ixsafen.blazesdk.ads.models.ui.AdInfoType
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel

/** The backend's ad info as BlazeAdInfoModel: "IMA" or "CustomNative" (any case), else no type. */
object AdInfoMapper {
    /**
     * lowercase() uses the root locale, so "IMA" becomes "ima" on every device locale. A null or
     * unknown type, for example "vast", gives a null type, while "Custom_Native" matches the
     * second branch.
     */
    fun map(dto: AdInfoDto): BlazeAdInfoModel =
        BlazeAdInfoModel(
            type = when (dto.type?.lowercase()) {
                "ima" -> AdInfoType.IMA
                "customnative", "custom_native" -> AdInfoType.CUSTOM_NATIVE
                else -> null
            },
            vastTagUrl = dto.vastTagUrl,
            clientEnrichmentUrl = dto.clientEnrichmentUrl,
        )
}
